/*
 * An ArrayAdapter over FlickrImageItem. For each row it inflates the given layout, sets the title,
 * and asks the shared Universal Image Loader instance to load the thumbnail URL into the row's
 * ImageView. One DisplayImageOptions is built per adapter and reused for every row.
 */
package com.elmelix.photoquotes.flicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmelix.photoquotes.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid rows for the Flickr search results: the thumbnail, loaded by the image loader, and the
 * title.
 */
public class FlickrAdapter extends ArrayAdapter<FlickrImageItem> {

	private int layoutResourceId;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;

	public FlickrAdapter(Context context, int layoutResourceId,
			ArrayList<FlickrImageItem> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		mInflater = LayoutInflater.from(context);
		// The loader drawable is shown while an image loads and when the URL is empty. Images are
		// cached in memory and on disk, so rows scrolled back into view load again without a
		// refetch.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loader)
				.showImageForEmptyUri(R.drawable.loader)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and only a null convertView is inflated from layoutResourceId.
		if (convertView == null) {
			convertView = mInflater.inflate(layoutResourceId, parent, false);
		}
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.flickr_thumbnail);
		TextView textView = (TextView) convertView
				.findViewById(R.id.flickr_title);

		FlickrImageItem item = getItem(position);
		textView.setText(item.getTitle());
		ImageLoader.getInstance().displayImage(item.getThumbnailURL(),
				imageView, options);
		return convertView;
	}
}
