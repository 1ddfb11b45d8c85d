/*
 * Persists the photo editor's text settings and saved quotes as key-value pairs in one private
 * SharedPreferences file named after the app_name string resource. Each setter opens that file,
 * writes one value through an Editor and calls commit. Each getter reads one value and falls back
 * to a fixed default when the key is absent. Font, texture, colour and magnifier settings use
 * fixed keys. Quotes are stored beside them under keys the caller chooses, and "superkey" holds a
 * single string that callers set and read back.
 */
package com.elmelix.photoquotes.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.elmelix.photoquotes.R;

/**
 * All members are static and the class holds no state of its own; every method looks the file up
 * again by name.
 */
public class PreferenceUtil {

	/**
	 * The stored key string is identical to each constant's name. Changing one of these strings
	 * would leave values saved under the old key unread.
	 */
	public static final String FONT_FACE_SPINNER_POSITION = "FONT_FACE_SPINNER_POSITION";
	public static final String FONT_FACE_NAME = "FONT_FACE_NAME";
	public static final String FONT_FACE_PATH = "FONT_FACE_PATH";
	public static final String FONT_TEXTURE_POSITION = "FONT_TEXTURE_POSITION";
	public static final String FONT_TEXTURE_CATEGORY = "FONT_TEXTURE_CATEGORY";
	public static final String FONT_SIZE_SPINNER_POSITION = "FONT_SIZE_SPINNER_POSITION";
	public static final String SHADOW_COLOR = "SHADOW_COLOR";
	public static final String IS_SYSTEM_FONT_FACE = "IS_SYSTEM_FONT_FACE";

	/**
	 * These stored strings differ from their constant names; for example, the text colour is kept
	 * under "setColor". They must stay unchanged for saved values to be found.
	 */
	private static final String EXTRA_ENABLE_MAGNIFY_ON_CUT = "cut magnify enable";
	private static final String EXTRA_ENABLE_SET_COLOR = "setColor";
	private static final String EXTRA_ENABLE_MAGNIFY_ON_ADVANCE_EDIT = "advance edit magnify enable";

	public static void setEnableMagnifyOnCut(Context context, boolean flag) {
		// The file name comes from the app_name string resource, so every method here shares one
		// file. A localized app_name would select a different file per locale.
		SharedPreferences settingPrefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settingPrefs.edit();
		editor.putBoolean(EXTRA_ENABLE_MAGNIFY_ON_CUT, flag);
		// commit writes synchronously before returning, so the value is persisted when the method
		// ends. On the main thread it blocks for the duration of the write.
		editor.commit();
	}

	public static void setEnableMagnifyOnAdvanceEdit(Context context, boolean flag) {
		SharedPreferences settingPrefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settingPrefs.edit();
		editor.putBoolean(EXTRA_ENABLE_MAGNIFY_ON_ADVANCE_EDIT, flag);
		editor.commit();
	}

	public static boolean isMagnifyEnableOnCut(Context context) {
		SharedPreferences settingPrefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		// Defaults to true, so the magnifier stays on for cutting until it is explicitly turned
		// off.
		return settingPrefs.getBoolean(EXTRA_ENABLE_MAGNIFY_ON_CUT, true);
	}

	public static boolean isMagnifyEnableOnAdvanceEdit(Context context) {
		SharedPreferences settingPrefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		// Uses the same default as the cut setting but its own key, so the two toggle
		// independently.
		return settingPrefs.getBoolean(EXTRA_ENABLE_MAGNIFY_ON_ADVANCE_EDIT, true);
	}

	public static void setColor(Context context, int color) {
		SharedPreferences settingPrefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settingPrefs.edit();
		// Stores the packed ARGB int as-is, with no validation. Any int round-trips, including 0,
		// which is fully transparent black.
		editor.putInt(EXTRA_ENABLE_SET_COLOR, color);
		editor.commit();
	}

	public static int getColor(Context context) {
		SharedPreferences settingPrefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		// With nothing stored, the text color is white.
		return settingPrefs.getInt(EXTRA_ENABLE_SET_COLOR, Color.WHITE);
	}

