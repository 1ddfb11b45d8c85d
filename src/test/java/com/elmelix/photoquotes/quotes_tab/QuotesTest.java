/*
 * Robolectric tests that start the quote category list and the quote selection screen with the
 * intents the editor sends, then check the results they return, what they store through
 * PreferenceUtil and what their lists show. Constant.QUOTES_KEY_LIST and Constant.TEMPQUOTE are
 * static and are emptied before each test, while bookmarks and written quotes live in preferences
 * under a comma-terminated list of keys. The helpers build a row straight from a list's adapter,
 * click it or one of its buttons, and run the main looper so that posted work has finished before
 * the asserts. The network tests start WebStandIn and poll the looper until an adapter or a toast
 * shows up.
 */
package com.elmelix.photoquotes.quotes_tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelix.photoquotes.R;
import com.elmelix.photoquotes.util.Constant;
import com.elmelix.photoquotes.util.PreferenceUtil;
import com.elmelix.photoquotes.util.QuoteData;
import com.elmelix.photoquotes.util.QuoteTypes;
import com.elmelix.stubs.WebStandIn;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 (its quote part), 7, 8 and 9: the quote screens, started as the editor starts them. */
@RunWith(RobolectricTestRunner.class)
public class QuotesTest {
	/**
	 * The Robolectric application; preferences written through it are the ones the screens under
	 * test read back.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// These fields are static, so clearing them keeps keys and a picked quote from an earlier
		// test out of this one.
		Constant.QUOTES_KEY_LIST.clear();
		Constant.TEMPQUOTE = "";
	}

	@Test
	public void pickedQuoteComesBackThroughBothScreens() {
		// With isManageEnable false both screens are in pick mode, where tapping a quote returns
		// it instead of leaving the screen open.
		Intent start = new Intent(context, QuotesCategoryListActivity.class)
				.putExtra("isManageEnable", false);
		Activity list = Robolectric.buildActivity(QuotesCategoryListActivity.class, start)
				.setup().get();
		assertVolumeKeyPassesOn(list);
		// No bookmarks, so MyQuotes is left out and Love is the fourth row.
		Intent opened = tapRow(list, R.id.list_quotes_category, 3);
		// The list passes the chosen category's name and its own mode on to the selection screen
		// it opens.
		assertEquals("Love", opened.getStringExtra("categoryName"));
		assertFalse(opened.getBooleanExtra("isManageEnable", true));

		Activity quotes = Robolectric.buildActivity(QuotesSelectionActivity.class, opened)
				.setup().get();
		assertVolumeKeyPassesOn(quotes);
		tapRow(quotes, R.id.list_quotes, 1);
		// The expected text is read from QuoteData for the same column and index that was tapped,
		// so the test does not depend on the quote wording.
		String love1 = QuoteData.getListOfQuotes(context, QuoteTypes.COLUMN_Love).get(1);
		// A pick finishes the screen with RESULT_OK and the quote under "quotes", and isFPQuotes
		// false because the quote is not a famous person's.
		assertTrue(quotes.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(quotes).getResultCode());
		assertEquals(love1, shadowOf(quotes).getResultIntent().getStringExtra("quotes"));
		assertFalse(shadowOf(quotes).getResultIntent().getBooleanExtra("isFPQuotes", true));

		// Delivers the selection screen's result to the list as if it came back to
		// onActivityResult; the intent that was started is what matches it to the request.
		shadowOf(list).receiveResult(opened, Activity.RESULT_OK, shadowOf(quotes).getResultIntent());
		// The list does not show the quote; it finishes and hands the same quote to its own
		// caller, and also keeps it in Constant.TEMPQUOTE.
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals(love1, shadowOf(list).getResultIntent().getStringExtra("quotes"));
		assertEquals(love1, Constant.TEMPQUOTE);
	}

	/** Only Back closes a quote screen; a volume key goes on to the system. */
	private static void assertVolumeKeyPassesOn(Activity screen) {
		// False from onKeyDown means the key was not consumed, so the system still gets to act on
		// it.
		assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void bookmarkOnThenOffAndMyQuotesListedOnlyWhileOneExists() {
		// The controller is kept so the list can be paused and resumed later, which is when it is
		// expected to recheck the bookmarks.
		ActivityController<QuotesCategoryListActivity> list = Robolectric
				.buildActivity(QuotesCategoryListActivity.class).setup();
		// BirthDay heads the list while nothing is bookmarked, showing the MyQuotes row is absent.
		assertEquals("BirthDay", rowText(list.get(), R.id.list_quotes_category, 0));
		Intent opened = tapRow(list.get(), R.id.list_quotes_category, 3);
		Activity love = Robolectric.buildActivity(QuotesSelectionActivity.class, opened)
				.setup().get();
		// In manage mode a tap picks nothing.
		tapRow(love, R.id.list_quotes, 3);
		assertFalse(love.isFinishing());

		// The first click on row 3's bookmark icon stores that quote under the key "Love3", made
		// of the category and the row index, and appends the key with a trailing comma to the key
		// list.
		row(love, R.id.list_quotes, 3).findViewById(R.id.bookmark).performClick();
		assertEquals("bookmark added", ShadowToast.getTextOfLatestToast());
		assertEquals("Love3,", PreferenceUtil.getSuperKeyOfKeys(context));
		assertEquals(QuoteData.getListOfQuotes(context, QuoteTypes.COLUMN_Love).get(3),
				PreferenceUtil.getQuotesByKey(context, "Love3"));
		// Pausing and resuming makes the list rebuild, and with one bookmark stored MyQuotes is
		// now its first row.
		list.pause().resume();
		assertEquals("MyQuotes", rowText(list.get(), R.id.list_quotes_category, 0));

		// The same icon toggles: a second click removes the key from the list and leaves an empty
		// string as the stored quote.
		row(love, R.id.list_quotes, 3).findViewById(R.id.bookmark).performClick();
		assertEquals("Bookmark Removed", ShadowToast.getTextOfLatestToast());
		assertEquals("", PreferenceUtil.getSuperKeyOfKeys(context));
		assertEquals("", PreferenceUtil.getQuotesByKey(context, "Love3"));
		list.pause().resume();
		assertEquals("BirthDay", rowText(list.get(), R.id.list_quotes_category, 0));
	}

	@Test
	public void myQuotesListsBookmarksInKeyOrderAndDeleteRemovesOne() {
		// The quote text comes first and its key second.
		PreferenceUtil.setQuotesByKey(context, "Fun first", "Funny0");
		PreferenceUtil.setQuotesByKey(context, "Love fourth", "Love3");
		// The listing below follows this key order, Love3 before Funny0, not the order in which
		// the quotes were stored.
		PreferenceUtil.setSuperKeyOfKeys(context, "Love3,Funny0,");
		// With bookmarks present, row 0 of the category list is MyQuotes, so tapping it opens the
		// bookmark screen.
		Activity list = Robolectric.buildActivity(QuotesCategoryListActivity.class).setup().get();
		Activity mine = Robolectric.buildActivity(QuotesSelectionActivity.class,
				tapRow(list, R.id.list_quotes_category, 0)).setup().get();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.imgViewEditQuotes).getVisibility());
		assertEquals("Love fourth", rowText(mine, R.id.list_quotes, 0));
		assertEquals("Fun first", rowText(mine, R.id.list_quotes, 1));

