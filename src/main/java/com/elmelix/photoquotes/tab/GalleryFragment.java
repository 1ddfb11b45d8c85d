/*
 * Hosts the device photo gallery as a tab page and passes the chosen image up to the activity.
 * onCreateView builds a CustomeGalleryView inside the layout's photo container, with this fragment
 * as its SetImagePath callback. A pick then arrives in setPath, which forwards it through the
 * SelectImageListener taken from the constructor or, after the framework recreates the fragment,
 * from onAttach.
 */
package com.elmelix.photoquotes.tab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elmelix.photoquotes.R;
import com.elmelix.photoquotes.customegallery.CustomeGalleryView;
import com.elmelix.photoquotes.customegallery.SetImagePath;

/**
 * The lint check is silenced because the pager builds this fragment with a listener argument; the
 * framework rebuilds it with the empty constructor, and onAttach then takes the activity.
 */
@SuppressLint("ValidFragment")
public class GalleryFragment extends Fragment implements SetImagePath{

	private CustomeGalleryView mGalleryPhoto;
	private LinearLayout mLinearLayoutGalleryPhotos;
	public static int finish = 0;

	/**
	 * Receives every picked image. It is set either by the one-argument constructor or in
	 * onAttach, and it must be non-null before setPath runs.
	 */
	private SelectImageListener mSelectImageListener;

	public GalleryFragment(SelectImageListener imageListener) {

		this.mSelectImageListener = imageListener;

	}

	public GalleryFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fills in the listener only when none was passed in, so a listener given to the
		// constructor wins over the activity. The cast throws if the activity does not implement
		// SelectImageListener.
		if (mSelectImageListener == null) {
			mSelectImageListener = (SelectImageListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.gallery, container, false); // Get
																				// Reference
																				// of
																				// Tab
																				// frgament
																				// components
		mLinearLayoutGalleryPhotos = (LinearLayout) rootView
				.findViewById(R.id.layoutGalleryPhoto);
		mGalleryPhoto = new CustomeGalleryView(getActivity(),
				mLinearLayoutGalleryPhotos, this);

		// With no albums the user sees a toast and the activity is finished, but the inflated view
		// is still returned.
		if (mGalleryPhoto.getAlbumSize() == 0) {
			Toast.makeText(getActivity(),
					getString(R.string.msg_no_album_found), Toast.LENGTH_LONG).show();
			getActivity().finish();
		}
		// Resets the shared static counter each time the view is built.
		finish = 0;
		return rootView;
	}
	
	
	@Override
	public void setPath(String path,String quoteUrl) {
		Log.e("Gallery", "Rached");
		// Gallery picks carry no licence, so null goes in that slot.
		mSelectImageListener.selectedImagePath(path, null,quoteUrl);

	}
}
