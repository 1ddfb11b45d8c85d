/*
 * Drives StickerActivity under Robolectric through its user flows. Each test builds the editor
 * from an intent, then either presses its click handlers or sends touch events to its StickerView.
 * The screens the editor starts are answered by feeding results back through the activity shadow.
 * Pictures and text-art results are single-colour PNGs, so a drawn sticker or a saved file is
 * checked by reading one pixel at a computed point. A new sticker is expected at the screen
 * centre, and the main looper is idled after setup and after each gesture so posted work runs
 * before any assertion.
 */
package com.elmelix.photoquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elmelix.photoquotes.quotes_tab.QuotesCategoryListActivity;
import com.elmelix.photoquotes.quotes_tab.QuotesSelectionActivity;
import com.elmelix.photoquotes.tab.TabActivity;
import com.elmelix.photoquotes.util.Constant;
import com.elmelix.photoquotes.view.Image;
import com.elmelix.photoquotes.view.StickerView;
import com.elmelix.stubs.MediaStoreStandIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 12 (as the editor joins it), 13 and 14: StickerActivity and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { FrameworkTabHost.class, FrameworkTabHost.Spec.class })
public class StickerActivityTest {
	// These are opaque ARGB values, so they compare equal to what getPixel returns from the
	// single-colour PNGs.
	private static final int BLUE = 0xFF0000FF, GREEN = 0xFF00FF00, RED = 0xFFFF0000;
	// Both the picked photo and the editor's Picture Quotes folder live under this directory.
	private final File storage = Environment.getExternalStorageDirectory();
	// Advanced by tap so that each gesture gets its own, later down time.
	private long time;

	@Before
	public void setUp() {
		// StickerView.mbitmap and Constant.TEMPOBJECT are static, so they are cleared here;
		// otherwise a picture or an edited sticker from an earlier test would carry into the next.
		// The provider registered below answers the "media" authority that MediaStore URIs use.
		StickerView.mbitmap = null;
		Constant.TEMPOBJECT = null;
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
	}

