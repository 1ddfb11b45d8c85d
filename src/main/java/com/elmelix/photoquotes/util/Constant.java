/*
 * Holds process-wide static state and lookup tables shared across the app. These are temporary
 * text, quote and Image slots that one screen sets and another reads, a quote key list, color and
 * drawable-resource arrays, a storage folder path and font file names. The non-final static fields
 * are mutable and live only as long as the process, so their values are lost when it restarts.
 */
package com.elmelix.photoquotes.util;

import android.graphics.Color;
import android.os.Environment;

import com.elmelix.photoquotes.R;
import com.elmelix.photoquotes.view.Image;

import java.io.File;
import java.util.ArrayList;

public class Constant {

	public static String TEMPTEXT = "";

	public static Image TEMPOBJECT = null;

	public static String TEMPQUOTE = "";

	public static ArrayList<String> QUOTES_KEY_LIST = new ArrayList<String>();

	/**
	 * Eight entries, the same count as CIRCLE_COLOR_ARRAY, so an index valid in one is valid in
	 * the other.
	 */
	public static int[] COLOR_ARRAY = new int[] { Color.parseColor("#ffffff"),
			Color.parseColor("#12befc"), Color.parseColor("#fc0000"),
			Color.parseColor("#fc12ca"), Color.parseColor("#12ffbc"),
			Color.parseColor("#12ff2e"), Color.parseColor("#ffbc12"),
			Color.parseColor("#8312fc") };

	public static final int TYPE_REGULAR = 101;

	public static final int TYPE_FREE_GRIDS = 105;

	public static int[] CIRCLE_COLOR_ARRAY = new int[] {
			R.drawable.color_circle0, R.drawable.color_circle1,
			R.drawable.color_circle2, R.drawable.color_circle3,
			R.drawable.color_circle4, R.drawable.color_circle5,
			R.drawable.color_circle6, R.drawable.color_circle7 };

	/**
	 * Built once when the class loads, from the external storage root, the path separator and the
	 * folder name.
	 */
	public static String jsonPath = Environment.getExternalStorageDirectory()
			+ File.separator + "Picture Quotes";

	public static int[] metal = { R.drawable.metal1, R.drawable.metal2,
			R.drawable.metal3, R.drawable.metal4, R.drawable.metal5,
			R.drawable.metal6, R.drawable.metal7, R.drawable.metal8,
			R.drawable.metal9, R.drawable.metal10 };
	public static int[] text = { R.drawable.text1, R.drawable.text2,
			R.drawable.text3, R.drawable.text4, R.drawable.text5,
			R.drawable.text6, R.drawable.text7, R.drawable.text8,
			R.drawable.text9, R.drawable.text10 };

	/**
	 * 30 entries: candy1 to candy10, then the ten metal and ten text drawables in the same order
	 * as those arrays.
	 */
	public static int[] candy = { R.drawable.candy1, R.drawable.candy2,
			R.drawable.candy3, R.drawable.candy4, R.drawable.candy5,
			R.drawable.candy6, R.drawable.candy7, R.drawable.candy8,
			R.drawable.candy9, R.drawable.candy10, R.drawable.metal1,
			R.drawable.metal2, R.drawable.metal3, R.drawable.metal4,
			R.drawable.metal5, R.drawable.metal6, R.drawable.metal7,
			R.drawable.metal8, R.drawable.metal9, R.drawable.metal10,
			R.drawable.text1, R.drawable.text2, R.drawable.text3,
			R.drawable.text4, R.drawable.text5, R.drawable.text6,
			R.drawable.text7, R.drawable.text8, R.drawable.text9,
			R.drawable.text10 };

	/**
	 * Unlike the other fields, this one is neither static nor public, so it is reached only
	 * through a Constant instance within this package. Several names repeat.
	 */
	String[] fontArray = { "ClearLine.ttf",
			"NipCens Handwriting Regular.ttf", "JANDAMANATEESOLID.TTF",
			"Barely_Handwritten.ttf", "GoodDog.otf", "CookieMonster.ttf",
			"GoodDog.otf", "CookieMonster.ttf", "Comic_Andy.ttf",
			"GoodDog.otf", "Grilcbc.ttf", "Grilcbc.ttf", "Grilcbc.ttf",
			"GoodDog.otf", "Always In My Heart.ttf",
			"Hey Pretty Girl.ttf", "BoldHandwriting.ttf",
			"Always In My Heart.ttf", "JANDAMANATEESOLID.TTF",
			"GoodDog.otf", "DancingintheMinefields.ttf",
			"GrandHotel-Regular.ttf", "BoldHandwriting.ttf",
			"EDOMHN_.TTF", "CAKE!__.TTF", "BoldHandwriting.ttf",
			"BoldHandwriting.ttf", "CAKE!__.TTF", "CookieMonster.ttf",
			"GoodDog.otf", "CAKE!__.TTF", "JandaHappyDay.ttf",
			"JandaHappyDay.ttf", "GoodDog.otf", "CAKE!__.TTF",
			"GoodDog.otf", "CookieMonster.ttf", "GoodDog.otf",
			"CAKE!__.TTF", "FELTPEN.TTF", "GoodDog.otf",
			"CookieMonster.ttf", "JANDAMANATEESOLID.TTF", "GoodDog.otf",
			"CookieMonster.ttf", "CAKE!__.TTF", "JandaHappyDay.ttf",
			"CAKE!__.TTF", "CookieMonster.ttf" };

}
