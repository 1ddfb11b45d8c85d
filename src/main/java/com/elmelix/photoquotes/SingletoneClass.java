package com.elmelix.photoquotes;

import android.content.Context;

import com.elmelix.photoquotes.util.Constant;
import com.elmelix.photoquotes.util.PreferenceUtil;

import java.util.ArrayList;

/**
 * One shared instance that reads the bookmarked quotes: their keys are saved in the preferences
 * as one comma-joined string with a trailing comma ("Love3,myquotes11,"), and each quote is
 * saved under its own key.
 */
public class SingletoneClass {

	private static SingletoneClass instance;

	public static SingletoneClass getInstance() {
		if (instance == null) {
			instance = new SingletoneClass();
		}
		return instance;
	}

	/**
	 * Reloads Constant.QUOTES_KEY_LIST from the saved key string; an empty string gives no keys.
	 */
	public void getBookMarkKeys(Context context) {
		Constant.QUOTES_KEY_LIST.clear();
		String[] keys = PreferenceUtil.getSuperKeyOfKeys(context).split(",");
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].length() > 0) {
				Constant.QUOTES_KEY_LIST.add(keys[i]);
			}
		}
	}

	/**
	 * The quote saved under each key of Constant.QUOTES_KEY_LIST, in key order, so that list
	 * position i belongs to key i.
	 */
	public ArrayList<String> getBookMarkQuotes(Context context) {
		ArrayList<String> quotes = new ArrayList<String>();
		for (int i = 0; i < Constant.QUOTES_KEY_LIST.size(); i++) {
			quotes.add(PreferenceUtil.getQuotesByKey(context,
					Constant.QUOTES_KEY_LIST.get(i)));
		}
		return quotes;
	}
}