	public static boolean isSystemFont(Context context) {
		SharedPreferences settingPrefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		// Reads false until something writes IS_SYSTEM_FONT_FACE as a boolean into this file.
		return settingPrefs.getBoolean(IS_SYSTEM_FONT_FACE, false);
	}

	public static void setFontFaceSpinnerPosition(Context context, int pos) {
		SharedPreferences settingPrefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settingPrefs.edit();
		// The position is stored without a bounds check. Whoever restores it must make sure it is
		// still below the spinner's item count.
		editor.putInt(FONT_FACE_SPINNER_POSITION, pos);
		editor.commit();
	}

	public static int getFontFaceSpinnerPosition(Context context) {
		SharedPreferences settingPrefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		return settingPrefs.getInt(FONT_FACE_SPINNER_POSITION, 0);
	}

	public static void setFontFace(Context context, String fontpath) {
		SharedPreferences settingPrefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settingPrefs.edit();
		// Passing a null path acts like removing the key, so getFontFace then returns its default.
		editor.putString(FONT_FACE_PATH, fontpath);
		editor.commit();
	}

	public static String getFontFace(Context context) {
		SharedPreferences settingPrefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		// The default is the relative path fonts/2Dumb.ttf, returned whenever no font path has
		// been stored.
		return settingPrefs.getString(FONT_FACE_PATH, "fonts/2Dumb.ttf");
	}

	public static void setFontTexturePosition(Context context, int pos) {
		SharedPreferences settingPrefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settingPrefs.edit();
		editor.putInt(FONT_TEXTURE_POSITION, pos);
		editor.commit();
	}

	public static int getFontTexturePosition(Context context) {
		SharedPreferences settingPrefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		// Returns 0 when unset, the same as the texture category.
		return settingPrefs.getInt(FONT_TEXTURE_POSITION, 0);
	}

	public static void setFontTextureCategory(Context context, int pos) {
		SharedPreferences settingPrefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settingPrefs.edit();
		// The pos argument is stored as the texture category, a key separate from the texture
		// position.
		editor.putInt(FONT_TEXTURE_CATEGORY, pos);
		editor.commit();
	}

	public static int getFontTextureCategory(Context context) {
		SharedPreferences settingPrefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		return settingPrefs.getInt(FONT_TEXTURE_CATEGORY, 0);
	}

	public static void setShadowColor(Context context, int color) {
		SharedPreferences settingPrefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settingPrefs.edit();
		editor.putInt(SHADOW_COLOR, color);
		editor.commit();
	}

	public static int getShadowColor(Context context) {
		SharedPreferences settingPrefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		// Falls back to Color.GREEN, which differs from the white default for the text colour.
		return settingPrefs.getInt(SHADOW_COLOR, Color.GREEN);
	}
	
	public static void removeFavQuotesByKey(Context context, String quotesKey) {
		SharedPreferences settingPrefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settingPrefs.edit();
		// Removing a key that isn't present leaves the file unchanged.
		editor.remove(quotesKey).commit();
	}
	public static void setQuotesByKey(Context context, String quotes, String quotesKey) {
		SharedPreferences settingPrefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settingPrefs.edit();
		// quotesKey shares the file with the fixed keys above. Using one of those names, such as
		// SHADOW_COLOR, would overwrite that setting with a String, and the matching int getter
		// would then throw ClassCastException.
		editor.putString(quotesKey, quotes);
		editor.commit();
	}

	public static String getQuotesByKey(Context context, String quotesKey) {
		SharedPreferences settingPrefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		// Returns an empty string when the key is absent, so an absent key and a stored empty
		// string read the same.
		return settingPrefs.getString(quotesKey, "");	
	}
	
	public static void setSuperKeyOfKeys(Context context, String quotesKey) {
		SharedPreferences settingPrefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settingPrefs.edit();
		// The literal key "superkey" holds one string, and each call replaces the previous value.
		// A quotes key named "superkey" would collide with it.
		editor.putString("superkey", quotesKey);
		editor.commit();
	}

	public static String getSuperKeyOfKeys(Context context) {
		SharedPreferences settingPrefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		// Returns an empty string when nothing has been set.
		return settingPrefs.getString("superkey", "");	
	}

}
