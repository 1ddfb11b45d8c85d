/*
 * Feeds a ViewPager a fixed count of three pages, each a fresh TextureFragment whatever the index.
 */
package com.elmelix.photoquotes.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabsAdapterNewSwipe extends FragmentPagerAdapter{

	public TabsAdapterNewSwipe(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		return new TextureFragment();
	}

	@Override
	public int getCount() {
		return 3;
	}

}
