/*
 * Robolectric tests drive the text-art editor through real clicks on its views, then check the
 * shared preview TextView, the values saved through PreferenceUtil and the activity's result. Each
 * test opens the screen with start or startWithQuote. Every helper that clicks or taps then drains
 * the main looper, so work the screen posts has finished before the assertions run. find walks a
 * view tree depth-first to reach widgets that have no id; clickButton, pick and tapTexture all
 * rely on it. The preview is read through the activity's static mTxtPreview right after start
 * returns.
 */
package com.elmelix.photoquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.elmelix.photoquotes.util.Constant;
import com.elmelix.photoquotes.util.FontManager;
import com.elmelix.photoquotes.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * FrameworkTabHost and its Spec stand in for the framework tab host shadows in every test of this
 * class, so the texture tabs can be built and switched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { FrameworkTabHost.class, FrameworkTabHost.Spec.class })
public class TextArtActivityTest {

	// Builds an explicit intent for the editor, copies in the caller's extras, runs the full setup
	// lifecycle, and idles so that work queued during creation has finished before any view is
	// read.
	private static TextArtActivity_New start(Intent extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextArtActivity_New.class)
				.putExtras(extras);
		TextArtActivity_New a = Robolectric.buildActivity(TextArtActivity_New.class, intent)
				.setup().get();
		idle();
		return a;
	}

	private static TextArtActivity_New startWithQuote(String quote) {
		return start(new Intent().putExtra("quotes", quote));
	}

	// Runs the tasks already queued on the main looper; without this step, the effects of posted
	// clicks and text changes would not yet show in the views.
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	// Visits the tree depth-first, root first and then each child in order. Callers depend on this
	// order: pick takes bars 0, 1 and 2 as red, green and blue.
	private static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
		return found;
	}

	// Clicks every Button whose text equals the label exactly. If two buttons match, both are
	// clicked; if none matches, nothing is clicked but the looper is still drained.
	private static void clickButton(Activity a, String text) {
		for (Button b : find(a.getWindow().getDecorView(), Button.class))
			if (text.contentEquals(b.getText()))
				b.performClick();
		idle();
	}

	// Passes null as the clicked view and the position as the row id, so the grid's item listener
	// must not need the row view.
	private static void itemClick(Activity a, int gridId, int pos) {
		AbsListView grid = (AbsListView) a.findViewById(gridId);
		grid.performItemClick(null, pos, pos);
		idle();
	}

	/** Sets the open colour picker's red, green and blue bars and presses OK. */
	private static void pick(int r, int g, int b) {
		// Takes the most recently shown dialog, so this must be called right after the action that
		// opened the colour picker.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		List<SeekBar> bars = find(d.getWindow().getDecorView(), SeekBar.class);
		bars.get(0).setProgress(r);
		bars.get(1).setProgress(g);
		bars.get(2).setProgress(b);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	// Draws the view at its laid-out size; a view not yet laid out has width 0, and createBitmap
	// rejects a zero size.
	private static Bitmap render(View v) {
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		return bmp;
	}

	// Opens the texture panel first so the pager holds its grids, then taps the first GridView
	// found inside the pager.
	private static void tapTexture(TextArtActivity_New a, int index) {
		click(a, R.id.btnShader);
		GridView grid = find(a.findViewById(R.id.viewpager), GridView.class).get(0);
		grid.performItemClick(null, index, index);
		idle();
	}

	// Bold is set first so the test can show that choosing a font row (row 2) resets the style to
	// normal. The font is stored by looking up the row's visible name in FontManager.FontList, and
	// the row position is stored as well.
	@Test
	public void fontRowSetsTypefaceStoresItAndResetsStyle() {
		TextArtActivity_New a = startWithQuote("Keep going");
		TextView preview = TextArtActivity_New.mTxtPreview;
		click(a, R.id.rdo_Bold);
		Object before = preview.getTypeface();

		View row = ((ViewGroup) a.findViewById(R.id.lstFonts)).getChildAt(2);
		TextView name = (TextView) row.findViewById(R.id.textViewFont);
		name.performClick();
		idle();

		assertNotSame(before, preview.getTypeface());
		assertFalse(preview.getTypeface().isBold());
		assertTrue(((RadioButton) a.findViewById(R.id.rdo_normal)).isChecked());
		assertEquals(FontManager.FontList().get(name.getText().toString()),
				PreferenceUtil.getFontFace(a));
		assertEquals(2, PreferenceUtil.getFontFaceSpinnerPosition(a));

		// A new screen marks the stored row.
		TextArtActivity_New again = startWithQuote("Again");
		AbsListView list = (AbsListView) again.findViewById(R.id.lstFonts);
		// getChildAt counts only visible rows, so the first visible position is subtracted to
		// reach adapter row 2.
		View row2 = list.getChildAt(2 - list.getFirstVisiblePosition());
		assertEquals(View.VISIBLE, row2.findViewById(R.id.fontcheckbox).getVisibility());
	}

	// Texture 3 is applied first, so the test can show that opening the palette leaves the texture
	// category at 1 and that a palette tap clears it to 0.
	@Test
	public void paletteClearsTextureAndPickerColourIsApplied() {
		TextArtActivity_New a = startWithQuote("Colour me");
		TextView preview = TextArtActivity_New.mTxtPreview;
		tapTexture(a, 3);
		assertTrue(preview.getPaint().getShader() instanceof BitmapShader);

		click(a, R.id.btnColor);
		// opening the palette keeps the texture; a palette tap clears it for later edits
		assertEquals(1, PreferenceUtil.getFontTextureCategory(a));
		assertEquals(R.drawable.insta_text_color1, shadowOf(((ImageView) a
				.findViewById(R.id.btnColor)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.img_tool_bar_overlay, shadowOf(((ImageView) a
				.findViewById(R.id.btnShader)).getDrawable()).getCreatedFromResId());
		// Palette cell 3 is expected to give #9b27b0 and to remove the paint shader, so the text
		// draws in plain colour.
		itemClick(a, R.id.gridview_color, 3);
		assertNull(preview.getPaint().getShader());
		assertEquals(Color.parseColor("#9b27b0"), preview.getCurrentTextColor());
		assertEquals(0, PreferenceUtil.getFontTextureCategory(a));

		// Cell 0 opens the RGB picker instead of applying a fixed colour; the picked colour is
		// applied and saved, and the category stays 0.
		itemClick(a, R.id.gridview_color, 0);
		pick(10, 20, 30);
		assertEquals(Color.rgb(10, 20, 30), preview.getCurrentTextColor());
		assertEquals(Color.rgb(10, 20, 30), PreferenceUtil.getColor(a));
		assertEquals(0, PreferenceUtil.getFontTextureCategory(a));
	}

	// Style row 2 is expected to give a green glow with radius 10 and no vertical offset.
	@Test
	public void styleRowAndShadowColoursSetTheShadow() {
		TextArtActivity_New a = startWithQuote("Glow");
		TextView preview = TextArtActivity_New.mTxtPreview;
		click(a, R.id.btnStyle);
		View row = ((ViewGroup) a.findViewById(R.id.listView_style)).getChildAt(2);
		row.findViewById(R.id.textViewFont).performClick();
		idle();
		assertEquals(10f, preview.getShadowRadius(), 0.001f);
		assertEquals(0f, preview.getShadowDy(), 0.001f);
		assertEquals(Color.GREEN, preview.getShadowColor());

		// Swatch 3 changes only the shadow colour and keeps the radius of 10, while swatch 0 opens
		// the same RGB picker that palette cell 0 uses.
		LinearLayout swatches = (LinearLayout) a.findViewById(R.id.linearLayout_color);
		swatches.getChildAt(3).performClick();
		idle();
		assertEquals(Color.parseColor("#9b27b0"), preview.getShadowColor());
		assertEquals(10f, preview.getShadowRadius(), 0.001f);

		swatches.getChildAt(0).performClick();
		idle();
		pick(200, 100, 0);
		assertEquals(Color.rgb(200, 100, 0), preview.getShadowColor());
		assertEquals(Color.rgb(200, 100, 0), PreferenceUtil.getShadowColor(a));
		// Opening the texture panel must hide the style panel.
		click(a, R.id.btnShader);
		assertEquals(View.GONE, a.findViewById(R.id.linearLayout_style).getVisibility());
	}

	// Background row 2 must map to COLOR_ARRAY[2]. The last check on the rendered pixel expects
	// that colour to be near pure red.
	@Test
	public void backgroundColourAndTransparencyBar() {
		TextArtActivity_New a = startWithQuote("Boxed");
		TextView preview = TextArtActivity_New.mTxtPreview;
		click(a, R.id.btntextbg);
		itemClick(a, R.id.bg_list, 2);
		assertEquals(Constant.COLOR_ARRAY[2], ((ColorDrawable) preview.getBackground()).getColor());

		((SeekBar) a.findViewById(R.id.seekbar_bg_transparency)).setProgress(40);
		idle();
		// Bar progress 40 gives alpha 255 - 40 = 215, and the rendered corner pixel must show the
		// same alpha within 1.
		assertEquals(215, preview.getBackground().getAlpha());
		int corner = render(preview).getPixel(1, 1);
		assertEquals(215, Color.alpha(corner), 1);
		assertTrue(Color.red(corner) > 240 && Color.blue(corner) < 10);
	}

	// Opened from a non-emoji start with no quote. The tab host must hold 3 tabs, and switching to
	// tab 1 must move the pager to page 1.
	@Test
	public void textureTabsApplyTheTappedTextureWhichSurvivesTyping() {
		TextArtActivity_New a = start(new Intent().putExtra("isFromEmoji", false));
		TextView preview = TextArtActivity_New.mTxtPreview;
		TabHost tabs = (TabHost) a.findViewById(R.id.tabhost);
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		assertEquals(3, tabs.getTabWidget().getTabCount());
		tabs.setCurrentTab(1);
		assertEquals(1, pager.getCurrentItem());
		tabs.setCurrentTab(0);
		idle();

		EditText edit = (EditText) a.findViewById(R.id.editText);
		// Texture indices 0 and 12 are tried, and the check on index + 1 reads Constant.candy up
		// to index 13.
		for (int index : new int[] { 0, 12 }) {
			tapTexture(a, index);
			Shader tapped = preview.getPaint().getShader();
			assertTrue(tapped instanceof BitmapShader);

			// Typing rebuilds the shader as a new object. The rendered text must match a freshly
			// built shader for the same texture pixel for pixel, and differ from the next
			// texture's shader.
			edit.setText("Texture " + index);
			idle();
			assertNotSame(tapped, preview.getPaint().getShader());
			Bitmap typed = render(preview);
			preview.getPaint().setShader(shader(a, index));
			assertTrue(typed.sameAs(render(preview)));
			preview.getPaint().setShader(shader(a, index + 1));
			assertFalse(typed.sameAs(render(preview)));
		}
	}

	// Mirror tiling on both axes, so that this shader draws the same pixels as the one the screen
	// builds; otherwise sameAs would fail.
	private static Shader shader(Activity a, int index) {
		return new BitmapShader(BitmapFactory.decodeResource(a.getResources(),
				Constant.candy[index]), Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
	}

	// The radio buttons are exclusive, so choosing italic drops bold. Ticking chk_full twice must
	// restore the width measured before the first tick.
	@Test
	public void boldItalicAndFullWidth() {
		TextArtActivity_New a = startWithQuote("Style");
		TextView preview = TextArtActivity_New.mTxtPreview;
		click(a, R.id.rdo_Bold);
		assertTrue(preview.getTypeface().isBold());
		click(a, R.id.rdo_Italic);
		assertTrue(preview.getTypeface().isItalic());
		assertFalse(preview.getTypeface().isBold());
		click(a, R.id.rdo_normal);
		assertEquals(Typeface.NORMAL, preview.getTypeface().getStyle());

		int narrow = preview.getWidth();
		click(a, R.id.chk_full);
		int parent = ((View) preview.getParent()).getWidth();
		assertEquals(parent, preview.getWidth());
		assertTrue(narrow < parent);
		click(a, R.id.chk_full);
		assertEquals(narrow, preview.getWidth());
	}

	// The first two bytes checked, 0x89 and 'P', begin the PNG file signature. The decoded bitmap
	// must match the preview's width and height, and the activity must finish.
	@Test
	public void doneReturnsPngOfThePreviewSize() {
		TextArtActivity_New a = startWithQuote("Save me");
		View preview = TextArtActivity_New.mTxtPreview;
		clickButton(a, "Done");

		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("Save me", shadowOf(a).getResultIntent().getStringExtra("quotes"));
		byte[] png = shadowOf(a).getResultIntent().getByteArrayExtra("Image");
		assertEquals((byte) 0x89, png[0]);
		assertEquals('P', png[1]);
		Bitmap bmp = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(preview.getWidth(), bmp.getWidth());
		assertEquals(preview.getHeight(), bmp.getHeight());
		assertTrue(a.isFinishing());
	}

	@Test
	public void emojiFlowBlankTextToastsAndBackCancels() {
		// A stored texture is not put back on emoji text.
		PreferenceUtil.setFontTextureCategory(RuntimeEnvironment.getApplication(), 1);
		// The BGColor extra becomes the photo view's plain background colour, and isFPQuotes is
		// echoed back when the screen is cancelled.
		TextArtActivity_New a = start(new Intent().putExtra("isFromEmoji", true)
				.putExtra("BGColor", Color.BLUE).putExtra("isFPQuotes", true));
		ImageView photo = (ImageView) a.findViewById(R.id.imageview_photo);
		assertEquals(Color.BLUE, ((ColorDrawable) photo.getBackground()).getColor());

		((EditText) a.findViewById(R.id.editText)).setText("   ");
		// Text made only of spaces counts as empty: Done shows a toast and the screen stays open,
		// while Back cancels and finishes.
		idle();
		assertNull(TextArtActivity_New.mTxtPreview.getPaint().getShader());
		clickButton(a, "Done");
		assertEquals(a.getString(R.string.msg_enter_some_txt), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		clickButton(a, "Back");
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("isFPQuotes", false));
		assertTrue(a.isFinishing());
	}
}