	@Test
	public void launcherOpensTheEditorWithItsControls() throws Exception {
		// Resolves the launcher entry the way the system would, limited to this package; exactly
		// one activity is expected, and it is then built from its class name.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0);
		assertEquals(1, found.size());
		Class<?> cls = Class.forName(found.get(0).activityInfo.name);
		Activity activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), launch)
				.setup().get();
		idle();
		View stickerView = activity.findViewById(R.id.stickerView);
		// After idling, the sticker view must be laid out with a real height.
		assertTrue(stickerView instanceof StickerView && stickerView.getHeight() > 0);
		StringBuilder words = new StringBuilder();
		collectButtons((ViewGroup) activity.getWindow().getDecorView(), words);
		// collectButtons puts a space before each shown button's text, hence the leading space;
		// the order is the depth-first order of the layout.
		assertEquals(" Photo Backgrounds Famous Emoji Quote Manage Save", words.toString());
	}

	@Test
	public void pickerButtonsOpenTabActivityInTheirModes() {
		StickerActivity activity = editor(new Intent());
		activity.onClickPhoto(null);
		activity.onClickBackgrounds(null);
		activity.onClickFamousPeople(null);
		activity.onClickEmoji(null);
		// the latest started first
		String[] modes = { "false false true", "false true false", "false false false",
				"true false false" };
		// Each mode reads onlyGallery, isFPQuotes and isEmojiQuotes. Because isEmojiQuotes
		// defaults to true here, a "false" in that place proves the button sent the extra
		// explicitly. Read latest first, the four modes belong to emoji, famous people,
		// backgrounds and photo.
		for (String mode : modes) {
			Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
			assertEquals(TabActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(mode, intent.getBooleanExtra("onlyGallery", false) + " "
					+ intent.getBooleanExtra("isFPQuotes", false) + " "
					+ intent.getBooleanExtra("isEmojiQuotes", true));
		}
	}

	@Test
	public void pickedPhotoBecomesThePicture() throws Exception {
		StickerActivity activity = editor(new Intent());
		activity.onClickPhoto(null);
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		// A plain photo pick sets the background picture and starts nothing further.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("url", picture(GREEN)).putExtra("isFPQuotes", false));
		assertEquals(GREEN, StickerView.mbitmap.getPixel(0, 0));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void famousPersonPickOpensTheirQuotesThenTextArt() throws Exception {
		StickerActivity activity = editor(new Intent());
		activity.onClickFamousPeople(null);
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		// With isFPQuotes true, the same pick also opens the chosen person's quotes, passing the
		// quoteUrl on.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent()
				.putExtra("url", picture(GREEN)).putExtra("isFPQuotes", true)
				.putExtra("quoteUrl", "twain.json"));
		assertEquals(GREEN, StickerView.mbitmap.getPixel(0, 0));
		Intent quotes = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(QuotesSelectionActivity.class.getName(), quotes.getComponent().getClassName());
		assertEquals("famouspplquot", quotes.getStringExtra("categoryName"));
		assertEquals("twain.json", quotes.getStringExtra("quoteUrl"));
		assertFalse(quotes.getBooleanExtra("isManageEnable", true));
		assertTrue(quotes.getBooleanExtra("isFpQuotes", false));

		// The chosen quote then goes on to the text-art screen, still flagged as a famous-person
		// quote.
		shadowOf(activity).receiveResult(quotes, Activity.RESULT_OK,
				new Intent().putExtra("quotes", "Be yourself.").putExtra("isFPQuotes", true));
		Intent textArt = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(TextArtActivity_New.class.getName(), textArt.getComponent().getClassName());
		assertEquals("Be yourself.", textArt.getStringExtra("quotes"));
		assertTrue(textArt.getBooleanExtra("isFPQuotes", false));
	}

	@Test
	public void emojiPickOpensTextArtForTyping() throws Exception {
		StickerActivity activity = editor(new Intent());
		activity.onClickEmoji(null);
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("url", picture(RED)).putExtra("isEmojiQuotes", true));
		assertEquals(RED, StickerView.mbitmap.getPixel(0, 0));
		Intent textArt = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(TextArtActivity_New.class.getName(), textArt.getComponent().getClassName());
		assertTrue(textArt.getBooleanExtra("isFromEmoji", false));
		assertNull(textArt.getStringExtra("quotes"));
		// white text is typed on a dark backdrop; the typed text is what the sticker's edit opens
		assertTrue(Color.luminance(textArt.getIntExtra("BGColor", Color.WHITE)) < 0.5f);
		shadowOf(activity).receiveResult(textArt, Activity.RESULT_OK,
				art(BLUE, 40, 20).putExtra("quotes", "Typed"));
		float[] c = centre();
		// At scale 1 the 40x20 sticker reaches 20 px either side of the centre and 10 px above and
		// below it. The first tap shows its border; the second lands on its top-right corner,
		// where the edit button sits.
		tap(activity, c[0], c[1]);
		tap(activity, c[0] + 20, c[1] - 10);
		assertEquals("Typed", shadowOf(activity).getNextStartedActivityForResult().intent
				.getStringExtra("quotes"));
	}

	@Test
	public void quoteFromTheListOpensTextArtAndManageOpensTheListInManageMode() {
		StickerActivity activity = editor(new Intent());
		activity.onClickQuote(null);
		Intent list = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(QuotesCategoryListActivity.class.getName(), list.getComponent().getClassName());
		assertFalse(list.getBooleanExtra("isManageEnable", true));
		shadowOf(activity).receiveResult(list, Activity.RESULT_OK,
				new Intent().putExtra("quotes", "Love is all."));
		Intent textArt = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(TextArtActivity_New.class.getName(), textArt.getComponent().getClassName());
		assertEquals("Love is all.", textArt.getStringExtra("quotes"));
		// isFPQuotes defaults to true in this read, so the editor must send false explicitly.
		assertFalse(textArt.getBooleanExtra("isFPQuotes", true));

		// Manage uses a plain start, not one that waits for a result, and carries no extras at
		// all.
		activity.onClickManageQuotes(null);
		Intent manage = shadowOf(activity).getNextStartedActivity();
		assertEquals(QuotesCategoryListActivity.class.getName(), manage.getComponent().getClassName());
		assertNull(manage.getExtras());
	}

	@Test
	public void textArtResultBecomesADrawnSticker() {
		StickerActivity activity = editor(new Intent());
		Intent textArt = sendQuote(activity, "Hello");
		// A cancelled result must add no sticker; the same request answered OK then adds one.
		shadowOf(activity).receiveResult(textArt, Activity.RESULT_CANCELED, new Intent());
		assertEquals(0, stickers(activity).size());

		shadowOf(activity).receiveResult(textArt, Activity.RESULT_OK, art(RED, 60, 30));
		assertEquals(1, stickers(activity).size());
		float[] c = centre();
		// The centre pixel of the composited texture shows the red sticker drawn over the picture.
		assertEquals(RED, view(activity).getTextureBitmap().getPixel((int) c[0], (int) c[1]));
	}

	@Test
	public void touchShowsOneBorderEachEditRestylesItsOwnStickerInPlaceAndDeleteRemoves() {
		StickerActivity activity = editor(new Intent());
		Intent textArt = sendQuote(activity, "Wide");
		shadowOf(activity).receiveResult(textArt, Activity.RESULT_OK,
				art(RED, 100, 40).putExtra("quotes", "Wide"));
		Image wide = stickers(activity).get(0);
		textArt = sendQuote(activity, "Small");
		shadowOf(activity).receiveResult(textArt, Activity.RESULT_OK,
				art(GREEN, 40, 20).putExtra("quotes", "Small"));
		Image small = stickers(activity).get(1);
		// Both stickers are centred on the screen: the wide one spans c±50 by c±20, and the small
		// one c±20 by c±10. A tap at the centre is expected to pick the small one, which was added
		// later.
		float[] c = centre();

		tap(activity, c[0], c[1]);
		assertTrue(small.isDeleteButtonClicked(c[0] - 20, c[1] - 10));
		// x = c-40 lies inside the wide sticker but outside the small one, so the border moves and
		// only the wide sticker's delete corner answers afterwards.
		tap(activity, c[0] - 40, c[1]);
		assertTrue(wide.isDeleteButtonClicked(c[0] - 50, c[1] - 20));
		assertFalse(small.isDeleteButtonClicked(c[0] - 20, c[1] - 10));

		// dragged away, the wide sticker's edit opens its own quote, not the last one added
		tap(activity, c[0] - 40, c[1], c[0] - 10, c[1] + 40);
		// The drag above moves the wide sticker by (+30, +40), to centre (c+30, c+40). Its
		// top-right corner is then at (c+30+50, c+40-20) = (c+80, c+20), which is where this tap
		// hits its edit button.
		tap(activity, c[0] + 80, c[1] + 20);
		// Opening the edit records the sticker being edited in Constant.TEMPOBJECT.
		assertSame(wide, Constant.TEMPOBJECT);
		Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(TextArtActivity_New.class.getName(), edit.getComponent().getClassName());
		assertEquals("Wide", edit.getStringExtra("quotes"));
		shadowOf(activity).receiveResult(edit, Activity.RESULT_OK,
				art(BLUE, 100, 40).putExtra("quotes", "Wide"));
		// The edited sticker is replaced by a new object, so the count stays 2 while the old
		// instance is gone. The moved centre (c+30, c+40) turns blue, showing that the replacement
		// kept its place.
		assertEquals(2, stickers(activity).size());
		assertFalse(stickers(activity).contains(wide));
		assertEquals(BLUE, view(activity).getTextureBitmap().getPixel((int) c[0] + 30,
				(int) c[1] + 40));

		// The wide sticker now covers y from c+20 to c+60, so a tap at the centre hits only the
		// small one; the second tap lands on its delete corner at (c-20, c-10).
		tap(activity, c[0], c[1]);
		tap(activity, c[0] - 20, c[1] - 10);
		assertEquals(1, stickers(activity).size());
		assertFalse(stickers(activity).contains(small));
	}

	@Test
	public void saveWritesThePictureWithoutBordersAndNamesIt() throws Exception {
		// The blue photo passed as url becomes the picture under the sticker.
		StickerActivity activity = editor(new Intent().putExtra("url", picture(BLUE)));
		shadowOf(activity).receiveResult(sendQuote(activity, "Hi"), Activity.RESULT_OK,
				art(GREEN, 40, 20));
		float[] c = centre();
		// This tap leaves the sticker's border and buttons showing at the moment of saving.
		tap(activity, c[0], c[1]);
		activity.onClickSave(null);

		File[] saved = new File(storage, "Picture Quotes").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("quote_\\d+\\.png"));
		assertEquals("Saved " + saved[0].getPath(), ShadowToast.getTextOfLatestToast());
		Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(GREEN, png.getPixel((int) c[0], (int) c[1]));
		// where the delete button would be drawn, only the picture shows
		assertEquals(BLUE, png.getPixel((int) c[0] - 24, (int) c[1] - 14));
		// Saving from the editor's own launch keeps it open.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void otherAppGetsTheSavedPicturesUriThroughTabActivity() throws Exception {
		String photo = picture(GREEN);
		// selectedImagePath hands the picked photo to the editor, marked as a request from another
		// app.
		Activity tab = Robolectric.buildActivity(TabActivity.class, new Intent()).setup().get();
		idle();
		((TabActivity) tab).selectedImagePath(photo, null, null);
		Intent editorIntent = shadowOf(tab).getNextStartedActivityForResult().intent;
		assertEquals(StickerActivity.class.getName(), editorIntent.getComponent().getClassName());
		assertEquals(photo, editorIntent.getStringExtra("url"));
		assertTrue(editorIntent.getBooleanExtra("isIntentFromOtherApp", false));

		StickerActivity editor = editor(editorIntent);
		editor.onClickSave(null);
		// In that mode saving finishes the editor with RESULT_OK, and its result is then passed
		// back to the tab screen as the system would.
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		shadowOf(tab).receiveResult(editorIntent, Activity.RESULT_OK,
				shadowOf(editor).getResultIntent());

		assertTrue(tab.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(tab).getResultCode());
		// The tab screen finishes in turn and returns a content URI. MediaStoreStandIn resolves
		// that URI to a file under Picture Quotes, and its stream decodes to the saved picture.
		Uri uri = shadowOf(tab).getResultIntent().getData();
		Cursor cursor = tab.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		assertTrue(cursor.moveToFirst());
		String path = cursor.getString(0);
		assertTrue(path.startsWith(new File(storage, "Picture Quotes").getPath()));
		assertEquals(GREEN, BitmapFactory.decodeStream(tab.getContentResolver()
				.openInputStream(uri)).getPixel(5, 200));
	}

	private static StickerActivity editor(Intent intent) {
		// setClass fixes the component, so intents built elsewhere, such as the one the tab screen
		// started, also launch the editor.
		intent.setClass(RuntimeEnvironment.getApplication(), StickerActivity.class);
		StickerActivity activity = Robolectric.buildActivity(StickerActivity.class, intent)
				.setup().get();
		// Idling runs the work posted during setup, such as layout, before the test acts.
		idle();
		return activity;
	}

	/** the quote flow up to the text-art screen; returns that screen's intent */
	private static Intent sendQuote(StickerActivity activity, String quote) {
		activity.onClickQuote(null);
		Intent list = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(list, Activity.RESULT_OK,
				new Intent().putExtra("quotes", quote));
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	/** a text-art result: a PNG of one colour */
	private static Intent art(int colour, int width, int height) {
		// The PNG bytes go under the "Image" extra, the form in which these tests hand a text-art
		// result back to the editor.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		return new Intent().putExtra("Image", png.toByteArray());
	}

	/** where a new sticker is centred: the middle of the screen */
	private static float[] centre() {
		// These coordinates are fed straight into the view's touch events and read back from its
		// texture, so the tests take the view's coordinates to match the display's.
		DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		return new float[] { dm.widthPixels / 2f, dm.heightPixels / 2f };
	}

	private static StickerView view(Activity activity) {
		return (StickerView) activity.findViewById(R.id.stickerView);
	}

	private static List<Image> stickers(Activity activity) {
		return view(activity).getImages();
	}

	/** a finger down at the first x, y pair, moved through the others, lifted at the last */
	private void tap(Activity activity, float... xy) {
		// A fresh down time for each gesture keeps consecutive taps from sharing one.
		time += 1000;
		// The loop steps over the pairs and one step past the end, giving pairs + 1 events. tap(a,
		// x, y) sends a down at (x, y) and then, at i == 2, an up. Four values send a down, a move
		// to the second point, then an up.
		for (int i = 0; i <= xy.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == xy.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// On the extra last step the index is clamped to the final pair, so the up lands on
			// the last point; for four values, i = 4 gives at = 2.
			int at = Math.min(i, xy.length - 2);
			MotionEvent event = MotionEvent.obtain(time, time, action, xy[at], xy[at + 1], 0);
			view(activity).dispatchTouchEvent(event);
			event.recycle();
		}
		// Lets anything the view posted in response, such as starting an activity, run before the
		// caller checks.
		idle();
	}

	/** a 40x30 picture of one colour under external storage */
	private String picture(int colour) throws Exception {
		// Every call writes the same file, so the latest colour replaces the previous one.
		File file = new File(storage, "DCIM/Camera/photo.png");
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getAbsolutePath();
	}

	private static void collectButtons(ViewGroup group, StringBuilder words) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Only visible buttons count, and a Button is not searched further; other groups are
			// searched depth-first in child order.
			if (child instanceof Button && child.isShown()) {
				words.append(' ').append(((Button) child).getText());
			} else if (child instanceof ViewGroup) {
				collectButtons((ViewGroup) child, words);
			}
		}
	}

	private static void idle() {
		// Runs every task queued on the main looper, including ones the activity posted.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
