/*
 * Shows the quotes of one category, named in the launching Intent, and returns the quote the user
 * picks to the caller. Quotes come from bookmarked quotes held by SingletoneClass for "MyQuotes",
 * from QuoteData for the built-in categories, or from a background download for "famouspplquot".
 * When manage mode is off, tapping a row puts the quote in Constant.TEMPQUOTE and in the result
 * extras, then closes the screen. For MyQuotes in manage mode, an edit icon opens a dialog that
 * saves a new quote to preferences and refreshes the list. The item click listeners look up
 * Quotes_list by adapter position, so every path that replaces the list also rebuilds the adapter
 * from it.
 */
package com.elmelix.photoquotes.quotes_tab;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmelix.photoquotes.R;
import com.elmelix.photoquotes.SingletoneClass;
import com.elmelix.photoquotes.jsonparse.ServiceHandler;
import com.elmelix.photoquotes.util.Constant;
import com.elmelix.photoquotes.util.PreferenceUtil;
import com.elmelix.photoquotes.util.QuoteData;
import com.elmelix.photoquotes.util.QuoteTypes;
import com.elmelix.photoquotes.webcategoryimages.NetworkUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuotesSelectionActivity extends Activity {

	/**
	 * Quote strings in display order; the adapter's Model list is built from it one to one, so a
	 * row position is also an index here.
	 */
	ArrayList<String> Quotes_list;
	QuotesListAdapter adapter;
	/**
	 * Quote text about to be returned; it comes from the tapped row or from the preview dialog's
	 * text.
	 */
	String finalText;
	private ListView mListView;
	private Dialog dialogWriteQuote;
	/**
	 * When true, taps do not return a quote, and for MyQuotes the edit icon is shown.
	 */
	private boolean isManageEnable;
	/**
	 * Not used for any decision here; it is copied back into the result Intent unchanged.
	 */
	boolean isListItemSelected;
	private String categoryName;
	private boolean isFpQuotes;
	/**
	 * Appended to the famous-people request path to pick which quote set to download.
	 */
	private String mQuoteUrl;
	private ImageView imgViewEditQuotes;
	private Context mContext;
	/**
	 * Not cancelable, so the user cannot dismiss it while the download runs; onPostExecute
	 * dismisses it.
	 */
	private ProgressDialog mProgressLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_birthday_quotes);
		mContext = this;
		// mContext has to be set first, because both this dialog and the background task use it.
		mProgressLoading = new ProgressDialog(mContext);
		mProgressLoading.setMessage("Loading Quotes...");
		mProgressLoading.setCancelable(false);
		mListView = (ListView) findViewById(R.id.list_quotes);
		imgViewEditQuotes = (ImageView) findViewById(R.id.imgViewEditQuotes);
		// Hidden by default; getQuotesList makes it visible only for MyQuotes in manage mode.
		imgViewEditQuotes.setVisibility(View.GONE);
		categoryName = getIntent().getStringExtra("categoryName");
		Log.v("test", "categoryName: "+categoryName);
		// If the extra is absent this defaults to true, so the caller must pass false to make rows
		// selectable.
		isManageEnable = getIntent()
				.getBooleanExtra("isManageEnable", true);
		isListItemSelected = getIntent().getBooleanExtra("IS_LIST_ITEM_SELECTED", false);
		isFpQuotes = getIntent().getBooleanExtra("isFpQuotes", false);
		mQuoteUrl = getIntent().getStringExtra("quoteUrl");
		imgViewEditQuotes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openWritQuoteDialog();
			}
		});
		// On this path getQuotesList only starts the download; the adapter and click listener are
		// built later in onPostExecute, when results arrive.
		if (isFpQuotes) {
			getQuotesList();
		} else {
			// For the synchronous categories Quotes_list is filled before the loop below reads it.
			getQuotesList();
			ArrayList<Model> quoteModels = new ArrayList<Model>();
			for (int i = 0; i < Quotes_list.size(); i++) {
				quoteModels.add(get(Quotes_list.get(i)));
			}

			adapter = new QuotesListAdapter(this, quoteModels, categoryName,
					isManageEnable);
			mListView.setAdapter(adapter);
			// Selecting index 0 and invalidating the data makes the list redraw from its first
			// row.
			adapter.setSelectedIndex(0);
			adapter.notifyDataSetInvalidated();
			mListView.invalidate();
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					// In manage mode a tap does nothing here.
					if (!isManageEnable) {
						finalText = Quotes_list.get(position);
						if (finalText.length() > 0) {
							Intent mIntent = new Intent();
							// The quote is kept in the static Constant.TEMPQUOTE as well as in the
							// "quotes" extra.
							Constant.TEMPQUOTE = finalText;
							mIntent.putExtra("quotes", finalText);
							mIntent.putExtra("IS_LIST_ITEM_SELECTED", isListItemSelected);
							mIntent.putExtra("isFPQuotes", isFpQuotes);
							setResult(RESULT_OK, mIntent);
							finish();
						}
					}
				}
			});
		}
	}

	/**
	 * Back closes the screen and consumes the event; every other key goes on to the system.
	 * Unless a result was already set, the caller gets RESULT_CANCELED.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Matches categoryName ignoring case, so "birthday" and "BirthDay" both load the Birthday
	 * column. A name that matches no branch leaves Quotes_list as it was.
	 */
	private void getQuotesList() {

		if (categoryName.equalsIgnoreCase("MyQuotes")) {

			if (isManageEnable) {
				findViewById(R.id.imgViewEditQuotes).setVisibility(
						View.VISIBLE);
			} else {
				findViewById(R.id.imgViewEditQuotes)
						.setVisibility(View.GONE);
			}

			Quotes_list = SingletoneClass.getInstance().getBookMarkQuotes(this);
		} else if (categoryName.equalsIgnoreCase("BirthDay")) {
			findViewById(R.id.imgViewEditQuotes).setVisibility(View.GONE);
			Quotes_list = QuoteData.getListOfQuotes(this,
					QuoteTypes.COLUMN_Birthday);

		} else if (categoryName.equalsIgnoreCase("Wedding")) {
			findViewById(R.id.imgViewEditQuotes).setVisibility(View.GONE);
			Quotes_list = QuoteData.getListOfQuotes(this,
					QuoteTypes.COLUMN_Wedding);

		} else if (categoryName.equalsIgnoreCase("vacation")) {
			findViewById(R.id.imgViewEditQuotes).setVisibility(View.GONE);
			Quotes_list = QuoteData.getListOfQuotes(this,
					QuoteTypes.COLUMN_Vacation);

		} else if (categoryName.equalsIgnoreCase("Love")) {
			findViewById(R.id.imgViewEditQuotes).setVisibility(View.GONE);
			Quotes_list = QuoteData.getListOfQuotes(this,
					QuoteTypes.COLUMN_Love);

		} else if (categoryName.equalsIgnoreCase("Friends")) {
			findViewById(R.id.imgViewEditQuotes).setVisibility(View.GONE);
			Quotes_list = QuoteData.getListOfQuotes(this,
					QuoteTypes.COLUMN_Friends);

		} else if (categoryName.equalsIgnoreCase("Family")) {
			findViewById(R.id.imgViewEditQuotes).setVisibility(View.GONE);
			Quotes_list = QuoteData.getListOfQuotes(this,
					QuoteTypes.COLUMN_Family);

		} else if (categoryName.equalsIgnoreCase("Famous")) { // Famous
			findViewById(R.id.imgViewEditQuotes).setVisibility(View.GONE);
			Quotes_list = QuoteData.getListOfQuotes(this,
					QuoteTypes.COLUMN_Famous);

		} else if (categoryName.equalsIgnoreCase("Funny")) {
			findViewById(R.id.imgViewEditQuotes).setVisibility(View.GONE);
			Quotes_list = QuoteData.getListOfQuotes(this,
					QuoteTypes.COLUMN_Funny);

		} else if (categoryName.equalsIgnoreCase("famouspplquot")) {
			findViewById(R.id.imgViewEditQuotes).setVisibility(View.GONE);
			// Runs asynchronously; Quotes_list is assigned only later, in onPostExecute.
			new ReadQuotesFromServerTask().execute();
		}
	}

	@Override
	public void onResume() {
		// The adapter stays null until a list has been built, for example while the download is
		// still running, so the refresh is skipped then. Otherwise the list is re-bound and
		// scrolled back to the first row each time the screen returns.
		if (adapter != null) {
			mListView.setAdapter(adapter);
			adapter.setSelectedIndex(0);
			adapter.notifyDataSetInvalidated();
			mListView.invalidate();
		}
		super.onResume();
	}

	/**
	 * Wraps one quote string in the Model type the adapter expects.
	 */
	private Model get(String s) {
		return new Model(s);
	}

	/**
	 * Builds a new dialog on every call. Done with text saves the quote and refreshes the list;
	 * Done with empty text shows a toast and closes the dialog.
	 */
	private void openWritQuoteDialog() {
		dialogWriteQuote = new Dialog(QuotesSelectionActivity.this);
		dialogWriteQuote.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogWriteQuote.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialogWriteQuote.setContentView(R.layout.layout_write_quotes_dialog);
		dialogWriteQuote.setCancelable(true);
		dialogWriteQuote.show();
		// The views can only be found after setContentView; the field is final so the click
		// listener can read it.
		final EditText mEdtText = (EditText) dialogWriteQuote
				.findViewById(R.id.editText_add_text1);
		ImageView mImg = (ImageView) dialogWriteQuote
				.findViewById(R.id.imageView_done);
		mImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mEdtText.getText().length() > 0) {
					// The key is built from the list size, raised while a saved key uses it (a
					// delete shortens the list). With three keys saved, the new quote is stored
					// under "myquotes31" unless that is taken, and the key becomes the fourth entry.
					int n = Constant.QUOTES_KEY_LIST.size();
					while (Constant.QUOTES_KEY_LIST.contains("myquotes" + n + "1"))
						n++;
					String key = "myquotes" + n + "1";
					PreferenceUtil.setQuotesByKey(QuotesSelectionActivity.this,
							mEdtText.getText().toString(), key);
					// The key is added to the in-memory list before the list is joined, so the
					// stored key list includes it.
					Constant.QUOTES_KEY_LIST.add(key);
					// The keys are joined with a trailing comma: for example, the keys "a" and "b"
					// give "a,b,".
					String allQuotesKeys = "";
					for (int i = 0; i < Constant.QUOTES_KEY_LIST.size(); i++) {
						allQuotesKeys += Constant.QUOTES_KEY_LIST.get(i) + ",";
					}
					PreferenceUtil.setSuperKeyOfKeys(QuotesSelectionActivity.this,
							allQuotesKeys);
					// Reloads the keys from preferences into the singleton so that
					// getBookMarkQuotes below sees the new quote.
					SingletoneClass.getInstance().getBookMarkKeys(
							QuotesSelectionActivity.this);

					Quotes_list = SingletoneClass.getInstance()
							.getBookMarkQuotes(QuotesSelectionActivity.this);
					ArrayList<Model> quoteModels = new ArrayList<Model>();
					for (int i = 0; i < Quotes_list.size(); i++) {
						quoteModels.add(get(Quotes_list.get(i)));
					}
					// The existing adapter's contents are replaced; no new adapter is created.
					adapter.updateList(quoteModels);

					dialogWriteQuote.dismiss();
				} else {
					Toast.makeText(QuotesSelectionActivity.this,
							"Please add some quotes", Toast.LENGTH_SHORT)
							.show();
					dialogWriteQuote.dismiss();
				}
			}
		});
	}

	/**
	 * When manage mode is off, shows the given quote in a preview dialog. Done returns finalText
	 * and closes the screen; Cancel only closes the dialog.
	 */
	public void selectedQuotes(String quotes) {
		if (!isManageEnable) {
			final Dialog dialog = new Dialog(QuotesSelectionActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setContentView(R.layout.layout_list_quotes_preview_dialog);
			dialog.setCancelable(true);
			dialog.show();
			TextView mTxtQuotes = (TextView) dialog
					.findViewById(R.id.txtQuotesPreview);
			mTxtQuotes.setText(quotes);
			finalText = quotes;
			// The watcher is added after setText, so it keeps finalText in step with later edits
			// only, and Done returns the current text.
			mTxtQuotes.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					finalText = s.toString();
				}
			});

			ImageView mDone = (ImageView) dialog
					.findViewById(R.id.imgViewDonePreview);
			mDone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Empty text leaves the dialog open and shows a toast.
					if (finalText.length() > 0) {
						Intent mIntent = new Intent();
						Constant.TEMPQUOTE = finalText;
						mIntent.putExtra("quotes", finalText);
						mIntent.putExtra("IS_LIST_ITEM_SELECTED", isListItemSelected);
						// Unlike the row taps, this path adds no isFPQuotes extra.
						setResult(RESULT_OK, mIntent);
						dialog.dismiss();
						finish();
					} else {
						Toast.makeText(QuotesSelectionActivity.this,
								"Please add some quotes", Toast.LENGTH_SHORT)
								.show();
					}
				}
			});

			ImageView mCancel = (ImageView) dialog
					.findViewById(R.id.imgViewCancelPreview);
			mCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * Shows the progress dialog on the UI thread, fetches and parses the quotes on a background
	 * thread, then builds the list back on the UI thread.
	 */
	private class ReadQuotesFromServerTask extends
			AsyncTask<Void, Void, ArrayList<String>> {

		@Override
		protected void onPreExecute() {
			mProgressLoading.show();
			super.onPreExecute();
		}

		@Override
		protected ArrayList<String> doInBackground(Void... params) {
			String jsonStr = null;
			ServiceHandler sh = new ServiceHandler();

			// The request is made only when the device is connected and the host is reachable;
			// otherwise jsonStr stays null and the null result leads to the no-network toast.
			if (NetworkUtils.isConnected(mContext)
					&& NetworkUtils.connectionReachable()) {
				try {
					if (categoryName.equalsIgnoreCase("famouspplquot")) {
						jsonStr = sh
								.makeServiceCall(
										"http://backgrounds.example/PictureQuotes/FamousPeople/"
												+ mQuoteUrl,
										ServiceHandler.GET);
					}

				} catch (Exception e) {
					// Any failure is printed and leaves jsonStr null.
					e.printStackTrace();
				}
			}

			if (jsonStr != null) {
				// Parsing also runs off the UI thread.
				return parseJsonData(jsonStr);
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			if (mProgressLoading.isShowing()) {
				mProgressLoading.dismiss();
			}
			// There are three outcomes: a non-empty list builds the adapter, a null result shows
			// the no-network toast, and an empty list does nothing beyond dismissing the progress
			// dialog.
			if (result != null && result.size() > 0) {
				// Quotes_list is replaced before the listener is installed, so tapped positions
				// match the new rows.
				Quotes_list = result;
				ArrayList<Model> quoteModels = new ArrayList<Model>();
				for (int i = 0; i < Quotes_list.size(); i++) {
					quoteModels.add(new Model(Quotes_list.get(i)));
				}

				adapter = new QuotesListAdapter(QuotesSelectionActivity.this,
						quoteModels, categoryName, isManageEnable);
				mListView.setAdapter(adapter);
				adapter.setSelectedIndex(0);
				adapter.notifyDataSetInvalidated();
				mListView.invalidate();
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						if (!isManageEnable) {
							finalText = Quotes_list.get(position);
							if (finalText.length() > 0) {
								Intent mIntent = new Intent();
								Constant.TEMPQUOTE = finalText;
								mIntent.putExtra("quotes", finalText);
								mIntent.putExtra("IS_LIST_ITEM_SELECTED", isListItemSelected);
								mIntent.putExtra("isFPQuotes", isFpQuotes);
								setResult(RESULT_OK, mIntent);
								finish();
							}
						}
					}
				});
			} else if (result == null) {
				Toast.makeText(QuotesSelectionActivity.this,
						getString(R.string.msg_no_network_connection),
						Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Expects an object whose "quotes" array holds objects with a "text" field; for example
	 * {"quotes":[{"text":"A"},{"text":"B"}]} gives [A, B]. On malformed JSON it stops at the
	 * failing entry and returns what it has gathered so far, possibly an empty list, but never
	 * null.
	 */
	private ArrayList<String> parseJsonData(String jsonStr) {
		ArrayList<String> webQuotes = new ArrayList<String>();
		if (jsonStr != null) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);

				// Getting JSON Array node
				JSONArray quotes = jsonObj.getJSONArray("quotes");

				for (int i = 0, len = quotes.length(); i < len; i++) {
					JSONObject mJSON = quotes.getJSONObject(i);
					webQuotes.add(mJSON.getString("text"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// The download task never reaches this branch, because it only calls this method with
			// a non-null string.
			Log.e("ServiceHandler", "Couldn't get any data from the url");
		}
		return webQuotes;
	}

	/**
	 * Writes sBody to Constant.jsonPath/JSON/categoryName/sFileName, creating the folders and the
	 * file as needed. The FileWriter is opened without append, so any existing content is
	 * replaced. An IOException is printed, not thrown.
	 */
	public void saveJsonFileOnSD(String categoryName, String sFileName,
			String sBody) {
		try {
			// mkdirs creates any missing parent folders too.
			File root = new File(Constant.jsonPath, "JSON");
			if (!root.exists()) {
				root.mkdirs();
			}

			File dir = new File(root, categoryName);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			File jsonFile = new File(dir, sFileName);
			if (!jsonFile.exists()) {
				jsonFile.createNewFile();
			}

			FileWriter writer = new FileWriter(jsonFile);
			try {
				writer.append(sBody);
				writer.flush();
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
