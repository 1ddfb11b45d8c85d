/*
 * Robolectric tests that start TabActivity with the extras the editor passes and check what each
 * picture picker lists and returns: gallery albums, web categories, Flickr search, famous people
 * and emoji. Before each test WebStandIn is started and MediaStoreStandIn is registered as the
 * "media" content provider; gallery photos are real PNG files written under external storage. Web
 * picks are expected to save the picture to fbsource.png under external storage and return that
 * path as "url", with extra fields that depend on the mode. The ImageLoader singleton is destroyed
 * after each test, and the helpers poll the main looper because downloads finish on other threads.
 */
package com.elmelix.photoquotes.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmelix.photoquotes.FrameworkTabHost;
import com.elmelix.photoquotes.R;
import com.elmelix.photoquotes.flicker.FlickrImageItem;
import com.elmelix.photoquotes.util.Constant;
import com.elmelix.photoquotes.webcategoryimages.CategoryPhotosView;
import com.elmelix.photoquotes.webcategoryimages.WebPictures;
import com.elmelix.stubs.MediaStoreStandIn;
import com.elmelix.stubs.WebStandIn;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The picture pickers of TabActivity, started with the extras the editor passes: gallery albums
 * from the MediaStore stand-in, web categories, Flickr search, famous people and emoji from the
 * web stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { FrameworkTabHost.class, FrameworkTabHost.Spec.class })
public class PickersTest {

	// External storage root: gallery photos are written here and the pickers save a chosen web
	// picture here.
	private final File storage = Environment.getExternalStorageDirectory();
	// The file every web pick is expected to save to and return; tests read its top-left pixel to
	// tell which picture was saved.
	private final String savedPath = storage + "/fbsource.png";

	@Before
	public void setUp() throws Exception {
		WebStandIn.start();
		// Registered under the "media" authority so MediaStore queries made by the activity reach
		// MediaStoreStandIn.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
	}

	@After
	public void tearDown() {
		// The loader is a process-wide singleton: let the next test initialise it afresh.
		if (ImageLoader.getInstance().isInited()) {
			// Destroyed only when initialised, since a test that never loads images leaves it
			// uninitialised.
			ImageLoader.getInstance().destroy();
		}
	}

	@Test
	public void galleryPhotoPathComesBack() throws Exception {
		// Two photos in DCIM/Camera and one in Pictures/Trip; b is written after a, so it is the
		// newer of the two.
		picture("DCIM/Camera/a.png", 0xFF00FF00);
		String newer = picture("DCIM/Camera/b.png", 0xFF0000FF);
		picture("Pictures/Trip/c.jpg", 0xFFFF0000);
		// Started rotated so the album view is checked after the fragment has been rebuilt.
		Activity activity = startRotated(extras(true, false, false));

		ViewGroup layout = (ViewGroup) activity.findViewById(R.id.layoutGalleryPhoto);
		// Two albums, Camera and Trip, one tile each.
		assertEquals(2, layout.getChildCount());
		ViewGroup camera = (ViewGroup) layout.getChildAt(0);
		TextView title = (TextView) camera.getChildAt(1);
		// A tile's second child is its title: the album name and its photo count.
		assertEquals("Camera (2)", title.getText().toString());
		int back = ((ColorDrawable) ((View) layout.getParent()).getBackground()).getColor();
		// The title must differ in luminance from the background behind the albums by more than
		// 0.5, so it is readable.
		assertTrue(Math.abs(Color.luminance(back) - Color.luminance(title.getCurrentTextColor())) > 0.5f);
		// Tapping an album replaces the album tiles with that album's photos.
		camera.performClick();
		idle();

		// The album's two photos, newest first, in one row with a filler cell.
		assertEquals(1, layout.getChildCount());
		assertEquals(3, ((ViewGroup) layout.getChildAt(0)).getChildCount());
		((ViewGroup) layout.getChildAt(0)).getChildAt(0).performClick();
		// A gallery pick returns the file's own path and no licence, and finishes the picker.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(newer, result.getStringExtra("url"));
		assertNull(result.getStringExtra("licence"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void galleryWithoutAlbumsToastsAndFinishes() throws Exception {
		// No photos were written, so the MediaStore query finds no album.
		Activity activity = start(extras(true, false, false));
		assertEquals(activity.getString(R.string.msg_no_album_found),
				ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		// Nothing is returned, so the result stays RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	@Test
	public void webCategoryTileListsItsPicturesAndTapReturnsSavedPicture() throws Exception {
		Activity activity = start(extras(false, false, false));
		// The wedding tile loads that category's picture feed.
		activity.findViewById(R.id.contaier_weddingimage).performClick();
		final GridView grid = (GridView) activity.findViewById(R.id.gridview_web_images);
		// The feed arrives off the main thread; the wait holds until the grid has an adapter with
		// both entries.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getCount() == 2;
			}
		});
		assertEquals("Wedding rings", ((WebPictures) grid.getItemAtPosition(0)).name);
		assertEquals("Bouquet", ((WebPictures) grid.getItemAtPosition(1)).name);
		assertEquals(View.VISIBLE, grid.getVisibility());

		// The tapped entry's picture is downloaded, saved to savedPath and returned.
		Intent result = tapAndWaitForResult(activity, grid, 0);
		assertEquals(savedPath, result.getStringExtra("url"));
		// The saved pixel matching the colour expected for entry 0 shows the tapped picture, not
		// another, was saved.
		assertEquals(0xFFE53935, pixel(savedPath));
	}

	@Test
	public void flickrSearchListsMatchesAndTapReturnsPhotoWithLicence() throws Exception {
		Activity activity = start(extras(false, false, false));
		EditText search = (EditText) activity.findViewById(R.id.txtViewSearch);
		// Text of spaces only counts as empty: a toast, no search, and the picker stays open.
		search.setText("  ");
		activity.findViewById(R.id.btnSearch).performClick();
		idle();
		assertEquals("Please enter some text to search.", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		search.setText("SUNSET");
		activity.findViewById(R.id.btnSearch).performClick();
		final GridView grid = (GridView) activity.findViewById(R.id.gridview_web_images);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the Flickr adapter itself, not merely for some adapter on the shared
				// grid.
				return grid.getAdapter() instanceof com.elmelix.photoquotes.flicker.FlickrAdapter;
			}
		});
		assertEquals(2, grid.getCount());
		assertEquals("Orange sunset behind the mountains",
				((FlickrImageItem) grid.getItemAtPosition(1)).getTitle());

		// A Flickr pick also returns the photo's page URL under "licence".
		Intent result = tapAndWaitForResult(activity, grid, 1);
		assertEquals(savedPath, result.getStringExtra("url"));
		assertEquals("https://www.flickr.com/photos/23456789@N02/31000000002/",
				result.getStringExtra("licence"));
		// The full photo (_c, 320x240), not its square thumbnail.
		Bitmap saved = BitmapFactory.decodeFile(savedPath);
		assertEquals(320, saved.getWidth());
		assertEquals(240, saved.getHeight());
	}

