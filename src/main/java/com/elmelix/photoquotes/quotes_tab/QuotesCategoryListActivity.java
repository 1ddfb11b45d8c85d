/*
 * Shows the quote categories as a list, opens QuotesSelectionActivity for the one tapped, and
 * passes the quote that screen returns back to its own caller. The list is built in onCreate and
 * rebuilt in place in onResume from the fixed name and icon arrays. MyQuotes is included only
 * while the bookmark store holds at least one quote. Intent flags read at start set the title and
 * are forwarded to the selection screen. When both isFPQuotes and isFromTextArtScreen are true,
 * the screen closes.
 */
package com.elmelix.photoquotes.quotes_tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelix.photoquotes.R;
import com.elmelix.photoquotes.SingletoneClass;
import com.elmelix.photoquotes.util.Constant;

import java.util.ArrayList;

public class QuotesCategoryListActivity extends Activity {
	/**
	 * Parallel to selectedRes, so index i of both arrays describes the same category; index 0 is
	 * MyQuotes, the entry that can be left out.
	 */
	String[] categoryName = { "MyQuotes", "BirthDay", "Wedding", "Vacation",
			"Love", "Friends", "Family", "Famous", "Funny" };
	int[] selectedRes = { R.drawable.qsticon, R.drawable.qsticon,
			R.drawable.qsticon, R.drawable.qsticon, R.drawable.qsticon,
			R.drawable.qsticon, R.drawable.qsticon, R.drawable.qsticon,
			R.drawable.qsticon, };
	private ListView mListView;
	boolean isListItemSelected;
	QuotesListCategoryAdapter mQuotesListCategoryAdapter;
	ArrayList<ModelQuotesCategory> categories;
	private boolean isManageEnable;
	private TextView txtViewTitle;
	private boolean isFpQuotes;
	private boolean isFromTextArtScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quotescategory_list);
		mListView = (ListView) findViewById(R.id.list_quotes_category);

		// Defaults to true, so a caller that passes no flag gets the manage view and the "Manage
		// Quotes" title.
		isManageEnable = getIntent().getBooleanExtra("isManageEnable",
				true);

		isListItemSelected = getIntent().getBooleanExtra(
				"IS_LIST_ITEM_SELECTED", false);
		isFpQuotes = getIntent().getBooleanExtra("isFPQuotes", false);
		isFromTextArtScreen = getIntent().getBooleanExtra(
				"isFromTextArtScreen", false);
		
		// finish() only schedules the close, so onCreate still runs to the end and the views and
		// list below are set up either way.
		if (isFpQuotes && isFromTextArtScreen) {
			finish();
		}
		txtViewTitle = (TextView) findViewById(R.id.txtViewTitle);
		if (isManageEnable) {
			txtViewTitle.setText("Manage Quotes");
		} else {
			txtViewTitle.setText("Quotes");
		}

		categories = new ArrayList<ModelQuotesCategory>();
		SingletoneClass.getInstance()
				.getBookMarkKeys(QuotesCategoryListActivity.this);
		// The first category (MyQuotes) is only listed when bookmarks exist
		if ((SingletoneClass.getInstance().getBookMarkQuotes(
				QuotesCategoryListActivity.this)).size() > 0) {
			// Example: with at least one bookmark, all 9 entries are added and MyQuotes sits at
			// position 0; with none, the loop below starts at 1 and adds 8 rows, the first being
			// BirthDay.
			for (int i = 0; i < selectedRes.length; i++) {
				categories.add(get(selectedRes[i], categoryName[i]));
			}
		} else {
			for (int i = 1; i < selectedRes.length; i++) {
				categories.add(get(selectedRes[i], categoryName[i]));
			}
		}
		mQuotesListCategoryAdapter = new QuotesListCategoryAdapter(
				QuotesCategoryListActivity.this, categories, isManageEnable);
		mListView.setAdapter(mQuotesListCategoryAdapter);
		mQuotesListCategoryAdapter.notifyDataSetInvalidated();
		mListView.invalidate();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Reads the name from categories rather than categoryName[position], so it stays right
				// when MyQuotes is left out.
				displayQuotesList(categories.get(position).getCategoryName());
			}
		});

	}

	/**
	 * Takes a View so it can serve as an onClick target, and closes the screen the same way the
	 * Back key does.
	 */
	public void onClickBack(View view) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen; every other key goes on to the system.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag pair that closes the screen in onCreate is tested again here, so a resumed
		// screen with both flags set closes without rebuilding the list.
		if (isFpQuotes && isFromTextArtScreen) {
			finish();
		} else {
			// categories is the same list object the adapter was built with, so it is refilled in place
			// and updateList only triggers a redraw.
			categories.clear();
			SingletoneClass
					.getInstance().getBookMarkKeys(
							QuotesCategoryListActivity.this);
			if ((SingletoneClass.getInstance().getBookMarkQuotes(
					QuotesCategoryListActivity.this)).size() > 0) {
				for (int i = 0; i < selectedRes.length; i++) {
					categories.add(get(selectedRes[i], categoryName[i]));
				}
			} else {
				for (int i = 1; i < selectedRes.length; i++) {
					categories.add(get(selectedRes[i], categoryName[i]));
				}
			}
			mQuotesListCategoryAdapter.updateList(categories);
		}
	}

	/**
	 * Forwards the manage and list-item flags unchanged; onActivityResult uses request code 101 to
	 * recognise this screen's reply.
	 */
	protected void displayQuotesList(String category) {

		Intent intent = new Intent(QuotesCategoryListActivity.this,
				QuotesSelectionActivity.class);
		intent.putExtra("categoryName", category);
		intent.putExtra("isManageEnable", isManageEnable);
		intent.putExtra("IS_LIST_ITEM_SELECTED", isListItemSelected);
		startActivityForResult(intent, 101);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful reply to request 101 that carries data is handled; a cancelled or
		// empty return leaves this screen open.
		if (requestCode == 101
				&& resultCode == RESULT_OK && null != data) {

			Intent intent = new Intent();
			// Requires the reply to carry extras; the "quotes" string is kept in
			// Constant.TEMPQUOTE and passed back under the same key.
			String finalText = data.getExtras()
					.getString("quotes");
			Constant.TEMPQUOTE = finalText;
			intent.putExtra("quotes", finalText);

			intent.putExtra("IS_LIST_ITEM_SELECTED", isListItemSelected);

			// The quote and the original IS_LIST_ITEM_SELECTED flag go back to this screen's own
			// caller, and closing here delivers them at once.
			setResult(RESULT_OK, intent);
			finish();

		}

	}

	private ModelQuotesCategory get(int res_id, String category_name) {
		return new ModelQuotesCategory(res_id, category_name);
	}

	public class QuotesListCategoryAdapter extends BaseAdapter {
		ArrayList<ModelQuotesCategory> mQuotes_name;
		LayoutInflater mInflater;
		Context mContext;
		private boolean isManageEnable;

		public QuotesListCategoryAdapter(Context context,
				ArrayList<ModelQuotesCategory> quotes_name,
				boolean isManageEnable) {
			mContext = context;
			mQuotes_name = quotes_name;
			this.isManageEnable = isManageEnable;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mQuotes_name.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the category object; the click listener reads
			// categories by position instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void updateList(ArrayList<ModelQuotesCategory> mQuotesList) {
			mQuotes_name = mQuotesList;
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A row is inflated only when the list has none to reuse, and its text and icon are
			// reset every time so a recycled row shows no stale values.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.layout_item_quotes_category, null);
			}
			ImageView imageView_quotesCategory;

			imageView_quotesCategory = (ImageView) convertView
					.findViewById(R.id.icon_quotes);
			TextView txtViewQuotesCategory = (TextView) convertView
					.findViewById(R.id.textView_quotes_category);
			txtViewQuotesCategory.setText(mQuotes_name.get(position)
					.getCategoryName());
			imageView_quotesCategory.setImageResource(mQuotes_name
					.get(position).getResId());
			return convertView;
		}
	}

}
