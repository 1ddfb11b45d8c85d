package com.elmelix.photoquotes.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TTFAnalyzerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void namesAFontFileAndNothingElse() throws Exception {
		TTFAnalyzer analyzer = new TTFAnalyzer();
		// The app's font assets are DejaVu Serif under their own names.
		String font = "src/main/assets/nfonts/Impact.ttf";
		assertEquals("DejaVu Serif", analyzer.getTtfFontName(font));

		assertNull(analyzer.getTtfFontName("src/main/AndroidManifest.xml"));
		assertNull(analyzer.getTtfFontName(tmp.getRoot() + "/missing.ttf"));

		// A font cut off after its table directory is no readable font.
		byte[] head = new byte[300];
		RandomAccessFile in = new RandomAccessFile(font, "r");
		in.readFully(head);
		in.close();
		File cut = tmp.newFile("cut.ttf");
		FileOutputStream out = new FileOutputStream(cut);
		out.write(head);
		out.close();
		assertNull(analyzer.getTtfFontName(cut.getPath()));
	}
}
