/*
 * Lets the user pick a background image from a single-tab pager and hands the choice back.
 * onCreate reads the launch extras, builds the one tab and a TabsPagerAdapter, and links the
 * TabHost and ViewPager so each follows the other. Fragments report a pick through
 * selectedImagePath. When the activity was started with extras, it returns the path and flags as
 * its result and finishes. When it was started with no extras, it opens StickerActivity and, once
 * that returns, relays its data URI as its own result.
 */
package com.elmelix.photoquotes.tab;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.elmelix.photoquotes.R;
import com.elmelix.photoquotes.StickerActivity;

import java.io.File;

/**
 * Activity that hosts all the fragments
 * 
 */
public class TabActivity extends FragmentActivity implements TabHost.OnTabChangeListener, 
															ViewPager.OnPageChangeListener, SelectImageListener{
	
	/**
	 * Stays true when no extras arrive. With extras, a missing "onlyGallery" key reads as false,
	 * which selects the Categories tab.
	 */
	private boolean onlyGallery=true;
	private TabHost mTabHost;
	private ViewPager mViewPager;
	private TabsPagerAdapter mAdapter;
	String galleryImageFilePath;
	LinearLayout layoutTopBar;
	private View mViewTab;
	private TextView mTextView;
	private boolean isFpQuotes;
	private boolean isEmojiQuotes;
	/**
	 * True only when the launch intent has no extras; it switches selectedImagePath to the
	 * StickerActivity round trip.
	 */
	private boolean isIntentFromOtherApp;
	private static final int INTENT_REQUEST_FROM_OTHER_APP = 2030;
	/**
	 * Page count handed to the adapter; initialiseTabHost sets it, so that method must run before
	 * the adapter is built.
	 */
	private int tabCount=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tab);
		layoutTopBar = (LinearLayout) this.findViewById(R.id.titleBar);
		layoutTopBar.setVisibility(View.VISIBLE);

		findViewById(R.id.imgViewBack).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.txtViewTitle)).setText("Add quotes on Background");
		
		
		// Initialization
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		
		Bundle extra= getIntent().getExtras();
		if(extra==null){
			isIntentFromOtherApp=true;
		}else{
			onlyGallery = extra.getBoolean("onlyGallery");
			isFpQuotes=extra.getBoolean("isFPQuotes",false);
			isEmojiQuotes=extra.getBoolean("isEmojiQuotes",false);
		}
		// Must come before the adapter is created because it fixes tabCount and mTabHost, and
		// before setSelectedStateFirstTime, which styles the tab views added here.
		initialiseTabHost(); 
		mAdapter = new TabsPagerAdapter(getSupportFragmentManager(), this,tabCount,onlyGallery,isFpQuotes,isEmojiQuotes);

		mTabHost.getTabWidget().setDividerDrawable(null);
		setSelectedStateFirstTime();
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this); // We only have one swipe event
												// i.e OnPageChangeListner to
												// change between the ,img tabs
	}

	public void onClickBack(View view) {
		super.onBackPressed();
	}


	private void setSelectedStateFirstTime() {
		for (int index = 0; index < mTabHost.getTabWidget().getChildCount(); index++) {
			LayoutParams layoutParams = mTabHost.getTabWidget().getChildAt(index).getLayoutParams();
			// Shrinks each tab to its height divided by 1.6 and truncated, e.g. 80 px becomes 50.
			layoutParams.height = (int)(layoutParams.height / 1.6);
			mTabHost.getTabWidget().getChildAt(index)
					.setBackgroundColor(getResources()
							.getColor(R.color.transparent)); // unselected
			TextView textView = (TextView) mTabHost.getTabWidget().getChildAt(index).findViewById(android.R.id.title);
			textView.setGravity(Gravity.CENTER);
			textView.getLayoutParams().height=LayoutParams.MATCH_PARENT;
			textView.getLayoutParams().width=LayoutParams.WRAP_CONTENT;
			TextView t1 = (TextView) mTabHost.getTabWidget().getChildTabViewAt(index).findViewById(android.R.id.title);
			if(index!=0)
			t1.setTextColor(getResources().getColor(R.color.backgound_text_color_selected));
			else
				t1.setTextColor(getResources().getColor(R.color.backgound_text_color_selected));
			
	    	
		}
		// Hides the indicator of the current tab; with the single tab, nothing stays visible in
		// the strip.
		mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab())
				.setVisibility(View.GONE);
		mViewPager.setCurrentItem(1);
	}
	
	private static void AddTab(TabActivity activity, TabHost tabHost,
			TabHost.TabSpec tabSpec) { // Method to add tab
		tabSpec.setContent(new MyTabFactory(activity));
		tabHost.addTab(tabSpec);
	}

	
	@Override
	public void onTabChanged(String arg0) {
		// Tab index the pager is moved to at the end; every title is restyled first so all tabs
		// look the same.
		int pos = mTabHost.getCurrentTab();

		// to set selected state programatically
		for (int index = 0; index < mTabHost.getTabWidget().getChildCount(); index++) {
			mTabHost.getTabWidget().getChildAt(index)
					.setBackgroundColor(getResources().getColor(R.color.transparent)); 
			TextView textView = (TextView) mTabHost.getTabWidget()
					.getChildAt(index).findViewById(android.R.id.title);
			textView.setGravity(Gravity.CENTER);
			textView.getLayoutParams().height=LayoutParams.MATCH_PARENT;
			textView.getLayoutParams().width=LayoutParams.WRAP_CONTENT;
			mViewTab = mTabHost.getTabWidget().getChildTabViewAt(index);
			mTextView = (TextView) mViewTab.findViewById(android.R.id.title);

			if (pos != index) {
				mTextView
						.setTextColor(getResources().getColor(R.color.text_color_tab_selected));
				
			} else {
				mTextView
				.setTextColor(getResources().getColor(R.color.text_color_tab_selected));
			}

		}

		// Re-hides the newly current indicator, as setSelectedStateFirstTime does on startup.
		mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab()).setVisibility(View.GONE);
		mViewPager.setCurrentItem(pos);
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// Mirrors the pager into the TabHost on every scroll callback. TabHost ignores a tab that
		// is already current, so this method and onTabChanged do not keep triggering each other.
		mTabHost.setCurrentTab(mViewPager.getCurrentItem());
		
	}

	@Override
	public void onPageSelected(int arg0) {

	}

	private void initialiseTabHost() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);  //to find the TabHost from our layout
		mTabHost.setup(); // To find all the components in TabHosts
		// Both branches add exactly one tab and set tabCount to 1; only the tab tag and label
		// differ.
		if(onlyGallery){
			AddTab(this, mTabHost, mTabHost.newTabSpec("Gallery").setIndicator("Gallery"));
			tabCount=1;
		}
		else{
			AddTab(this, mTabHost, mTabHost.newTabSpec("Categories").setIndicator("Categories"));
			tabCount=1;
		}
		
		mTabHost.setOnTabChangedListener(this);
	}

	/**
	 * Maps a file to its MediaStore image URI by looking up the row whose DATA column equals the
	 * absolute path. A hit with _ID 42 gives EXTERNAL_CONTENT_URI with "/42" appended. With no
	 * row, an existing file gets a new row inserted and that row's URI returned, and a missing
	 * file gives null. The cursor is closed on every path.
	 */
	public static Uri getImageContentUri(Context context, File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		Cursor cursor = context
				.getContentResolver()
				.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media._ID },
						MediaStore.Images.Media.DATA + "=? ",
						new String[] { filePath }, null);

		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor
					.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			return Uri.withAppendedPath(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
		} else {
			if (cursor != null) cursor.close();
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				return context
						.getContentResolver()
						.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								values);
			} else {
				return null;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only a successful StickerActivity result that carries data is relayed; anything else
		// leaves this activity open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case INTENT_REQUEST_FROM_OTHER_APP:
				if (data != null) {
					Intent intent = new Intent();
					intent.setData(data.getData());
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void selectedImagePath(String path, String licence, String quoteUrl) {
		// Launches from another app go through StickerActivity first, and its answer comes back in
		// onActivityResult.
		if (isIntentFromOtherApp) {
			Intent intent = new Intent(TabActivity.this,StickerActivity.class);
			intent.putExtra("url", path);
			intent.putExtra("isIntentFromOtherApp", true);
			startActivityForResult(intent, INTENT_REQUEST_FROM_OTHER_APP);
		} else {
			// Returns the pick together with the launch flags isFPQuotes and isEmojiQuotes, so the
			// caller gets back the same mode it asked for.
			Intent data = new Intent();
			data.putExtra("url", path);
			data.putExtra("licence", licence);
			data.putExtra("isFPQuotes",isFpQuotes);
			data.putExtra("isEmojiQuotes", isEmojiQuotes);
			data.putExtra("quoteUrl",quoteUrl);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
