/*
 * Supplies the single page for TabActivity's pager. It returns a CategoryFragment when onlyGallery
 * is false and a GalleryFragment otherwise, and gives each the listener passed in, so picks reach
 * that listener rather than this adapter. The page count is fixed at construction.
 */
package com.elmelix.photoquotes.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Adapter class for viewPager
 *
 */

public class TabsPagerAdapter extends FragmentPagerAdapter implements SelectImageListener{
    /**
     * How many tabs of fragments needed
     */
    private int count;
    private boolean onlyGallery;
    private SelectImageListener mSelectedImageListner;
    private boolean isFpQuotes;
	private boolean isEmojiQuotes;
    
    public TabsPagerAdapter(FragmentManager fm,SelectImageListener selectedImageListener,int tabCount,boolean onlyGallery,boolean isFpQuotes,boolean isEmojiQuotes) {
        super(fm);
        this.count=tabCount;
        this.onlyGallery = onlyGallery;
        this.mSelectedImageListner=selectedImageListener;
        this.isFpQuotes=isFpQuotes;
        this.isEmojiQuotes=isEmojiQuotes;
    }

    
    @Override
    public Fragment getItem(int index) {
    	// All three flag branches make the same CategoryFragment call; the flags are only passed
    	// through to it.
    	if(!onlyGallery){
    		if(isFpQuotes){
    			 switch (index) {
    		         case 0:
    		        	 return new CategoryFragment(mSelectedImageListner,isFpQuotes,isEmojiQuotes);
    		         }
    		}
    		else if(isEmojiQuotes){
    			 switch (index) {
    		         case 0:
    		        	 return new CategoryFragment(mSelectedImageListner,isFpQuotes,isEmojiQuotes);
    		         }
    		}
    		else{
    			 switch (index) {
    		         case 0:
    		        	 return new CategoryFragment(mSelectedImageListner,isFpQuotes,isEmojiQuotes);
    		         }
    		}
    		 
    	}
       
        // Reached when onlyGallery is true, or for any index other than 0; only index 0 yields a
        // fragment here.
        switch (index) {
         case 0:
        	 // Gallery fragment
        	 return new GalleryFragment(mSelectedImageListner);
         }

        // Any index above 0 gets null, so count must not exceed 1.
        return null;
    }

    @Override
    public int getCount() {
        // get item count - equal to number of tabs
        return count;
    }

	@Override
	public void selectedImagePath(String path, String licence, String quoteUrl) {
		
	}
	
}
