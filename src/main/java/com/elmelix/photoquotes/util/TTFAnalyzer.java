package com.elmelix.photoquotes.util;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

/**
 * Reads a font's full name (name ID 4) from the 'name' table of a TrueType or OpenType file, as
 * the display name FontManager.enumerateFonts lists it under.
 */
public class TTFAnalyzer {

	private static final int NAME_ID_FULL_NAME = 4;
	private static final int PLATFORM_UNICODE = 0;
	private static final int PLATFORM_MACINTOSH = 1;
	private static final int PLATFORM_WINDOWS = 3;
	private static final int LANGUAGE_WINDOWS_EN_US = 0x0409;

	private RandomAccessFile mFile;

	/**
	 * Gives the font's full name, or null when the file is no readable TrueType/OpenType font or
	 * has no full name. A Windows US English name is preferred, then any Windows or Unicode name,
	 * then a Macintosh one.
	 */
	public String getTtfFontName(String fontFilename) {
		try {
			mFile = new RandomAccessFile(fontFilename, "r");
			try {
				return readFullName();
			} finally {
				mFile.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private String readFullName() throws IOException {
		int version = mFile.readInt();
		// 0x00010000 for TrueType outlines, 'OTTO' for CFF outlines, 'true' for old Apple fonts.
		if (version != 0x00010000 && version != 0x4F54544F
				&& version != 0x74727565)
			return null;
		int numTables = mFile.readUnsignedShort();
		mFile.skipBytes(6);

		for (int i = 0; i < numTables; i++) {
			mFile.seek(12 + i * 16);
			int tag = mFile.readInt();
			mFile.skipBytes(4);
			long offset = mFile.readInt() & 0xFFFFFFFFL;
			if (tag == 0x6E616D65) // 'name'
				return readNameTable(offset);
		}
		return null;
	}

	private String readNameTable(long tableOffset) throws IOException {
		mFile.seek(tableOffset);
		mFile.skipBytes(2); // format
		int count = mFile.readUnsignedShort();
		int stringOffset = mFile.readUnsignedShort();

		String best = null;
		int bestRank = 0;
		for (int i = 0; i < count; i++) {
			mFile.seek(tableOffset + 6 + i * 12);
			int platformId = mFile.readUnsignedShort();
			mFile.skipBytes(2); // encoding
			int languageId = mFile.readUnsignedShort();
			int nameId = mFile.readUnsignedShort();
			int length = mFile.readUnsignedShort();
			int offset = mFile.readUnsignedShort();
			if (nameId != NAME_ID_FULL_NAME || length == 0)
				continue;

			int rank;
			String charset;
			if (platformId == PLATFORM_WINDOWS || platformId == PLATFORM_UNICODE) {
				rank = languageId == LANGUAGE_WINDOWS_EN_US ? 3 : 2;
				charset = "UTF-16BE";
			} else if (platformId == PLATFORM_MACINTOSH) {
				rank = 1;
				charset = "ISO-8859-1";
			} else {
				continue;
			}
			if (rank <= bestRank)
				continue;

			byte[] bytes = new byte[length];
			mFile.seek(tableOffset + stringOffset + offset);
			mFile.readFully(bytes);
			best = new String(bytes, Charset.forName(charset));
			bestRank = rank;
		}
		return best;
	}
}
