/*
 * Builds font choices and loads Typeface objects. enumerateFonts scans the system font folders and
 * names each file via TTFAnalyzer, while FontList returns a fixed table of bundled fonts under
 * asset paths. getTypeFace turns either kind of path into a Typeface. Both lists map a display
 * name to a path, which is the form getTypeFace takes.
 */
package com.elmelix.photoquotes.util;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;

public class FontManager {

	public static HashMap<String, String> enumerateFonts() {
		// Folders are scanned in this order. A name found again later replaces the earlier path,
		// since put overwrites.
		String[] fontDirs = { "/system/fonts", "/system/font", "/data/fonts" };
		HashMap<String, String> fonts = new HashMap<String, String>();
		TTFAnalyzer analyzer = new TTFAnalyzer();

		for (String fontDir : fontDirs) {
			File dir = new File(fontDir);
			// Missing folders are skipped, and so is a null from listFiles, which happens when the
			// folder cannot be read.
			if (dir.exists()) {
				File[] files = dir.listFiles();
				if (files != null)
					for (File file : files) {
						String fontname = analyzer
								.getTtfFontName(file.getAbsolutePath());
						// Files for which the analyzer returns no name are left out of the map.
						if (fontname != null)
							fonts.put(fontname, file.getAbsolutePath());
					}
			}
		}
		// Callers get null rather than an empty map when nothing was found, so they must check for
		// null.
		if (fonts.isEmpty())
			fonts = null;
		return fonts;

	}

