/*
 * Runs a text-art editor: a quote from the launching intent, or text typed into an edit box, is
 * shown in a preview TextView whose font, bold or italic face, color or texture shader, shadow
 * style and color, background and width are changed from five toolbar panels. Each toolbar button
 * shows its own panel and hides the others, while a TabHost and a ViewPager are kept on the same
 * page by each other's listeners. Preferences hold the chosen font path, font list position, text
 * color, shadow color and texture category, and changePreviewText rebuilds the preview from them
 * at start and after every edit. saveArt renders the preview into PNG bytes and returns them with
 * the text as an OK result; back returns a cancelled result.
 */
package com.elmelix.photoquotes;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.elmelix.photoquotes.adapter.BackgroundAdapter;
import com.elmelix.photoquotes.tab.MyTabFactory;
import com.elmelix.photoquotes.util.Constant;
import com.elmelix.photoquotes.util.FontManager;
import com.elmelix.photoquotes.util.PreferenceUtil;
import com.elmelix.photoquotes.util.ScalingUtilities;
import com.elmelix.photoquotes.util.TabsAdapterNewSwipe;
import com.elmelix.photoquotes.view.SelectorImageView;
import com.elmelix.photoquotes.view.StickerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class TextArtActivity_New extends FragmentActivity implements TabHost.OnTabChangeListener,
		ViewPager.OnPageChangeListener {

	/**
	 * Shows the font names held in mListFontFaceName, one row per name, built by CustomAdapter.
	 */
	private ListView mListFontFace;
	/**
	 * Sorted display names of the usable fonts; a row position here is also the index into
	 * checked_pos and the position saved in preferences.
	 */
	private ArrayList<String> mListFontFaceName;
	/**
	 * Maps each font display name to the asset path that FontManager and Typeface.createFromAsset
	 * load.
	 */
	private HashMap<String, String> mHashmap;

	/**
	 * One flag per font row; after a font click exactly one entry is true, and it marks the row
	 * drawn as selected.
	 */
	private boolean[] checked_pos;
	/**
	 * Static, so each onCreate replaces it with the new activity's preview; every panel, listener
	 * and adapter in this class draws through this one view.
	 */
	public static TextView mTxtPreview;
	/**
	 * Static context assigned in onCreate and used by preference calls, FontManager and the
	 * dialogs.
	 */
	private static Context mContext;
	private TabHost mTabHost;
	private ViewPager mViewPager;

	private SelectorImageView mBtnFont, mBtnShades, mBtnColor,
			mBtnStyle, mBtnbg;
	private EditText edtText;

	private TabsAdapterNewSwipe mAdapter;

	private int[] mTextStyleArray;
	private String[] mTextStyleName;

	private View mViewStyle;
	private InputMethodManager imanager;

	private GridView gridViewColor;
	private ListView mListViewStyle;
	/**
	 * Passed back to the caller unchanged by onClickBackButton, and only when it is true.
	 */
	boolean isListItemSelected;
	/**
	 * Copied from the intent and returned in both the OK and the cancelled result.
	 */
	private boolean isFpQuotes;
	public final static String EXTRA_TEXT_SHADDER = "text shadder";
	public final static String EXTRA_TEXT_COLOR = "text color";
	private String mFilePath;
	public final static String EXTRA_TEXT = "text";
	public final static String EXTRA_TEXT_SIZE = "text size";
	public final static String EXTRA_TEXT_TYPE_FACE = "type face";

	public final static String Extra_TEXT = "text";

	public final static String Extra_Paint = "paint";

	/**
	 * When true the photo view is filled with mBGColor instead of the shared sticker bitmap, and
	 * changePreviewText applies no texture shader.
	 */
	private boolean mIsFromEmoji;
	private boolean mflag;
	/**
	 * Background for the photo view, read from the "BGColor" extra; it is used only in the emoji
	 * case.
	 */
	private int mBGColor = Color.WHITE;
	private TabHost mLayoutShades;

	/**
	 * Shadow color passed to every setShadowLayer call; swatch clicks change it without saving it,
	 * and only the shadow picker stores it in preferences.
	 */
	private int mShadowColor = Color.GREEN;
	String quotes;
	private String[] customFontName;
	private String[] customFontPath;
	RadioGroup textstyle;
	RadioButton rdonormal;
	/**
	 * Last text color chosen from the grid or the picker; the same value is also written to
	 * preferences.
	 */
	private int color = 0;
	private boolean istextArt = true;
	SeekBar seekBar;
	View rl_fontlist, bg_layout;
	CheckBox chk_full;
	/**
	 * Palette shared by the text color grid and the shadow swatch row; both put a picker at UI
	 * position 0, so UI position p uses mTextColor[p - 1], for example p = 3 gives "#9b27b0".
	 */
	private String[] mTextColor = { "#f44236", "#e91d62", "#9b27b0",
			"#3e50b4", "#2095f2", "#019587", "#4baf4f", "#fdc006" };
	/**
	 * Index into mTextStyleArray and into the cases of setShadowRadiusColor, starting at 0 (Soft
	 * Shadow); it marks the highlighted style row and decides the shadow geometry used by the
	 * color swatches.
	 */
	int selectedPostion = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_text_art);
		mContext = this;
		edtText = (EditText) findViewById(R.id.editText);
		// The watcher refers to mTxtPreview, which is found further down; this works because the
		// watcher only fires on user edits, which happen after onCreate returns.
		addTextWatcher();
		Bundle bundle = getIntent().getExtras();

		// getExtras is dereferenced directly, so the launching intent must carry extras.
		mBGColor = bundle.getInt("BGColor", Color.WHITE);
		quotes = bundle.getString("quotes");
		// With no quote passed in, the edit box is shown and becomes the text source; a quote that
		// is passed in hides the edit box, and the text then stays fixed.
		if (quotes == null) {
			edtText.setVisibility(View.VISIBLE);
			String txt = edtText.getText().toString();
			if (txt != null && txt.length() > 0)
				quotes = txt;
		} else {
			edtText.setVisibility(View.GONE);
		}
		final AdView ad = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("89549A73081CCCE57ADB11ECB9BBAB37").build();
		ad.loadAd(adRequest);

		isListItemSelected = bundle.getBoolean("IS_LIST_ITEM_SELECTED");
		isFpQuotes = bundle.getBoolean("isFPQuotes", false);
		mIsFromEmoji = bundle.getBoolean("isFromEmoji", false);
		imanager = (InputMethodManager) getBaseContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		mBtnFont = (SelectorImageView) findViewById(R.id.btnFonts);
		mBtnFont.setImgID(R.drawable.insta_text_typeface);
		mBtnFont.setImgPressedID(R.drawable.insta_text_typeface1);
		mBtnFont.loadImage();

		mBtnbg = (SelectorImageView) findViewById(R.id.btntextbg);
		mBtnbg.setImgID(R.drawable.insta_text_bubble);
		mBtnbg.setImgPressedID(R.drawable.insta_text_bubble1);
		mBtnbg.loadImage();

		mBtnStyle = (SelectorImageView) findViewById(R.id.btnStyle);
		mBtnStyle.setImgID(R.drawable.img_txtshadow);
		mBtnStyle.setImgPressedID(R.drawable.img_txtshadow1);
		mBtnStyle.loadImage();

		mBtnShades = (SelectorImageView) findViewById(R.id.btnShader);
		mBtnShades.setImgID(R.drawable.img_tool_bar_overlay);
		mBtnShades.setImgPressedID(R.drawable.img_tool_bar_overlay_pressed);
		mBtnShades.loadImage();

		mBtnColor = (SelectorImageView) findViewById(R.id.btnColor);
		mBtnColor.setImgID(R.drawable.insta_text_color);
		mBtnColor.setImgPressedID(R.drawable.insta_text_color1);
		mBtnColor.loadImage();

		// The font panel is the one visible at start, so its button starts out selected.
		mBtnFont.setSelected(true);
		mListFontFace = (ListView) findViewById(R.id.lstFonts);

		textstyle = (RadioGroup) findViewById(R.id.textstyle);
		rdonormal = (RadioButton) findViewById(R.id.rdo_normal);
		textstyle
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each branch sets only the typeface on the preview and saves nothing to
						// preferences.
						if (checkedId == R.id.rdo_normal) {
							// Normal goes back to the stored font's regular face; bold and italic
							// are derived from the current typeface, so the chosen family stays.
							mTxtPreview.setTypeface(FontManager.getTypeFace(mContext,
									PreferenceUtil.getFontFace(mContext)), Typeface.NORMAL);
						} else if (checkedId == R.id.rdo_Bold) {

							mTxtPreview.setTypeface(mTxtPreview.getTypeface(),
									Typeface.BOLD);
						} else if (checkedId == R.id.rdo_Italic) {
							mTxtPreview.setTypeface(mTxtPreview.getTypeface(),
									Typeface.ITALIC);
						} else if (checkedId == R.id.rdo_Bold_Italic) {
							mTxtPreview.setTypeface(mTxtPreview.getTypeface(),
									Typeface.BOLD_ITALIC);
						}
					}
				});

		chk_full = (CheckBox) findViewById(R.id.chk_full);
		// Switches the preview between the full width of its parent and the width of its text;
		// only the width in the layout params changes.
		chk_full.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					
					ViewGroup.LayoutParams lp = mTxtPreview.getLayoutParams();
					lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
					mTxtPreview.setLayoutParams(lp);

				} else {
					ViewGroup.LayoutParams lp = mTxtPreview.getLayoutParams();
					lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					mTxtPreview.setLayoutParams(lp);

				}
			}
		});
		rl_fontlist = findViewById(R.id.rl_fontlist);

		mLayoutShades = (TabHost) findViewById(R.id.tabhost);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		initialiseTabHost();
		// The adapter must be set on the pager before setSelectedStateFirstTime moves it to page
		// 0.
		mAdapter = new TabsAdapterNewSwipe(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
		setSelectedStateFirstTime();
		mTxtPreview = (TextView) findViewById(R.id.txtPreview);
		gridViewColor = (GridView) findViewById(R.id.gridview_color);
		mListViewStyle = (ListView) findViewById(R.id.listView_style);
		mViewStyle = findViewById(R.id.linearLayout_style);
		bg_layout = findViewById(R.id.bg_layout);

		initListeners();

		populateFontFaceData();
		initFontFaceSpinner();
		setSelectedPhoto();

		initColors();
		initTextStyle();
		changePreviewText();
		loadShadowColors();
		initBackground();
		// The transparent color drawable installed here is what getBackground returns next, so its
		// alpha can be set to 0 right away; the transparency seek bar later changes the alpha of
		// whatever background the preview has.
		mTxtPreview.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));

		mTxtPreview.getBackground().setAlpha(0);
	}

	private void initColors() {
		// Grid position 0 is the color picker; positions 1 to 8 map to mTextColor[pos - 1].
		gridViewColor.setAdapter(new CustomColorGridAdapter(this));

		gridViewColor.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long id) {
				if (pos == 0) {
					openColorPickerDialog();
				} else {
					color = Color.parseColor(mTextColor[pos - 1]);
					// A shader on the paint takes precedence over the plain text color, so it is
					// removed before the solid color can show.
					mTxtPreview.getPaint().setShader(null);
					// The color is stored because changePreviewText reloads the text color from
					// preferences on every edit; category 0 keeps the texture from coming back.
					PreferenceUtil.setColor(mContext, color);
					PreferenceUtil.setFontTextureCategory(mContext, 0);
					mTxtPreview.setTextColor(color);
					mTxtPreview.invalidate();
				}
			}
		});
	}

	/**
	 * Emoji art gets a solid background color; otherwise the shared sticker bitmap is shown if one
	 * exists, and when there is none the image view is left as the layout defines it.
	 */
	private void setSelectedPhoto() {
		if (mIsFromEmoji == true) {
			((ImageView) findViewById(R.id.imageview_photo))
					.setBackgroundColor(mBGColor);
		} else {
			if (StickerView.mbitmap != null) {
				((ImageView) findViewById(R.id.imageview_photo))
						.setImageBitmap(StickerView.mbitmap);
			}
		}
	}

	private void initListeners() {
		// The five toolbar listeners share one pattern: clear every button's selected state,
		// select the tapped one, show only its panel and hide the soft keyboard so it does not
		// cover the panel.
		mBtnbg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				unselectButtons();
				mBtnbg.setSelected(true);
				bg_layout.setVisibility(View.VISIBLE);
				gridViewColor.setVisibility(View.GONE);
				mListViewStyle.setVisibility(View.GONE);
				mViewStyle.setVisibility(View.GONE);

				rl_fontlist.setVisibility(View.GONE);
				mLayoutShades.setVisibility(View.GONE);
				imanager.hideSoftInputFromWindow(v.getWindowToken(), 0);

			}
		});

		mBtnColor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				unselectButtons();
				mBtnColor.setSelected(true);

				bg_layout.setVisibility(View.GONE);
				gridViewColor.setVisibility(View.VISIBLE);
				mListViewStyle.setVisibility(View.GONE);
				mViewStyle.setVisibility(View.GONE);

				rl_fontlist.setVisibility(View.GONE);
				mLayoutShades.setVisibility(View.GONE);
				imanager.hideSoftInputFromWindow(v.getWindowToken(), 0);

			}
		});

		mBtnFont.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				unselectButtons();
				mBtnFont.setSelected(true);

				gridViewColor.setVisibility(View.GONE);
				mListViewStyle.setVisibility(View.GONE);
				mViewStyle.setVisibility(View.GONE);
				bg_layout.setVisibility(View.GONE);
				rl_fontlist.setVisibility(View.VISIBLE);
				mLayoutShades.setVisibility(View.GONE);
				imanager.hideSoftInputFromWindow(v.getWindowToken(), 0);

			}
		});

		mBtnShades.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				unselectButtons();
				mBtnShades.setSelected(true);

				bg_layout.setVisibility(View.GONE);
				gridViewColor.setVisibility(View.GONE);
				mListViewStyle.setVisibility(View.GONE);
				mViewStyle.setVisibility(View.GONE);
				rl_fontlist.setVisibility(View.GONE);
				mLayoutShades.setVisibility(View.VISIBLE);
				imanager.hideSoftInputFromWindow(v.getWindowToken(), 0);

			}
		});

		mBtnStyle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The style panel needs two views visible at once: the style list and its
				// enclosing layout, which also holds the shadow swatches.
				unselectButtons();
				mBtnStyle.setSelected(true);

				gridViewColor.setVisibility(View.GONE);
				mListViewStyle.setVisibility(View.VISIBLE);
				mViewStyle.setVisibility(View.VISIBLE);

				rl_fontlist.setVisibility(View.GONE);
				mLayoutShades.setVisibility(View.GONE);
				bg_layout.setVisibility(View.GONE);
				imanager.hideSoftInputFromWindow(v.getWindowToken(), 0);

			}
		});
	}

	/**
	 * Must run before a button is selected, otherwise two toolbar buttons could look selected at
	 * once.
	 */
	private void unselectButtons() {
		mBtnColor.setSelected(false);
		mBtnFont.setSelected(false);
		mBtnShades.setSelected(false);
		mBtnStyle.setSelected(false);
		mBtnbg.setSelected(false);
	}

	/**
	 * The seek bar controls transparency: background alpha is 255 - progress, so progress 0 is
	 * fully opaque and progress 100 gives alpha 155.
	 */
	private void initBackground() {
		GridView mGridview_bg = (GridView) findViewById(R.id.bg_list);
		seekBar = (SeekBar) findViewById(R.id.seekbar_bg_transparency);
		seekBar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						mTxtPreview.getBackground().setAlpha(255 - progress);
					}
				});
		// One adapter object serves both as the data source and as the click handler, and it
		// receives the preview so it can change that view's background.
		BackgroundAdapter adapter = new BackgroundAdapter(mContext, mTxtPreview);
		mGridview_bg.setAdapter(adapter);
		mGridview_bg.setOnItemClickListener(adapter);
	}

	/**
	 * Builds the font list from FontManager's name-to-path map, skipping five named fonts and any
	 * entry whose path is empty, then sorts the names so that positions are stable between runs.
	 */
	private void populateFontFaceData() {
		mListFontFaceName = new ArrayList<String>();
		mHashmap = FontManager.FontList();

		for (String key : mHashmap.keySet()) {
			String value = mHashmap.get(key);
			if (key.equalsIgnoreCase("3Dumb")
					|| key.equalsIgnoreCase("AndroidClock-Large Regular")
					|| key.equalsIgnoreCase("MIUI EX Bold")
					|| key.equalsIgnoreCase("MIUI EX Light")
					|| key.equalsIgnoreCase("MIUI EX Normal")
					|| TextUtils.isEmpty(value))
				continue;
			mListFontFaceName.add(key);
		}
		Collections.sort(mListFontFaceName);
		// Allocated with one flag per remaining font, all false until initFontFaceSpinner marks
		// the saved one.
		checked_pos = new boolean[mListFontFaceName.size()];
	}

	private void initFontFaceSpinner() {
		// The saved spinner position is used as an index without a check, so it must fall inside
		// the current font list.
		checked_pos[PreferenceUtil.getFontFaceSpinnerPosition(mContext)] = true;
		mListFontFace.setAdapter(new CustomAdapter(mContext, R.layout.spinner_row,
				mListFontFaceName, true, mHashmap));

		mListFontFace.setSelection(PreferenceUtil
				.getFontFaceSpinnerPosition(mContext));

	}

	/**
	 * Rebuilds the preview from saved state: text from quotes, typeface from the stored font path,
	 * size 30, text color from preferences, and a texture shader when a texture category is
	 * stored.
	 */
	private void changePreviewText() {
		mTxtPreview.setText(quotes);
		mTxtPreview.setTypeface(FontManager.getTypeFace(mContext,
				PreferenceUtil.getFontFace(mContext)));
		mTxtPreview.setTextSize(30);
		// Also refreshes initialValue so it holds the color currently shown.
		initialValue = PreferenceUtil.getColor(mContext);
		mTxtPreview.setTextColor(initialValue);

		// Stored position 1 becomes the last index of the candy array, 0 stays 0, and any larger
		// value n becomes n - 1; for example, a stored 3 reads index 2 of the chosen array.
		int cat = PreferenceUtil.getFontTextureCategory(mContext);
		int pos = PreferenceUtil.getFontTexturePosition(mContext);
		if (pos == 1) {
			pos = Constant.candy.length - 1;
		} else if (pos == 0 || pos == 1) {
			// position 0 is used as it is
		} else {
			pos = pos - 1;
		}
		int id = 0;
		// Categories 1, 2 and 3 pick from the candy, metal and text drawable arrays; any other
		// category, including the 0 that the color pickers store, passes the number 4 to
		// decodeResource.
		switch (cat) {
		case 1:
			id = Constant.candy[pos];
			break;

		case 2:
			id = Constant.metal[pos];
			break;

		case 3:
			id = Constant.text[pos];
			break;

		default:
			id = 4;
			break;
		}

		Bitmap tile = BitmapFactory.decodeResource(getResources(), id);
		// A tile that failed to decode leaves the current paint shader unchanged; MIRROR tiling
		// repeats the texture across the whole text without visible seams.
		if (tile != null) {
			BitmapShader textureShader = new BitmapShader(tile,
					Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);

			if (textureShader != null && mIsFromEmoji == false)
				mTxtPreview.getPaint().setShader(textureShader);
		}

		mTxtPreview.invalidate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab strip in step when the user swipes the pager; onTabChanged in turn moves
		// the pager to the same index.
		mTabHost.setCurrentTab(position);
	}

	/**
	 * Each tab's content comes from MyTabFactory; the visible texture pages come from the
	 * ViewPager adapter, and the tab order must match that adapter's page order.
	 */
	private static void AddTab(TextArtActivity_New activity, TabHost tabHost,
			TabHost.TabSpec tabSpec) {
		tabSpec.setContent(new MyTabFactory(activity));
		tabHost.addTab(tabSpec);
	}

	@Override
	public void onTabChanged(String arg0) {
		// Resets every tab to the normal look, then marks only the current tab and moves the pager
		// to it.
		int pos = this.mTabHost.getCurrentTab();
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundResource(android.R.color.transparent);
			TextView t1 = (TextView) mTabHost.getTabWidget().getChildTabViewAt(
					i).findViewById(android.R.id.title);
			t1.setGravity(Gravity.CENTER_VERTICAL);
			t1.setTextSize(12);
			t1.setTextColor(getResources().getColor(
					R.color.text_color_tab_normal));

		}
		mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab())
				.setBackgroundResource(R.drawable.bg_tab_selected_shadder);
		mViewPager.setCurrentItem(pos);
	}

	private void initialiseTabHost() {
		mTabHost = (TabHost) findViewById(R.id.tabhost);
		// setup must be called on a TabHost found by id before any tab is added to it.
		mTabHost.setup();
		AddTab(this, mTabHost, mTabHost.newTabSpec("Candy").setIndicator(
				"Candy"));
		AddTab(this, mTabHost, mTabHost.newTabSpec("Hot Metal").setIndicator(
				"Hot Metal"));
		AddTab(this, mTabHost, mTabHost.newTabSpec("Text").setIndicator("Text"));
		mTabHost.setOnTabChangedListener(this);
	}

	/**
	 * Shrinks each tab's height by a factor of 1.6 (for example 80 px becomes 50) and centres its
	 * title, then gives the current tab the selected background and shows pager page 0.
	 */
	private void setSelectedStateFirstTime() {
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			ViewGroup.LayoutParams params = mTabHost.getTabWidget()
					.getChildAt(i).getLayoutParams();
			params.height = (int) (params.height / 1.6);
			TextView t = (TextView) mTabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title);
			t.setGravity(Gravity.CENTER);
			t.getLayoutParams().height = LayoutParams.MATCH_PARENT;
			t.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
			mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundResource(android.R.color.transparent);
			TextView t1 = (TextView) mTabHost.getTabWidget().getChildTabViewAt(
					i).findViewById(android.R.id.title);
			t1.setTextColor(getResources().getColor(
					R.color.text_color_tab_normal));
			t1.setTextSize(12);
		}
		mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab())
				.setBackgroundResource(R.drawable.bg_tab_selected_shadder);
		mViewPager.setCurrentItem(0);
	}

	/**
	 * Only non-blank text is saved; text made only of spaces gets the toast. The preview must
	 * already be laid out, because its width and height give the size of the bitmap.
	 */
	public void saveArt(View v) {
		if (mTxtPreview.getText() != null
				&& mTxtPreview.getText().toString().trim().length() > 0) {

			Bitmap bmp = Bitmap.createBitmap(mTxtPreview.getWidth(),
					mTxtPreview.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			// Drawing the view itself captures everything applied to it: typeface, shader or
			// color, shadow and background with its alpha.
			mTxtPreview.draw(canvas);

			mFilePath = "asaas";

			Intent resultIntent = new Intent();
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG keeps the alpha channel, so transparent areas around the text stay transparent
			// for the caller; the quality value 100 has no effect on PNG.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] byteArray = stream.toByteArray();

			resultIntent.putExtra("Image", byteArray);

			resultIntent.putExtra("textimgurl", mFilePath);
			// the text, quoted or typed, that the caller's edit of this art opens again
			resultIntent.putExtra("quotes", quotes);
			resultIntent.putExtra("isFPQuotes", isFpQuotes);
			setResult(Activity.RESULT_OK, resultIntent);
			finish();
		} else {
			Toast.makeText(this, getString(R.string.msg_enter_some_txt),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Crops away the empty border, scales the result to fit within half the screen in each
	 * dimension, writes it under a TextArt folder in external storage and records the path in
	 * mFilePath.
	 */
	private void saveImageInBitmap(Bitmap finalBitmap) {

		Bitmap croppedBmp = cropTransparentArea(finalBitmap);

		Bitmap bmp = ScalingUtilities.createScaledBitmap(croppedBmp, getResources().getDisplayMetrics().widthPixels/2,getResources().getDisplayMetrics().heightPixels/2,  ScalingUtilities.ScalingLogic.FIT);
		
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/TextArt/");
		// mkdirs creates any missing parent folders and does nothing harmful when the folder
		// already exists.
		myDir.mkdirs();

		File file = new File(myDir, "MyArt_" + System.currentTimeMillis()
				+ ".jpg");
		if (file.exists())
			file.delete();
		try {

			FileOutputStream out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();

			mFilePath = file.getPath();

		} catch (Exception e) {
			Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Scans every pixel, column by column, for values other than 0 (fully transparent black) and
	 * records the bounding box of such pixels.
	 */
	private static Bitmap cropTransparentArea(Bitmap bitmap) {

		int minX = bitmap.getWidth(), maxX = 0;
		int minY = bitmap.getHeight(), maxY = 0;
		for (int i = 0; i < bitmap.getWidth(); i++) {
			for (int j = 0; j < bitmap.getHeight(); j++) {
				if (bitmap.getPixel(i, j) != 0) {
					if (minY > j)
						minY = j;
					if (maxY < j)
						maxY = j;
					if (minX > i)
						minX = i;
					if (maxX < i)
						maxX = i;
				}
			}
		}
		int deltaWidth = maxX - minX;
		int deltaHeight = maxY - minY;

		// If no pixel is set, minX stays at the width and maxX at 0, so both deltas are negative
		// and the bitmap is returned uncropped; content only one column or one row wide also
		// leaves it uncropped.
		if (deltaWidth > 0 && deltaHeight > 0)
			bitmap = Bitmap.createBitmap(bitmap, minX, minY, deltaWidth,
					deltaHeight);

		return bitmap;
	}

	/**
	 * Also called from onBackPressed with a null view, so it must not use v.
	 */
	public void onClickBackButton(View v) {
		Intent resultIntent = new Intent();
		// The flag key is added only when the flag is true; the caller then sees a missing key as
		// false.
		if (isListItemSelected) {
			resultIntent.putExtra("IS_LIST_ITEM_SELECTED", isListItemSelected);
		}
		resultIntent.putExtra("isFPQuotes", isFpQuotes);
		setResult(Activity.RESULT_CANCELED, resultIntent);
		finish();
	}

	@Override
	public void onBackPressed() {
		onClickBackButton(null);
	}

	/**
	 * Text color most recently read from preferences; it is the starting color of the text color
	 * picker.
	 */
	private int initialValue;

	public void openColorPickerDialog() {
		initialValue = PreferenceUtil.getColor(mContext);

		final ColorPickerDialog colorDialog = new ColorPickerDialog(mContext,
				initialValue);
		colorDialog.setTitle("Pick a Color!");
		// OK applies the picked color in the same way as a grid swatch: saved to preferences,
		// texture category set to 0 so edits do not bring the texture back, and the shader
		// cleared.
		colorDialog.setButton(Dialog.BUTTON_POSITIVE,
				mContext.getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						color = colorDialog.getColor();
						PreferenceUtil.setColor(mContext, color);
						PreferenceUtil.setFontTextureCategory(mContext, 0);
						mTxtPreview.getPaint().setShader(null);
						mTxtPreview.setTextColor(color);
						mTxtPreview.invalidate();

					}
				});
		colorDialog.setButton(Dialog.BUTTON_NEGATIVE,
				mContext.getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		colorDialog.show();
	}

	private void initTextStyle() {
		// These two arrays are parallel and share their indices with the cases of
		// setShadowRadiusColor, so a style is added by extending all three together.
		mTextStyleArray = new int[] { R.style.soft_shadow,
				R.style.soft_shadow_below, R.style.glowing_text1,
				R.style.glowing_text2, R.style.spooky_text1,
				R.style.spooky_text2, R.style.outer_shadow };

		mTextStyleName = new String[] { "Soft Shadow", "Soft Shadow Below",
				"Glowing Text 1", "Glowing Text 2", "Spooky Text 1",
				"Spooky Text 2", "Outer Shadow" };

		mListViewStyle.setAdapter(new CustomTextStyleAdapter(this));

		// Row clicks do nothing here; the style is applied by the click listener that
		// CustomTextStyleAdapter sets on each row's name view.
		mListViewStyle.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {

			}
		});
	}

	/**
	 * Texture is cleared, then the style is applied, then the stored font is set again and finally
	 * the shadow; the shadow must come last so that mShadowColor and the geometry of this index
	 * are what the preview shows.
	 */
	protected void setDefaultShadow(int pos) {
		mTxtPreview.getPaint().setShader(null);
		mTxtPreview.setTextAppearance(this, mTextStyleArray[pos]);
		mTxtPreview.setTypeface(FontManager.getTypeFace(mContext,
				PreferenceUtil.getFontFace(mContext)));
		setShadowRadiusColor(pos);
	}

	/**
	 * Builds the shadow swatch row at run time with one extra view in front for the picker,
	 * matching the layout of the text color grid.
	 */
	private void loadShadowColors() {
		final int imageSize = (int) getResources().getDimension(
				R.dimen.color_view_size);
		LinearLayout mColorLayout = (LinearLayout) findViewById(R.id.linearLayout_color);

		if (mColorLayout != null) {
			mColorLayout.removeAllViewsInLayout();
		}
		ImageView mImageView = null;
		LayoutParams mLayoutParams = null;

		for (int i = 0; i < mTextColor.length + 1; i++) {
			mLayoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
			mLayoutParams.setMargins(5, 5, 5, 5);
			mImageView = new ImageView(this);
			mImageView.setLayoutParams(mLayoutParams);
			if (i == 0) {
				mImageView.setImageResource(R.drawable.selector_color_pallete);
			} else {
				mImageView.setBackgroundColor(Color.parseColor(mTextColor[i-1]));
			}

			// the view id is the index into the palette, 0 opens the picker
			mImageView.setId(i);

			mImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int i = v.getId();
					if (i == 0) {
						openShadowColorPickerDialog();
					} else {

						// A swatch click sets the shadow color for the current style index; unlike
						// the picker, the color is not saved to preferences.
						mTxtPreview.setTypeface(FontManager.getTypeFace(mContext,
								PreferenceUtil.getFontFace(mContext)));
						mShadowColor = Color.parseColor(mTextColor[i - 1]);
						setShadowRadiusColor(selectedPostion);
						setDefaultShadow(selectedPostion);
					}
				}
			});
			mColorLayout.addView(mImageView);
		}

	}

	/**
	 * Maps a style index to shadow radius and x/y offset: index 1 offsets the shadow upward (dy =
	 * -3), indices 2, 3, 4 and 6 centre a glow of growing radius, and unknown indices fall back to
	 * the geometry of index 0.
	 */
	private void setShadowRadiusColor(int selectedPostion) {
		switch (selectedPostion) {
		case 0:
			mTxtPreview.setShadowLayer(1.5f, 3, 3, mShadowColor);
			break;
		case 1:
			mTxtPreview.setShadowLayer(1.5f, 3, -3, mShadowColor);
			break;

		case 2:
			mTxtPreview.setShadowLayer(10f, 0, 0, mShadowColor);
			break;

		case 3:
			mTxtPreview.setShadowLayer(15, 0f, 0f, mShadowColor);
			break;
		case 4:
			mTxtPreview.setShadowLayer(2f, 0f, 0f, mShadowColor);
			break;

		case 5:
			mTxtPreview.setShadowLayer(7f, 5, 9, mShadowColor);
			break;

		case 6:
			mTxtPreview.setShadowLayer(20, 0f, 0f, mShadowColor);
			break;
		default:
			mTxtPreview.setShadowLayer(1.5f, 3, 3, mShadowColor);
			break;
		}
	}

	public void openShadowColorPickerDialog() {
		// The picker starts from the saved shadow color, which may differ from mShadowColor after
		// swatch clicks.
		final int iniShadowColor = PreferenceUtil.getShadowColor(mContext);
		final ColorPickerDialog colorDialog = new ColorPickerDialog(mContext,
				iniShadowColor);
		colorDialog.setTitle("Pick a Color!");
		colorDialog.setButton(Dialog.BUTTON_POSITIVE,
				mContext.getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Setting the texture category to 0 and clearing the shader makes the
						// shadow-colored text show without a texture, now and after later edits.
						PreferenceUtil.setFontTextureCategory(mContext, 0);
						mTxtPreview.getPaint().setShader(null);
						mShadowColor = colorDialog.getColor();

						Typeface tf = FontManager.getTypeFace(mContext,
								PreferenceUtil.getFontFace(mContext));

						PreferenceUtil.setShadowColor(mContext, mShadowColor);
						mTxtPreview.setTypeface(tf);
						setShadowRadiusColor(selectedPostion);
						mTxtPreview.invalidate();

					}
				});
		colorDialog.setButton(Dialog.BUTTON_NEGATIVE,
				mContext.getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		colorDialog.show();
	}

	private void addTextWatcher() {
		// Each change rereads the whole edit box into quotes and rebuilds the preview from
		// preferences, so an empty box gives an empty preview and an empty string in quotes.
		edtText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String txt = edtText.getText().toString();
				if (txt != null) {
					quotes = txt;
				}
				// Rebuilding resets the typeface to the stored font's regular face, so a bold or
				// italic face picked from the radio group shows only until the next edit.
				changePreviewText();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	static class ViewHolderStyle {
		TextView textViewStyleName;
		CheckBox checkBoxSelected;
	}

	/**
	 * Lists the seven shadow styles, each name drawn in its own style, with the row at
	 * selectedPostion highlighted and its check box shown.
	 */
	public class CustomTextStyleAdapter extends BaseAdapter {
		LayoutInflater inflater;
		ViewHolderStyle holderStyle;

		public CustomTextStyleAdapter(Context context) {
			super();
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			return getCustomView(position, convertView, parent);
		}

		public View getCustomView(int position, View convertView,
				ViewGroup parent) {
			View row = convertView;
			
			// A new holder is made on every call but is replaced by the recycled row's tag, so
			// only holders stored on inflated rows are ever used.
			holderStyle = new ViewHolderStyle();
			final int pos = position;
			final int sId = mTextStyleArray[position];
			if (row == null) {
				row = inflater.inflate(R.layout.spinner_row, null);
				holderStyle.textViewStyleName = (TextView) row
						.findViewById(R.id.textViewFont);
				holderStyle.checkBoxSelected = (CheckBox) row
						.findViewById(R.id.fontcheckbox);
				row.setTag(holderStyle);
			} else {
				holderStyle = (ViewHolderStyle) row.getTag();
			}

			holderStyle.textViewStyleName.setTag(pos);

			holderStyle.textViewStyleName.setTag(pos);
			if (pos == selectedPostion) {
				row.setBackgroundResource(R.drawable.listview_selected);
				holderStyle.textViewStyleName.setTextColor(Color.WHITE);
				holderStyle.checkBoxSelected.setVisibility(View.VISIBLE);
				holderStyle.checkBoxSelected.setChecked(true);
			} else {
				row.setBackgroundResource(R.drawable.listview_normal);
				holderStyle.textViewStyleName.setTextColor(Color.WHITE);
				holderStyle.checkBoxSelected.setVisibility(View.GONE);
				holderStyle.checkBoxSelected.setChecked(false);
			}

			// Tapping a style name clears any texture, applies the style, sets the stored font
			// again, records the index, redraws the shadow with mShadowColor and redraws the list
			// so the highlight moves.
			holderStyle.textViewStyleName.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					mTxtPreview.getPaint().setShader(null);
					mTxtPreview.setTextAppearance(TextArtActivity_New.this, sId);
					selectedPostion = pos;
					
					mTxtPreview.setTypeface(FontManager.getTypeFace(mContext,
							PreferenceUtil.getFontFace(mContext)));
					setShadowRadiusColor(pos);
					notifyDataSetChanged();
				}
			});

			// The name is drawn in its own style, then forced back to white so it stays readable
			// on both row backgrounds.
			holderStyle.textViewStyleName.setTextAppearance(TextArtActivity_New.this,
					mTextStyleArray[pos]);
			holderStyle.textViewStyleName.setTextColor(Color.WHITE);
			holderStyle.textViewStyleName.setText(mTextStyleName[pos]);

			return row;
		}

		@Override
		public int getCount() {

			return mTextStyleArray.length;
		}

		@Override
		public Object getItem(int position) {
			return mTextStyleArray[position];
		}

		@Override
		public long getItemId(int position) {

			return position;
		}
	}

	/**
	 * Shows font names in their own typefaces and handles font selection; initFontFaceSpinner uses
	 * the constructor that takes the map, and every constructor reads font paths through the
	 * activity's mHashmap.
	 */
	public class CustomAdapter extends ArrayAdapter<String> {
		private Activity activity;
		private ArrayList<String> data;
		LayoutInflater inflater;
		ViewHolder holder;
		boolean isFont;
		


		public CustomAdapter(Context context, int textViewResourceId,
				ArrayList<String> objects, boolean isFont,
				String[] custom_font_path) {
			super(context, textViewResourceId, objects);
			activity = (Activity) context;
			data = objects;
			this.isFont = isFont;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public CustomAdapter(final Context context, int textViewResourceId,
				ArrayList<String> listFontFaceName, boolean isFont,
				HashMap<String, String> hashmap) {
			super(context, textViewResourceId, listFontFaceName);
			activity = (Activity) context;
			data = listFontFaceName;
			this.isFont = isFont;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public CustomAdapter(Context context, int textViewResourceId,
				ArrayList<String> objects, boolean isFont) {

			super(context, textViewResourceId, objects);
			activity = (Activity) context;
			data = objects;
			this.isFont = isFont;

			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		/**
		 * Row views are recycled, so every call must set both the selected and the normal look; a
		 * skipped branch would show a stale highlight.
		 */
		public View getCustomView(int position, View convertView,
				ViewGroup parent) {
			View row = convertView;
			Typeface tf = null;
			holder = new ViewHolder();
			final int pos = position;
			final String fontname = data.get(position);
			if (row == null) {
				row = inflater.inflate(R.layout.spinner_row, null);
				holder.textViewFont = (TextView) row.findViewById(R.id.textViewFont);
				holder.checkBoxSelected = (CheckBox) row.findViewById(R.id.fontcheckbox);

				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}

			holder.textViewFont.setTag(pos);
			holder.checkBoxSelected.setTag(pos);
			if (checked_pos[pos]) {
				row.setBackgroundResource(R.drawable.listview_selected);
				holder.textViewFont.setTextColor(Color.WHITE);
				holder.checkBoxSelected.setVisibility(View.VISIBLE);
				
			} else {
				row.setBackgroundResource(R.drawable.listview_normal);
				holder.textViewFont.setTextColor(Color.WHITE);
				holder.checkBoxSelected.setVisibility(View.GONE);
			}
			holder.checkBoxSelected.setChecked(checked_pos[pos]);

			holder.textViewFont.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Names without a path fall back to the path stored under "2Dumb"; if no
					// typeface loads, the preview keeps its current typeface while the path is
					// still saved.
					String path = mHashmap.get(fontname);

					if (path == null)
						path = mHashmap.get("2Dumb");

					Typeface tf = FontManager.getTypeFace(mContext, path);

					if (tf != null) {
						mTxtPreview.setTypeface(tf);
					}

					PreferenceUtil.setFontFace(mContext, path);
					PreferenceUtil.setFontFaceSpinnerPosition(mContext, pos);
					// The font is saved before the radio button is checked so that, when the check
					// does fire the listener, the Normal branch loads the new font; if Normal is
					// already checked the listener does not run.
					rdonormal.setChecked(true);

					// Keeps single selection: only the tapped row's flag stays true.
					for (int i = 0; i < checked_pos.length; i++) {
						if (i == pos) {
							checked_pos[i] = true;
						} else {
							checked_pos[i] = false;
						}
					}
					notifyDataSetChanged();
				}

			});

			if (isFont) {
				// A font asset that fails to load is ignored, leaving tf null so the row shows its
				// name in the default typeface.
				try {
					tf = Typeface.createFromAsset(getAssets(),
							mHashmap.get(fontname));
				} catch (RuntimeException e) {
				}
				holder.textViewFont.setTypeface(tf);
				holder.textViewFont.setText(fontname.trim());
			}
			return row;
		}

	}

	static class ViewHolder {
		TextView textViewFont;
		CheckBox checkBoxSelected;
	}

	/**
	 * Backs the text color grid: one more cell than there are palette colors, with the picker icon
	 * in cell 0 and mTextColor[pos - 1] as the background of each other cell.
	 */
	private class CustomColorGridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ViewHolder holder;

		public CustomColorGridAdapter(Context context) {
			super();

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mTextColor.length + 1;
		}

		@Override
		public Object getItem(int i) {
			return mTextColor[i];
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int pos, View v, ViewGroup vg) {
			View row = v;
			if (row == null) {
				row = inflater.inflate(R.layout.grid_item, null);
			}
			ImageView image = (ImageView) row
					.findViewById(R.id.imageViewColor);
			// Recycled cells are not reset here, so a cell's image and background carry over until
			// the other branch replaces them.
			if (pos == 0) {
				image.setImageResource(R.drawable.selector_color_pallete);
			} else {
				image.setBackgroundColor(Color
						.parseColor(mTextColor[pos - 1]));
			}
			return row;
		}

		class ViewHolder {
			ImageView image;
		}
	}
}
