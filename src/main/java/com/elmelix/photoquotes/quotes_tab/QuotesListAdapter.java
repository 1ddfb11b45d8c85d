/*
 * Fills the quote list for one category and lets each row toggle a bookmark, or delete the quote
 * when the category is MyQuotes. A bookmark is kept in three places, updated together on every
 * change: the quote text stored per key through PreferenceUtil, the shared
 * Constant.QUOTES_KEY_LIST, and a comma-joined copy of that list saved with setSuperKeyOfKeys.
 * After each save, SingletoneClass.getBookMarkKeys is called. getView marks a Model as selected
 * when its text matches a bookmarked quote, and the row's icon follows that flag.
 */
package com.elmelix.photoquotes.quotes_tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmelix.photoquotes.R;
import com.elmelix.photoquotes.SingletoneClass;
import com.elmelix.photoquotes.util.Constant;
import com.elmelix.photoquotes.util.PreferenceUtil;

import java.util.ArrayList;

public class QuotesListAdapter extends BaseAdapter {
	ArrayList<Model> mQuotes_name;
	LayoutInflater mInflater;
	Context mContext;
	String mQuotesCategoryName;
	private boolean isManageEnable;
	int selectedIndex = -1;

	public QuotesListAdapter(Context context,
			ArrayList<Model> quotes, String quotesCategoryName,
			boolean isManageEnable) {
		mContext = context;
		mQuotes_name = quotes;
		mQuotesCategoryName = quotesCategoryName;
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
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectedIndex(int ind) {
		selectedIndex = ind;

	}

	public void updateList(ArrayList<Model> mQuotesList) {
		mQuotes_name = mQuotesList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_item_quotes, null);
		}
		TextView textViewQuote;
		ImageView bookmark;

		textViewQuote = (TextView) convertView.findViewById(R.id.textView1);
		bookmark = (ImageView) convertView.findViewById(R.id.bookmark);

		// Outside manage mode the icon is hidden, but it still gets an image and a click listener
		// below.
		if (isManageEnable) {
			bookmark.setVisibility(View.VISIBLE);
			if (mQuotesCategoryName.equalsIgnoreCase("myquotes")) {
				bookmark.setImageResource(R.drawable.delete);
			} else {
				// Matching ignores case; this loop only ever sets the flag to true, and the
				// bookmark click handler is what clears it.
				ArrayList<String> bookmarkedQuotes = SingletoneClass.getInstance()
						.getBookMarkQuotes(mContext);

				for (int i = 0; i < bookmarkedQuotes.size(); i++) {
					if (mQuotes_name.get(position).getQuotes()
							.equalsIgnoreCase(bookmarkedQuotes.get(i))) {
						mQuotes_name.get(position).setSelected(true);
					}
				}
			}
		} else {
			bookmark.setVisibility(View.GONE);
		}
		textViewQuote.setText(mQuotes_name.get(position).getQuotes());

		if (mQuotesCategoryName.equalsIgnoreCase("myquotes")) {
			bookmark.setImageResource(R.drawable.delete);
		} else {
			if (mQuotes_name.get(position).isSelected()) {
				bookmark.setImageResource(R.drawable.bookmark1);
			} else {
				bookmark.setImageResource(R.drawable.bookmark);
			}

		}

