/*
 * Feeds an AdapterView one colour circle per entry of Constant.CIRCLE_COLOR_ARRAY. It also acts as
 * that view's item click listener, colouring the preview TextView. Both constant arrays are read
 * with the same index, so COLOR_ARRAY needs at least as many entries as CIRCLE_COLOR_ARRAY.
 */
package com.elmelix.photoquotes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmelix.photoquotes.R;
import com.elmelix.photoquotes.util.Constant;

/**
 * Grid of colour circles for the text background. Cell i shows Constant.CIRCLE_COLOR_ARRAY[i],
 * and a tap on it gives the preview the background colour Constant.COLOR_ARRAY[i].
 */
public class BackgroundAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	private LayoutInflater inflater;
	private TextView mTxtPreview;

	public BackgroundAdapter(Context context, TextView txtPreview) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTxtPreview = txtPreview;
	}

	@Override
	public int getCount() {
		return Constant.CIRCLE_COLOR_ARRAY.length;
	}

	@Override
	public Object getItem(int position) {
		return Constant.CIRCLE_COLOR_ARRAY[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is reused, and only a null convertView is inflated.
		if (row == null) {
			row = inflater.inflate(R.layout.grid_item, null);
		}
		ImageView image = (ImageView) row.findViewById(R.id.imageViewColor);
		image.setImageResource(Constant.CIRCLE_COLOR_ARRAY[position]);
		return row;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is the cell index. Tapping the third circle, for example, sets COLOR_ARRAY[2]
		// as the preview background.
		mTxtPreview.setBackgroundColor(Constant.COLOR_ARRAY[position]);
	}
}
