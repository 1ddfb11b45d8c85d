package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad network's banner view: ads are not rebuilt here. It takes its place in the
 * layout, keeps the last request it was given and shows nothing.
 */
public class AdView extends View {

	private AdRequest mLastRequest;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		mLastRequest = request;
	}
}