		bookmark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mQuotesCategoryName.equalsIgnoreCase("myquotes")) {
					// Scans the shared key list for the key whose stored text equals this row's
					// quote, ignoring case, and stops at the first match; if no key matches,
					// nothing changes.
					for (int i = 0; i < Constant.QUOTES_KEY_LIST.size(); i++) {
						String quotesTemp = mQuotes_name.get(position)
								.getQuotes();
						String quotesFromKey = PreferenceUtil
								.getQuotesByKey(
										mContext,
										Constant.QUOTES_KEY_LIST.get(i));
						if (quotesTemp.equalsIgnoreCase(quotesFromKey)) {
							PreferenceUtil.removeFavQuotesByKey(mContext,
									Constant.QUOTES_KEY_LIST.get(i));
							Constant.QUOTES_KEY_LIST.remove(i);
							// Rebuilt after the removal, with each key followed by a comma; for
							// example, ["Love3","Funny0"] becomes "Love3,Funny0,".
							String allQuotesKeys = "";
							for (int j = 0; j < Constant.QUOTES_KEY_LIST
									.size(); j++) {
								allQuotesKeys = allQuotesKeys
										+ Constant.QUOTES_KEY_LIST.get(j)
										+ ",";
							}
							PreferenceUtil.setSuperKeyOfKeys(mContext, allQuotesKeys);
							SingletoneClass
									.getInstance().getBookMarkKeys(mContext);
							mQuotes_name.remove(i);
							QuotesListAdapter.this.notifyDataSetChanged();
							break;
						}
					}
				} else {

					boolean containKey = false;
					int i = 0;
					// Local variable that shadows the field; it holds where this row's key sits in
					// the shared key list, or -1 if the key is absent.
					int selectedIndex = -1;
					// Bookmark keys are the category name followed by the item position
					for (i = 0; i < Constant.QUOTES_KEY_LIST.size(); i++) {
						// For category "Love" at position 3 the key is "Love3", compared here
						// ignoring case.
						if (Constant.QUOTES_KEY_LIST
								.get(i)
								.equalsIgnoreCase(
										mQuotesCategoryName + position)) {
							selectedIndex = i;
							containKey = true;
							break;
						} else {
							containKey = false;
						}

					}
					// A key that already exists means the row is bookmarked, so the click removes
					// it: the icon is reset, the flag is cleared, the stored text and key are
					// dropped, and the joined key string is saved again.
					if (containKey) {
						Toast.makeText(mContext, "Bookmark Removed",
								Toast.LENGTH_SHORT).show();
						if (selectedIndex != -1) {
							bookmark.setImageResource(R.drawable.bookmark);
							mQuotes_name.get(position).setSelected(false);
							PreferenceUtil
									.removeFavQuotesByKey(mContext,
											Constant.QUOTES_KEY_LIST
													.get(selectedIndex));
							Constant.QUOTES_KEY_LIST.remove(selectedIndex);
							String allQuotesKeys = "";
							for (int j = 0; j < Constant.QUOTES_KEY_LIST
									.size(); j++) {
								allQuotesKeys = allQuotesKeys
										+ Constant.QUOTES_KEY_LIST.get(j)
										+ ",";
							}
							PreferenceUtil.setSuperKeyOfKeys(mContext, allQuotesKeys);
							SingletoneClass
									.getInstance().getBookMarkKeys(mContext);
							QuotesListAdapter.this.notifyDataSetChanged();
						}

					} else {

						bookmark.setImageResource(R.drawable.bookmark1);
						// Adds the bookmark by storing the text under the new key first, then
						// appending the key to the shared list and saving the joined string, so
						// all three stores stay in step.
						PreferenceUtil.setQuotesByKey(mContext, mQuotes_name
								.get(position).getQuotes(), mQuotesCategoryName
								+ position);
						Constant.QUOTES_KEY_LIST.add(mQuotesCategoryName
								+ position);
						String allQuotesKeys = "";
						for (int j = 0; j < Constant.QUOTES_KEY_LIST.size(); j++) {
							allQuotesKeys = allQuotesKeys + Constant.QUOTES_KEY_LIST.get(j)
									+ ",";
						}
						PreferenceUtil.setSuperKeyOfKeys(mContext, allQuotesKeys);
						SingletoneClass
								.getInstance().getBookMarkKeys(mContext);

						Toast.makeText(mContext, "bookmark added",
								Toast.LENGTH_SHORT).show();
					}

				}

			}
		});
		return convertView;
	}
}