		// In MyQuotes the bookmark icon deletes: the key leaves the list, its stored quote is
		// emptied and the adapter shrinks from 2 rows to 1.
		row(mine, R.id.list_quotes, 0).findViewById(R.id.bookmark).performClick();
		assertEquals("Funny0,", PreferenceUtil.getSuperKeyOfKeys(context));
		assertEquals("", PreferenceUtil.getQuotesByKey(context, "Love3"));
		assertEquals(1, list(mine, R.id.list_quotes).getAdapter().getCount());
		assertEquals("Fun first", rowText(mine, R.id.list_quotes, 0));
	}

	@Test
	public void writtenQuoteIsSavedAndListedAndAnEmptyOneOnlyToasts() {
		// Started directly with the extras the list sends for MyQuotes in manage mode.
		Intent start = new Intent(context, QuotesSelectionActivity.class)
				.putExtra("categoryName", "MyQuotes").putExtra("isManageEnable", true);
		Activity mine = Robolectric.buildActivity(QuotesSelectionActivity.class, start)
				.setup().get();
		// A non-empty text is saved, listed and dismisses the dialog.
		Dialog dialog = writeDialog(mine, "My own words");
		assertFalse(dialog.isShowing());
		// The first written quote gets the key "myquotes01".
		assertEquals("myquotes01,", PreferenceUtil.getSuperKeyOfKeys(context));
		assertEquals("My own words", PreferenceUtil.getQuotesByKey(context, "myquotes01"));
		assertEquals("My own words", rowText(mine, R.id.list_quotes, 0));

		// Empty text only shows a toast; the key list and the row count stay as they were.
		writeDialog(mine, "");
		assertEquals("Please add some quotes", ShadowToast.getTextOfLatestToast());
		assertEquals("myquotes01,", PreferenceUtil.getSuperKeyOfKeys(context));
		assertEquals(1, list(mine, R.id.list_quotes).getAdapter().getCount());

		// after a delete the new key is one that no saved quote uses
		writeDialog(mine, "Kindness is free");
		// Row 0 is "My own words" (key myquotes01), leaving "Kindness is free" stored as
		// myquotes11.
		row(mine, R.id.list_quotes, 0).findViewById(R.id.bookmark).performClick();
		writeDialog(mine, "Ten quiet minutes");
		// The next quote gets myquotes21, so it does not clash with the remaining myquotes11 even
		// though the list again has one entry.
		assertEquals("myquotes11,myquotes21,", PreferenceUtil.getSuperKeyOfKeys(context));
		assertEquals("Kindness is free", rowText(mine, R.id.list_quotes, 0));
		assertEquals("Ten quiet minutes", rowText(mine, R.id.list_quotes, 1));
	}

	@Test
	public void famousPersonsQuotesAreFetchedAndPicked() throws Exception {
		// Starts WebStandIn, from which the screen fetches the quotes file named by quoteUrl.
		WebStandIn.start();
		Activity quotes = famousPerson("einstein.json");
		final ListView list = list(quotes, R.id.list_quotes);
		// The fetch finishes off the main thread; this polls up to 300 times, 20 ms apart, running
		// the main looper each round so the posted adapter gets set.
		for (int i = 0; i < 300 && list.getAdapter() == null; i++) {
			idle();
			Thread.sleep(20);
		}
		// einstein.json yields two quotes.
		assertEquals(2, list.getAdapter().getCount());
		tapRow(quotes, R.id.list_quotes, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(quotes).getResultCode());
		Intent result = shadowOf(quotes).getResultIntent();
		assertEquals("Life is like riding a bicycle. To keep your balance you must keep moving.",
				result.getStringExtra("quotes"));
		// A famous person's quote comes back with isFPQuotes true so the caller can tell it apart
		// from a category quote.
		assertTrue(result.getBooleanExtra("isFPQuotes", false));
	}

	@Test
	public void noAnswerShowsNoNetworkConnection() throws Exception {
		WebStandIn.start();
		String message = context.getString(R.string.msg_no_network_connection);
		// The server has no such person, then the device has no network.
		Activity unknown = famousPerson("nobody.json");
		waitForToast(message);
		// On a failed fetch no adapter is set.
		assertNull(list(unknown, R.id.list_quotes).getAdapter());

		// Cleared so the second wait cannot be met by the first toast.
		ShadowToast.reset();
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null active network info is how the shadow reports no connection; the screen shows the
		// same message as for a missing file.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		famousPerson("einstein.json");
		waitForToast(message);
	}

	@Test
	public void previewDialogReturnsTheEditedQuoteAndAnEmptiedOneToasts() {
		Intent start = new Intent(context, QuotesSelectionActivity.class)
				.putExtra("categoryName", "Love").putExtra("isManageEnable", false);
		QuotesSelectionActivity quotes = Robolectric.buildActivity(QuotesSelectionActivity.class,
				start).setup().get();
		// Calling selectedQuotes directly opens the preview dialog with the quote placed in an
		// editable field.
		quotes.selectedQuotes("Love wins.");
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText text = (EditText) dialog.findViewById(R.id.txtQuotesPreview);
		assertEquals("Love wins.", text.getText().toString());

		// An emptied field only toasts and leaves the screen open.
		text.setText("");
		dialog.findViewById(R.id.imgViewDonePreview).performClick();
		assertEquals("Please add some quotes", ShadowToast.getTextOfLatestToast());
		assertFalse(quotes.isFinishing());

		// The done button returns the edited text, not the quote first passed in.
		text.setText("Love wins again.");
		dialog.findViewById(R.id.imgViewDonePreview).performClick();
		assertTrue(quotes.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(quotes).getResultCode());
		assertEquals("Love wins again.", shadowOf(quotes).getResultIntent().getStringExtra("quotes"));
	}

	@Test
	public void saveJsonFileOnSDWritesItsFile() throws Exception {
		Intent start = new Intent(context, QuotesSelectionActivity.class)
				.putExtra("categoryName", "Love");
		QuotesSelectionActivity quotes = Robolectric.buildActivity(QuotesSelectionActivity.class,
				start).setup().get();
		// Writing the same file twice checks that the second write replaces the first rather than
		// appending to it.
		quotes.saveJsonFileOnSD("Love", "love.json", "{\"quotes\":[1]}");
		quotes.saveJsonFileOnSD("Love", "love.json", "{\"quotes\":[]}");
		// The file lands under Constant.jsonPath in JSON, then a folder named after the category.
		File saved = new File(Constant.jsonPath, "JSON/Love/love.json");
		assertEquals("{\"quotes\":[]}", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
	}

	/** QuotesSelectionActivity as the editor opens it after a famous person is picked */
	private Activity famousPerson(String quoteUrl) {
		// These extras match those PickersTest expects the famous-people picker to return:
		// quoteUrl names the quotes file to fetch.
		Intent start = new Intent(context, QuotesSelectionActivity.class)
				.putExtra("categoryName", "famouspplquot").putExtra("quoteUrl", quoteUrl)
				.putExtra("isManageEnable", false).putExtra("isFpQuotes", true);
		return Robolectric.buildActivity(QuotesSelectionActivity.class, start).setup().get();
	}

	/**
	 * Opens the add dialog through the edit button, types the text, presses done and runs the
	 * looper; the dialog is returned so the caller can check whether it closed.
	 */
	private static Dialog writeDialog(Activity activity, String text) {
		activity.findViewById(R.id.imgViewEditQuotes).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText_add_text1)).setText(text);
		dialog.findViewById(R.id.imageView_done).performClick();
		idle();
		return dialog;
	}

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	private static View row(Activity activity, int id, int position) {
		ListView list = list(activity, id);
		// A fresh row from getView with no view to reuse; it is not attached to the list but is
		// enough to read its text and click its buttons.
		return list.getAdapter().getView(position, null, list);
	}

	private static String rowText(Activity activity, int id, int position) {
		View row = row(activity, id, position);
		// The quote list and the category list use different text view ids in their rows.
		TextView text = (TextView) row.findViewById(id == R.id.list_quotes ? R.id.textView1
				: R.id.textView_quotes_category);
		return text.getText().toString();
	}

	/** taps the row; returns the screen it opened, if any */
	private static Intent tapRow(Activity activity, int id, int position) {
		ListView list = list(activity, id);
		// The position doubles as the item id.
		list.performItemClick(row(activity, id, position), position, position);
		idle();
		// Takes the intent of the screen started by the tap; null when the tap started none.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void waitForToast(String text) throws Exception {
		// Same polling as the adapter wait: up to 300 rounds of 20 ms, then the assert fails if
		// the toast never matched.
		for (int i = 0; i < 300 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			idle();
			Thread.sleep(20);
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private static void idle() {
		// Runs only the tasks already posted to the main looper, so work still running on other
		// threads needs the sleep loops.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
