/*
 * Builds an album browser in code. The constructor queries MediaStore once, groups the rows by
 * bucket into mAlbums, and fills the layout with one row per album. showPhotos queries one album's
 * photos, highest id first, and rebuilds the same layout as a three-column grid. The two views
 * share that layout, so each one replaces the other's content. Thumbnails are decoded
 * synchronously from file paths at a reduced sample size.
 */
package com.elmelix.photoquotes.customegallery;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmelix.photoquotes.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Lists the photo albums of the MediaStore (its image buckets) as rows inside the given layout.
 * Tapping an album replaces the rows with a grid of that album's photos, and tapping a photo
 * hands its path to SetImagePath with no quote URL.
 */
public class CustomeGalleryView {

	/**
	 * The thumbnail side in dp, turned into pixels once in the constructor.
	 */
	private static final int THUMB_SIZE_DP = 96;
	private static final int PHOTOS_PER_ROW = 3;

	private Activity mActivity;
	private LinearLayout mLayout;
	private SetImagePath mSetImagePath;
	private ArrayList<Album> mAlbums = new ArrayList<Album>();
	private int mThumbSize;

	/**
	 * One image bucket: its id, its name, the path of its first photo as the cover and its photo
	 * count.
	 */
	private static class Album {
		String id;
		String name;
		String coverPath;
		int count;
	}

	public CustomeGalleryView(Activity activity, LinearLayout layout,
			SetImagePath setImagePath) {
		this.mActivity = activity;
		this.mLayout = layout;
		this.mSetImagePath = setImagePath;
		// At density 2.0, for example, 96 dp gives 192 px.
		mThumbSize = (int) (THUMB_SIZE_DP * activity.getResources()
				.getDisplayMetrics().density);
		loadAlbums();
		showAlbums();
	}

	public int getAlbumSize() {
		return mAlbums.size();
	}

	private void loadAlbums() {
		String[] projection = { MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATA };
		Cursor cursor = mActivity.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
				null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " ASC");
		// A null cursor leaves mAlbums empty: getAlbumSize returns 0 and no rows are shown.
		if (cursor == null) {
			return;
		}
		LinkedHashMap<String, Album> albums = new LinkedHashMap<String, Album>();
		int idColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
		int nameColumn = cursor
				.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		while (cursor.moveToNext()) {
			String bucketId = cursor.getString(idColumn);
			// The first row seen for a bucket creates its album and supplies its name and cover.
			// Every row, that one included, adds 1 to the count.
			Album album = albums.get(bucketId);
			if (album == null) {
				album = new Album();
				album.id = bucketId;
				album.name = cursor.getString(nameColumn);
				album.coverPath = cursor.getString(dataColumn);
				albums.put(bucketId, album);
			}
			album.count++;
		}
		cursor.close();
		mAlbums.addAll(albums.values());
	}

	private void showAlbums() {
		// Whatever the layout held before, such as the photo grid, is removed first.
		mLayout.removeAllViews();
		for (final Album album : mAlbums) {
			LinearLayout row = new LinearLayout(mActivity);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(8, 8, 8, 8);

			ImageView cover = newThumbnail(album.coverPath);
			row.addView(cover, new LinearLayout.LayoutParams(mThumbSize,
					mThumbSize));

			TextView title = new TextView(mActivity);
			title.setText(album.name + " (" + album.count + ")");
			title.setTextColor(mActivity.getResources().getColor(R.color.white));
			title.setPadding(16, 0, 0, 0);
			row.addView(title, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showPhotos(album);
				}
			});
			mLayout.addView(row);
		}
	}

	private void showPhotos(Album album) {
		ArrayList<String> paths = new ArrayList<String>();
		Cursor cursor = mActivity.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA },
				MediaStore.Images.Media.BUCKET_ID + "=?",
				new String[] { album.id },
				MediaStore.Images.Media._ID + " DESC");
		// A null cursor gives an empty path list, so the layout is only cleared.
		if (cursor != null) {
			int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(dataColumn));
			}
			cursor.close();
		}

		mLayout.removeAllViews();
		LinearLayout row = null;
		for (int i = 0; i < paths.size(); i++) {
			// A new row starts at every third photo, at indexes 0, 3, 6 and so on.
			if (i % PHOTOS_PER_ROW == 0) {
				row = new LinearLayout(mActivity);
				row.setOrientation(LinearLayout.HORIZONTAL);
				mLayout.addView(row);
			}
			final String path = paths.get(i);
			ImageView photo = newThumbnail(path);
			photo.setPadding(2, 2, 2, 2);
			photo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mSetImagePath.setPath(path, null);
				}
			});
			// A width of 0 with weight 1 splits each row evenly among its cells.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					mThumbSize, 1);
			row.addView(photo, params);
		}
		// Empty cells keep the photos of a short last row at the same width.
		if (row != null) {
			// i starts at the remainder. Seven photos leave 1 in the last row, so fillers go into
			// cells 1 and 2. A remainder of 0 fails i > 0 and adds none.
			for (int i = paths.size() % PHOTOS_PER_ROW; i > 0
					&& i < PHOTOS_PER_ROW; i++) {
				row.addView(new View(mActivity), new LinearLayout.LayoutParams(0,
						mThumbSize, 1));
			}
		}
	}

	private ImageView newThumbnail(String path) {
		ImageView imageView = new ImageView(mActivity);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Bitmap bitmap = decodeThumbnail(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
		return imageView;
	}

	/**
	 * Decodes the picture at a power-of-two sample size, so that neither side is smaller than
	 * the thumbnail size. Returns null for a file that is no decodable picture.
	 */
	private Bitmap decodeThumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the picture's size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A size that is not positive means the file could not be read as a picture.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		// Take a 4000x3000 photo with a 192 px thumbnail: halving goes 2, 4, 8, and then stops
		// because 3000/16 = 187 < 192. It decodes at 500x375.
		while (options.outWidth / (sampleSize * 2) >= mThumbSize
				&& options.outHeight / (sampleSize * 2) >= mThumbSize) {
			sampleSize *= 2;
		}
		// Fresh options turn inJustDecodeBounds off, so this pass decodes the pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