	public static HashMap<String, String> FontList() {
		// Creates a new map on every call, keyed by display name, with paths relative to the app
		// assets. HashMap does not keep insertion order, so any list built from its keys comes out
		// unordered.
		HashMap<String, String> fonts = new HashMap<String, String>();
		fonts.put("Alex Brush ROB", "nfonts/Alex_Brush_ROB.ttf");
		fonts.put("KOMIKA", "nfonts/KOMIKA.ttf");
		fonts.put("ALLEGRO", "nfonts/ALLEGRO.TTF");
		fonts.put("Dancing Script", "nfonts/Dancing_Script.ttf");
		fonts.put("BAUHS93", "nfonts/BAUHS93.TTF");
		fonts.put("BEBAS", "nfonts/BEBAS.TTF");
		fonts.put("Chunkfive", "nfonts/Chunkfive.otf");
		fonts.put("Helvetica", "nfonts/Helvetica.ttf");
		fonts.put("ITC Avant Garde Gothic",
				"nfonts/ITC_Avant_Garde_Gothic_LT_Extra_Light.ttf");
		fonts.put("Salamander_Script", "nfonts/Salamander_Script.otf");
		fonts.put("SignPainter", "nfonts/SignPainter.otf");
		fonts.put("FREESCPT", "nfonts/FREESCPT.TTF");

		fonts.put("BebasNeue_Light", "nfonts/BebasNeue_Light.otf");
		fonts.put("Impact", "nfonts/Impact.ttf");
		fonts.put("Ostrich_Bold", "nfonts/Ostrich_Bold.ttf");
		fonts.put("Brain_Flower", "nfonts/Brain_Flower.ttf");
		fonts.put("Canter_Light", "nfonts/Canter_Light.otf");
		fonts.put("burnstown_dam", "nfonts/burnstown_dam.otf");
		fonts.put("Joyful_Juliana", "nfonts/Joyful_Juliana.ttf");
		fonts.put("always_forever", "nfonts/always_forever.ttf");
		fonts.put("AmaticSC_Regular", "nfonts/AmaticSC_Regular.ttf");

		
		fonts.put("Arizonia-Regular-OTF", "newfonts/Arizonia-Regular-OTF.otf");
		fonts.put("Barrio-Regular", "newfonts/Barrio-Regular.otf");
		fonts.put("Bellerose", "newfonts/Bellerose.ttf");
		fonts.put("Blackout Sunrise", "newfonts/Blackout Sunrise.ttf");
		fonts.put("Blackout Two ", "newfonts/Blackout Two AM.ttf");
		fonts.put("ClickerScript-Regular",
				"newfonts/ClickerScript-Regular.ttf");
		fonts.put("Comfortaa-Regular", "newfonts/Comfortaa-Regular.ttf");
		fonts.put("Downcome.TTF", "newfonts/Downcome.TTF");
		fonts.put("GeosansLight.ttf", "newfonts/GeosansLight.ttf");
		fonts.put("GreatVibes-Regular.otf",
				"newfonts/GreatVibes-Regular.otf");
		fonts.put("Haymaker", "newfonts/Haymaker.ttf");
		fonts.put("Homestead-Display", "newfonts/Homestead-Display.ttf");
		fonts.put("JennaSue", "newfonts/JennaSue.ttf");
		fonts.put("Langdon", "newfonts/Langdon.otf");
		fonts.put("Lavanderia Delicate", "newfonts/Lavanderia Delicate.otf");
		fonts.put("LearningCurve_OT", "newfonts/LearningCurve_OT.otf");
		fonts.put("Lobster 1.4", "newfonts/Lobster 1.4.otf");
		fonts.put("Lumberjack_New_jane",
				"newfonts/Lumberjack_New_jane.otf");
		fonts.put("MavenProLight-100", "newfonts/MavenProLight-100.otf");
		fonts.put("Metropolis 1920", "newfonts/Metropolis 1920.otf");
		fonts.put("Mission-Script", "newfonts/Mission-Script.otf");
		fonts.put("Monoton-Regular", "newfonts/Monoton-Regular.ttf");
		fonts.put("NEORD", "newfonts/NEORD___.ttf");
		fonts.put("NuptialScriptLTStd",
				"newfonts/NuptialScriptLTStd.otf");
		fonts.put("OnlyYouProBold", "newfonts/OnlyYouProBold.otf");
		fonts.put("Ostrich Rounded", "newfonts/Ostrich Rounded.ttf");
		fonts.put("Parisienne-Regular",
				"newfonts/Parisienne-Regular.ttf");
		fonts.put("Quicksand_Dash", "newfonts/Quicksand_Dash.otf");
		fonts.put("Ribbon_V2_2011", "newfonts/Ribbon_V2_2011.otf");
		fonts.put("riesling", "newfonts/riesling.ttf");
		fonts.put("Rochester-Regular",
				"newfonts/Rochester-Regular.otf");
		// This key differs from the one above, so both the otf and the ttf file stay in the map
		// under separate names.
		fonts.put("Rochester-Regula", "newfonts/Rochester-Regular.ttf");
		fonts.put("RougeScript-Regular",
				"newfonts/RougeScript-Regular.ttf");
		fonts.put("Sacramento-Regular",
				"newfonts/Sacramento-Regular.ttf");
		fonts.put("Sail-Regular", "newfonts/Sail-Regular.otf");
		fonts.put("scoolar tfb", "newfonts/scoolar tfb.ttf");
		fonts.put("Sequi_regular", "newfonts/Sequi_regular.otf");
		fonts.put("Simply Glamorous", "newfonts/Simply Glamorous.ttf");
		fonts.put("Snickles", "newfonts/Snickles.ttf");
		fonts.put("True Lies", "newfonts/True Lies.ttf");
		fonts.put("vagabond_new_jane",
				"newfonts/vagabond_new_jane.otf");
		fonts.put("Venera-900", "newfonts/Venera-900.otf");
		fonts.put("VT323-Regular", "newfonts/VT323-Regular.ttf");
		fonts.put("Windsong", "newfonts/Windsong.ttf");
		fonts.put("Wisdom Script", "newfonts/Wisdom Script.otf");

		return fonts;
	}
	
	

	/**
	 * Tries fontPath as a file system path first, as produced by enumerateFonts. If that throws,
	 * it tries the same string as an asset path, such as "nfonts/KOMIKA.ttf" from FontList.
	 * Returns null when both attempts fail, so callers must handle a missing font.
	 */
	public static Typeface getTypeFace(Context context, String fontPath) {
		Typeface typeFace = null;
		try{
			typeFace = Typeface.createFromFile(fontPath);
		} catch(Exception ex){
			try{
				typeFace = Typeface.createFromAsset(context.getAssets(), fontPath);
			} catch(Exception e){
			}
		}
		return typeFace;
	}

}