	@Test
	public void flickrSearchWithoutMatchesOnlyWarns() throws Exception {
		Activity activity = start(extras(false, false, false));
		((EditText) activity.findViewById(R.id.txtViewSearch)).setText("zebra");
		activity.findViewById(R.id.btnSearch).performClick();
		// With no matches the warning becomes visible, the options stay shown and the picker does
		// not finish.
		final View warning = activity.findViewById(R.id.textWarn2);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return warning.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.VISIBLE, activity.findViewById(R.id.container_options).getVisibility());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void famousPeopleGridReturnsPictureWithQuoteUrl() throws Exception {
		// Famous-people mode, started rotated so the grid is loaded again by the rebuilt fragment.
		Activity activity = startRotated(extras(false, true, false));
		final GridView grid = (GridView) activity.findViewById(R.id.gridview_web_images);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null;
			}
		});
		// The feed's last entry is dropped.
		assertEquals(3, grid.getCount());
		// The category section labels are hidden in this mode.
		for (int label : new int[] { R.id.textViewFamily, R.id.textViewFamous, R.id.textViewFunny })
			assertEquals(View.GONE, activity.findViewById(label).getVisibility());
		assertEquals("Mark Twain", ((WebPictures) grid.getItemAtPosition(1)).name);

		Intent result = tapAndWaitForResult(activity, grid, 1);
		assertEquals(savedPath, result.getStringExtra("url"));
		// The tapped person's quotes file comes back as quoteUrl with isFPQuotes true, which is
		// what the quote screen needs to fetch that person's quotes.
		assertEquals("twain.json", result.getStringExtra("quoteUrl"));
		assertTrue(result.getBooleanExtra("isFPQuotes", false));
		assertEquals(0xFF607D8B, pixel(savedPath));
	}

	@Test
	public void emojiGridReturnsPicture() throws Exception {
		Activity activity = start(extras(false, false, true));
		final GridView grid = (GridView) activity.findViewById(R.id.gridview_web_images);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null;
			}
		});
		// The feed's last entry is dropped.
		assertEquals(4, grid.getCount());

		Intent result = tapAndWaitForResult(activity, grid, 2);
		assertEquals(savedPath, result.getStringExtra("url"));
		// Emoji mode flags the result with isEmojiQuotes and sends no quotes file.
		assertTrue(result.getBooleanExtra("isEmojiQuotes", false));
		assertNull(result.getStringExtra("quoteUrl"));
		assertEquals(0xFFFFC107, pixel(savedPath));
	}

	@Test
	public void offlineCategoryAsksForInternetAndSearchOnlyToasts() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment
				.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null active network info is how the shadow reports no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Activity activity = start(extras(false, false, false));
		activity.findViewById(R.id.contaier_loveimage).performClick();
		// Instead of loading, the category view puts the check-internet text in this message view
		// and hides the grid.
		final TextView message = (TextView) activity.findViewById(R.id.textview_msg);
		final String checkInternet = activity.getString(R.string.lable_check_internet);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return message.getText().toString().equals(checkInternet);
			}
		});
		assertEquals(View.GONE, activity.findViewById(R.id.gridview_web_images).getVisibility());

		((EditText) activity.findViewById(R.id.txtViewSearch)).setText("sunset");
		// Search while offline only shows a toast.
		activity.findViewById(R.id.btnSearch).performClick();
		idle();
		assertEquals("Please check internet connection.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void getImageContentUriFindsInsertsOrGivesNull() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File listed = new File(picture("DCIM/Camera/a.png", 0xFF00FF00));
		Uri found = TabActivity.getImageContentUri(context, listed);
		// The trailing row id is stripped, leaving the external images table: the file already
		// listed in the MediaStore is found.
		assertEquals("content://media/external/images/media/", found.toString()
				.replaceAll("\\d+$", ""));

		// A copy outside the listed files has no MediaStore row yet.
		File elsewhere = new File(context.getFilesDir(), "edited.png");
		Files.write(elsewhere.toPath(), Files.readAllBytes(listed.toPath()));
		// For an existing file with no row a new row is inserted, giving a URI other than the
		// first file's.
		Uri inserted = TabActivity.getImageContentUri(context, elsewhere);
		assertNotNull(inserted);
		assertFalse(inserted.equals(found));
		// Now it has a row, so the query finds the same one.
		assertEquals(inserted, TabActivity.getImageContentUri(context, elsewhere));
		assertEquals(found, TabActivity.getImageContentUri(context, listed));

		// A file that does not exist gives null.
		assertNull(TabActivity.getImageContentUri(context, new File(storage, "gone.png")));
	}

	@Test
	public void saveJsonFileOnSDWritesTheFile() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View root = LayoutInflater.from(activity).inflate(R.layout.activity_bg, null);
		// Built directly on the remote photo container of the activity_bg layout, without starting
		// TabActivity.
		CategoryPhotosView view = new CategoryPhotosView(activity,
				(RelativeLayout) root.findViewById(R.id.layout_remote_photo), null);
		view.saveJsonFileOnSD("bday.json", "{\"images\":[]}");
		// Unlike the quote screen, this writes straight into JSON under Constant.jsonPath, with no
		// category folder.
		File saved = new File(Constant.jsonPath, "JSON/bday.json");
		assertEquals("{\"images\":[]}", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
	}

	// The three flags pick the mode: gallery only, famous people, emoji; all false gives the web
	// categories and Flickr search.
	private static Intent extras(boolean onlyGallery, boolean famousPeople, boolean emoji) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(),
				TabActivity.class);
		intent.putExtra("onlyGallery", onlyGallery);
		intent.putExtra("isFPQuotes", famousPeople);
		intent.putExtra("isEmojiQuotes", emoji);
		return intent;
	}

	private static Activity start(Intent intent) {
		// Run the looper once so work posted during start-up has happened before the test looks.
		Activity activity = Robolectric.buildActivity(TabActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	/** Starts the picker, then rebuilds it as a rotation does: its fragment is made anew. */
	private static Activity startRotated(Intent intent) {
		// recreate destroys the started activity and builds a new one, as a rotation would.
		Activity activity = Robolectric.buildActivity(TabActivity.class, intent).setup().recreate().get();
		idle();
		return activity;
	}

	/** Writes a 40x30 picture of one colour under external storage and returns its path. */
	private String picture(String relativePath, int colour) throws Exception {
		File file = new File(storage, relativePath);
		file.getParentFile().mkdirs();
		// 40x30 in one colour, saved as lossless PNG so the colour reads back unchanged.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getAbsolutePath();
	}

	private static int pixel(String path) {
		// Only the top-left pixel is checked, enough since each picture is one colour.
		return BitmapFactory.decodeFile(path).getPixel(0, 0);
	}

	private static Intent tapAndWaitForResult(final Activity activity, GridView grid,
			int position) throws Exception {
		// getChildAt takes an index among the visible children, which equals the position while
		// the grid is scrolled to its top.
		grid.performItemClick(grid.getChildAt(position), position,
				grid.getItemIdAtPosition(position));
		// A pick saves the picture off the main thread and then finishes; waiting for the finish
		// means the result is set.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		return shadowOf(activity).getResultIntent();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Background tasks post their results to the main looper: run it until the condition holds. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 300 rounds of 20 ms, about six seconds, before the final assert fails.
		for (int i = 0; i < 300 && !condition.call(); i++) {
			idle();
			Thread.sleep(20);
		}
		assertTrue(condition.call());
	}
}
