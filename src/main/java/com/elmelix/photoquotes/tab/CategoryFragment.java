/*
 * Shows a grid of remote photos for one category key, or eight category tiles and a Flickr text
 * search when neither constructor flag is set, and passes the image the user picks to a
 * SelectImageListener. onCreateView picks the starting key from the flags, and each tile click
 * swaps the key and reloads it through CategoryPhotosView, which reports picks back through
 * setPath. A search runs getImagesTask, which fetches Flickr JSON, turns it into FlickrImageItem
 * rows with getImageList and binds them with SetListViewAdapter. Tapping a row starts
 * ImageDownloader, which saves the photo to external storage and passes the file path and the
 * photo page URL to the listener. The search text, the result list, the page URL and the download
 * spinner are fields shared between those steps.
 */
package com.elmelix.photoquotes.tab;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmelix.photoquotes.R;
import com.elmelix.photoquotes.customegallery.SetImagePath;
import com.elmelix.photoquotes.flicker.FlickrAdapter;
import com.elmelix.photoquotes.flicker.FlickrImageItem;
import com.elmelix.photoquotes.webcategoryimages.CategoryPhotosView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment implements SetImagePath {
	private static final String TAG = "KM";
	private ProgressDialog mSpinner;
	private RelativeLayout mRelativeLayoutRemotePhotos;
	/**
	 * Category key last passed to CategoryPhotosView.refreshNetwork; each tile click overwrites it
	 * before reloading.
	 */
	String mKey;
	private CategoryPhotosView mRemotePhoto;
	/**
	 * Photo page URL set on each grid tap and read only when that download finishes, so a second
	 * tap before the first download ends replaces it for both.
	 */
	private String licenseUrl;
	private ImageView mButton;
	private EditText editText;
	/**
	 * Rows of the latest search; the item click listener indexes this field by grid position, so
	 * it must stay in step with the adapter bound by SetListViewAdapter.
	 */
	private ArrayList<FlickrImageItem> imageItems = new ArrayList<FlickrImageItem>();
	private GridView mGridViewWebImages;
	private FlickrAdapter flickrAdapter;
	private TextView mTextViewMsg;
	private LinearLayout container_options;
	private SelectImageListener mSelectImageListener;
	private RelativeLayout mSearchLayout;
	private ImageView mImgViewBday, mImgViewWedding, mImgViewVacation,
			mImgViewLove, imgViewFriend, imgViewFamily, imgViewFamous,
			imgViewFunny;
	private TextView mTextViewBday, mTextViewWedding, mTextViewVacation,
			mTextViewLove, textViewFriend, textViewFamily, textViewFamous,
			textViewFunny;
	LinearLayout contaier_bdayimage, contaier_weddingimage,
			contaier_vacationimage, contaier_loveimage, contaier_friendimage,
			contaier_familyimage, contaier_famousimage, contaier_funnyimage;
	private TextView textWarn2;
	/**
	 * Chosen in the constructor or restored from arguments in onAttach; onCreateView checks
	 * isFpQuotes first, so it wins when both are true.
	 */
	private boolean isFpQuotes;
	private boolean isEmojiQuotes;

	/**
	 * Keeps the listener in a field and the flags in both fields and arguments, because only the
	 * arguments survive when the framework recreates the fragment with the empty constructor.
	 */
	public CategoryFragment(SelectImageListener mSelectImageListener,
			boolean isFpQuotes, boolean isEmojiQuotes) {
		this.mSelectImageListener = mSelectImageListener;
		this.isFpQuotes = isFpQuotes;
		this.isEmojiQuotes = isEmojiQuotes;
		Bundle args = new Bundle();
		args.putBoolean("isFPQuotes", isFpQuotes);
		args.putBoolean("isEmojiQuotes", isEmojiQuotes);
		setArguments(args);
	}

	/**
	 * The framework rebuilds the fragment with this constructor; onAttach then takes the listener
	 * from the activity and the flags from the saved arguments. Without arguments both flags stay
	 * false, so onCreateView takes the category-tiles branch.
	 */
	public CategoryFragment() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A listener passed to the constructor is kept; otherwise the host activity must implement
		// SelectImageListener or this cast throws ClassCastException.
		if (mSelectImageListener == null) {
			mSelectImageListener = (SelectImageListener) activity;
		}
		// Rereads the flags so that a recreated fragment starts in the same mode as the one it
		// replaces.
		if (getArguments() != null) {
			isFpQuotes = getArguments().getBoolean("isFPQuotes");
			isEmojiQuotes = getArguments().getBoolean("isEmojiQuotes");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_bg, container, false);
		mSearchLayout = (RelativeLayout) rootView
				.findViewById(R.id.searchbar);

		mRelativeLayoutRemotePhotos = (RelativeLayout) rootView
				.findViewById(R.id.layout_remote_photo);
		mGridViewWebImages = (GridView) mRelativeLayoutRemotePhotos
				.findViewById(R.id.gridview_web_images);
		mTextViewMsg = (TextView) mRelativeLayoutRemotePhotos
				.findViewById(R.id.textview_msg);
		container_options = (LinearLayout) rootView
				.findViewById(R.id.container_options);
		contaier_bdayimage = (LinearLayout) rootView
				.findViewById(R.id.contaier_bdayimage);
		mImgViewBday = (ImageView) rootView.findViewById(R.id.imgViewBday);
		mTextViewBday = (TextView) rootView.findViewById(R.id.textViewBday);
		contaier_weddingimage = (LinearLayout) rootView
				.findViewById(R.id.contaier_weddingimage);
		mImgViewWedding = (ImageView) rootView
				.findViewById(R.id.imgViewWedding);
		mTextViewWedding = (TextView) rootView
				.findViewById(R.id.textViewWedding);
		contaier_vacationimage = (LinearLayout) rootView
				.findViewById(R.id.contaier_vacationimage);
		mImgViewVacation = (ImageView) rootView
				.findViewById(R.id.imgViewVacation);
		mTextViewVacation = (TextView) rootView
				.findViewById(R.id.textViewVacation);
		contaier_loveimage = (LinearLayout) rootView
				.findViewById(R.id.contaier_loveimage);
		mImgViewLove = (ImageView) rootView.findViewById(R.id.imgViewLove);
		mTextViewLove = (TextView) rootView.findViewById(R.id.textViewLove);
		contaier_friendimage = (LinearLayout) rootView
				.findViewById(R.id.contaier_friendimage);
		imgViewFriend = (ImageView) rootView.findViewById(R.id.imgViewFriend);
		textViewFriend = (TextView) rootView.findViewById(R.id.textViewFriend);
		contaier_familyimage = (LinearLayout) rootView
				.findViewById(R.id.contaier_familyimage);
		imgViewFamily = (ImageView) rootView.findViewById(R.id.imgViewFamily);
		textViewFamily = (TextView) rootView.findViewById(R.id.textViewFamily);
		contaier_famousimage = (LinearLayout) rootView
				.findViewById(R.id.contaier_famousimage);
		imgViewFamous = (ImageView) rootView.findViewById(R.id.imgViewFamous);
		textViewFamous = (TextView) rootView.findViewById(R.id.textViewFamous);
		contaier_funnyimage = (LinearLayout) rootView
				.findViewById(R.id.contaier_funnyimage);
		imgViewFunny = (ImageView) rootView.findViewById(R.id.imgViewFunny);
		textViewFunny = (TextView) rootView.findViewById(R.id.textViewFunny);

		// Passing this registers the fragment as the SetImagePath callback, so photos picked
		// inside CategoryPhotosView arrive through setPath.
		mRemotePhoto = new CategoryPhotosView(getActivity(),
				mRelativeLayoutRemotePhotos, this);
		// The two flag modes hide the search bar and tiles and show the remote grid for a fixed
		// key, "famouspeople" or "emoji".
		if (isFpQuotes) {
			setInitialBackgroundGone();
			mKey = "famouspeople";
			mRelativeLayoutRemotePhotos.setVisibility(View.VISIBLE);
			mRemotePhoto.refreshNetwork(mKey);
		} else if (isEmojiQuotes) {
			setInitialBackgroundGone();
			mKey = "emoji";
			mRelativeLayoutRemotePhotos.setVisibility(View.VISIBLE);
			mRemotePhoto.refreshNetwork(mKey);
		} else if (isFpQuotes == false && isEmojiQuotes == false) {
			mKey = "bday";
			mRemotePhoto.refreshNetwork(mKey);
			setInitialBackground();
		}

		// Each of the eight tiles uses the same steps with its own key: show the remote layout,
		// hide the tiles, show the message and hide the grid until refreshNetwork fills it.
		contaier_weddingimage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mKey = "wedding";
				mRelativeLayoutRemotePhotos.setVisibility(View.VISIBLE);
				container_options.setVisibility(View.GONE);
				mTextViewMsg.setVisibility(View.VISIBLE);
				mGridViewWebImages.setVisibility(View.GONE);
				mRemotePhoto.refreshNetwork(mKey);
			}
		});
		contaier_bdayimage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mKey = "bday";
				mRelativeLayoutRemotePhotos.setVisibility(View.VISIBLE);
				container_options.setVisibility(View.GONE);
				mTextViewMsg.setVisibility(View.VISIBLE);
				mGridViewWebImages.setVisibility(View.GONE);
				mRemotePhoto.refreshNetwork(mKey);
			}
		});
		contaier_vacationimage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mKey = "vacation";
				mRelativeLayoutRemotePhotos.setVisibility(View.VISIBLE);
				container_options.setVisibility(View.GONE);
				mTextViewMsg.setVisibility(View.VISIBLE);
				mGridViewWebImages.setVisibility(View.GONE);
				mRemotePhoto.refreshNetwork(mKey);
			}
		});
		contaier_loveimage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mKey = "love";
				mRelativeLayoutRemotePhotos.setVisibility(View.VISIBLE);
				container_options.setVisibility(View.GONE);
				mTextViewMsg.setVisibility(View.VISIBLE);
				mGridViewWebImages.setVisibility(View.GONE);
				mRemotePhoto.refreshNetwork(mKey);
			}
		});
		contaier_friendimage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mKey = "friend";
				mRelativeLayoutRemotePhotos.setVisibility(View.VISIBLE);
				container_options.setVisibility(View.GONE);
				mTextViewMsg.setVisibility(View.VISIBLE);
				mGridViewWebImages.setVisibility(View.GONE);
				mRemotePhoto.refreshNetwork(mKey);
			}
		});
		contaier_familyimage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mKey = "family";
				mRelativeLayoutRemotePhotos.setVisibility(View.VISIBLE);
				container_options.setVisibility(View.GONE);
				mTextViewMsg.setVisibility(View.VISIBLE);
				mGridViewWebImages.setVisibility(View.GONE);
				mRemotePhoto.refreshNetwork(mKey);
			}
		});
		contaier_famousimage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mKey = "famous";
				mRelativeLayoutRemotePhotos.setVisibility(View.VISIBLE);
				container_options.setVisibility(View.GONE);
				mTextViewMsg.setVisibility(View.VISIBLE);
				mGridViewWebImages.setVisibility(View.GONE);
				mRemotePhoto.refreshNetwork(mKey);
			}
		});
		contaier_funnyimage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mKey = "funny";
				mRelativeLayoutRemotePhotos.setVisibility(View.VISIBLE);
				container_options.setVisibility(View.GONE);
				mTextViewMsg.setVisibility(View.VISIBLE);
				mGridViewWebImages.setVisibility(View.GONE);
				mRemotePhoto.refreshNetwork(mKey);
			}
		});
		textWarn2 = (TextView) rootView.findViewById(R.id.textWarn2);
		editText = (EditText) rootView.findViewById(R.id.txtViewSearch);
		mButton = (ImageView) rootView.findViewById(R.id.btnSearch);
		mButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Stored in the field because getImagesTask reads it later on its background
				// thread to build the request.
				strSearch = editText.getText().toString().trim();
				// Blank or whitespace-only input gets a toast and starts no task; the keyboard
				// action below skips this check.
				if (strSearch != null && strSearch.length() > 0) {
					if (isNetworkAvailable()) {
						new getImagesTask().execute();
					} else {
						Toast.makeText(
								getActivity(),
								"Please check internet connection.",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(),
							"Please enter some text to search.",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// Only the keyboard's Go action starts a search; other actions just fall through.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					strSearch = editText.getText().toString().trim();
					Log.v(TAG, "Search Text: " + strSearch);
					if (isNetworkAvailable()) {
						new getImagesTask().execute();
					} else {
						Toast.makeText(
								getActivity(),
								"Please check internet connection.",
								Toast.LENGTH_SHORT).show();
					}
				}
				// Returning false leaves the action unconsumed, so the editor still does its own
				// handling after the search starts.
				return false;
			}

		});
		return rootView;
	}

	/**
	 * Shows the search bar and gives all eight tiles the same qsticon image and selected-tab text
	 * colour.
	 */
	private void setInitialBackground() {
		mSearchLayout.setVisibility(View.VISIBLE);
		mImgViewBday.setImageResource(R.drawable.qsticon);
		mImgViewBday.setVisibility(View.VISIBLE);
		mImgViewWedding.setImageResource(R.drawable.qsticon);
		mImgViewWedding.setVisibility(View.VISIBLE);
		mImgViewVacation.setImageResource(R.drawable.qsticon);
		mImgViewVacation.setVisibility(View.VISIBLE);
		mImgViewLove.setImageResource(R.drawable.qsticon);
		mImgViewLove.setVisibility(View.VISIBLE);
		imgViewFriend.setImageResource(R.drawable.qsticon);
		imgViewFriend.setVisibility(View.VISIBLE);
		imgViewFamily.setImageResource(R.drawable.qsticon);
		imgViewFamily.setVisibility(View.VISIBLE);
		imgViewFamous.setImageResource(R.drawable.qsticon);
		imgViewFamous.setVisibility(View.VISIBLE);
		imgViewFunny.setImageResource(R.drawable.qsticon);
		imgViewFunny.setVisibility(View.VISIBLE);
		mTextViewBday.setTextColor(getResources().getColor(
				R.color.text_color_tab_selected));
		mTextViewBday.setVisibility(View.VISIBLE);
		mTextViewWedding.setTextColor(getResources().getColor(
				R.color.text_color_tab_selected));
		mTextViewWedding.setVisibility(View.VISIBLE);
		mTextViewVacation.setTextColor(getResources().getColor(
				R.color.text_color_tab_selected));
		mTextViewVacation.setVisibility(View.VISIBLE);
		mTextViewLove.setTextColor(getResources().getColor(
				R.color.text_color_tab_selected));
		mTextViewLove.setVisibility(View.VISIBLE);
		textViewFriend.setTextColor(getResources().getColor(
				R.color.text_color_tab_selected));
		textViewFriend.setVisibility(View.VISIBLE);
		textViewFamily.setTextColor(getResources().getColor(
				R.color.text_color_tab_selected));
		textViewFamily.setVisibility(View.VISIBLE);
		textViewFamous.setTextColor(getResources().getColor(
				R.color.text_color_tab_selected));
		textViewFamous.setVisibility(View.VISIBLE);
		textViewFunny.setTextColor(getResources().getColor(
				R.color.text_color_tab_selected));
		textViewFunny.setVisibility(View.VISIBLE);

	}

	/**
	 * Hides the search bar and the tile images and labels, but not the tile containers, which stay
	 * clickable if they take space.
	 */
	private void setInitialBackgroundGone() {
		mSearchLayout.setVisibility(View.GONE);
		mImgViewBday.setVisibility(View.GONE);
		mImgViewWedding.setVisibility(View.GONE);
		mImgViewVacation.setVisibility(View.GONE);
		mImgViewLove.setVisibility(View.GONE);
		imgViewFriend.setVisibility(View.GONE);
		imgViewFamily.setVisibility(View.GONE);
		imgViewFamous.setVisibility(View.GONE);
		imgViewFunny.setVisibility(View.GONE);
		mTextViewBday.setVisibility(View.GONE);
		mTextViewWedding.setVisibility(View.GONE);
		mTextViewVacation.setVisibility(View.GONE);
		mTextViewLove.setVisibility(View.GONE);
		textViewFriend.setVisibility(View.GONE);
		textViewFamily.setVisibility(View.GONE);
		textViewFamous.setVisibility(View.GONE);
		textViewFunny.setVisibility(View.GONE);

	}

	/**
	 * Picks from CategoryPhotosView carry a quote URL and no license URL, the reverse of what
	 * ImageDownloader passes.
	 */
	@Override
	public void setPath(String path, String quoteUrl) {
		mSelectImageListener.selectedImagePath(path, null, quoteUrl);
	}

	/**
	 * Written on the UI thread by the button or keyboard action, then read by
	 * getImagesTask.doInBackground.
	 */
	String strSearch = null;

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// A null active network, as in airplane mode, counts as unavailable.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Each search runs a new instance; json stays null if fetching or parsing fails, and
	 * onPostExecute then only closes the dialog.
	 */
	public class getImagesTask extends AsyncTask<Void, Void, Void> {
		JSONObject json;
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(getActivity(), "",
					"Searching Flickr for Public Images ..");
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				String strAPI = getResources()
						.getString(R.string.flickr_apikey);
				// The search text is URL-encoded, so "red car" is sent as text=red+car; the
				// license values are passed as one comma-separated parameter, written here with
				// %2C for the commas.
				URL url = new URL(
						"https://api.flickr.com/services/rest/?method=flickr.photos.search&api_key="
								+ strAPI
								+ "&text="
								+ URLEncoder.encode(strSearch)
								+ "&safe_search=1&format=json&nojsoncallback=1&license=4%2C5%2C8");

				URLConnection client = url.openConnection();
				StringBuilder sb = new StringBuilder();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						client.getInputStream()));
				String inputLine;
				// readLine drops line breaks, which JSON does not need, so the whole body is
				// joined into one string.
				while ((inputLine = br.readLine()) != null) {
					sb.append(inputLine);
				}
				br.close();
				System.out.println("Builder string => " + sb.toString());

				json = new JSONObject(sb.toString());
			} catch (Exception e) {
				Log.v(TAG, "Error parsing data doInBackground ", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			JSONArray resultArray = null;

			// A failed request leaves the grid and message as they were, with no toast.
			if (json == null) {

			} else {

				try {
					// Expects the body to be {"photos":{"photo":[...]}}; a missing key throws
					// JSONException, which is logged, and the grid is left untouched.
					resultArray = json.getJSONObject("photos").getJSONArray(
							"photo");
					// If any row fails to parse, getImageList returns null and that null list is
					// what gets bound to the grid.
					imageItems = getImageList(resultArray);
					SetListViewAdapter(imageItems);
					// With no results the warning shows, but the grid is still made visible below,
					// empty.
					if (resultArray.length() == 0) {
						textWarn2.setVisibility(View.VISIBLE);
					} else {
						mRelativeLayoutRemotePhotos.setVisibility(View.VISIBLE);
						container_options.setVisibility(View.GONE);
						textWarn2.setVisibility(View.GONE);
					}
					mGridViewWebImages
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(AdapterView<?> adapterView,
										View view, int position, long id) {
									Log.v(TAG, "selected :" + position);
									mSpinner = new ProgressDialog(
											getActivity());
									mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
									mSpinner.setMessage("Downloading  photo from Flickr.");
									mSpinner.show();
									ImageDownloader task = new ImageDownloader();
									licenseUrl = "https://www.flickr.com/photos/"
											+ imageItems.get(position)
													.getPhotoOwnerId()
											+ "/"
											+ imageItems.get(position)
													.getPhotoId() + "/";
									// Downloads the larger "_c" URL, not the thumbnail the grid
									// shows.
									task.execute(imageItems.get(position)
											.getPhotoURL());
								}
							});
					// Runs for both empty and non-empty results, swapping the loading message for
					// the grid.
					mGridViewWebImages.setVisibility(View.VISIBLE);
					mTextViewMsg.setVisibility(View.GONE);

				} catch (JSONException e) {
					Log.v(TAG, "Error parsing data. onPostExecute ", e);
				}

			}
		}

	}

	/**
	 * Stops at the first row missing farm, server, id, secret, owner or title and returns null
	 * instead of a partial list.
	 */
	public ArrayList<FlickrImageItem> getImageList(JSONArray resultArray) {
		ArrayList<FlickrImageItem> listImages = new ArrayList<FlickrImageItem>();

		try {
			for (int ic = 0; ic < resultArray.length(); ic++) {
				JSONObject obj = resultArray.getJSONObject(ic);

				String strThumb = "https://farm" + obj.getString("farm")
						+ ".staticflickr.com/" + obj.getString("server") + "/"
						+ obj.getString("id") + "_" + obj.getString("secret")
						+ "_q" + ".jpg";
				String strPhotoUrl = "https://farm" + obj.getString("farm")
						+ ".staticflickr.com/" + obj.getString("server") + "/"
						+ obj.getString("id") + "_" + obj.getString("secret")
						+ "_c" + ".jpg";
				String strPhotoId = obj.getString("id");
				String strPhotoOwnerId = obj.getString("owner");

				FlickrImageItem bean = new FlickrImageItem(
						obj.getString("title"), strThumb, strPhotoUrl);
				bean.setPhotoId(strPhotoId);
				bean.setPhotoOwnerId(strPhotoOwnerId);

				listImages.add(bean);
			}
		} catch (JSONException e) {
			Log.v(TAG, "Error with Photo Parse ", e);
			listImages = null;
		}

		return listImages;
	}

	/**
	 * Creates a new adapter on every search and does not merge with earlier results.
	 */
	public void SetListViewAdapter(ArrayList<FlickrImageItem> tempList) {
		flickrAdapter = new FlickrAdapter(getActivity(), R.layout.flickrrow,
				tempList);
		mGridViewWebImages.setAdapter(flickrAdapter);
	}

	/**
	 * Runs once per grid tap: it downloads one image, writes it to a fixed file and reports the
	 * path to the listener.
	 */
	private class ImageDownloader extends AsyncTask<String, Void, String> {
		String filePath = null;

		boolean isLandScape;

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			Bitmap bmpLocal = null;
			try {
				URL url2 = new URL(url);
				// The bitmap is decoded straight from the URL stream; a body that is not an image
				// leaves bmpLocal null, so nothing is saved and filePath stays null.
				InputStream in = (InputStream) url2.getContent();
				bmpLocal = BitmapFactory.decodeStream(in);
				in.close();
				if (bmpLocal != null) {
					isLandScape = false;
					if (bmpLocal.getWidth() > bmpLocal.getHeight()) {
						isLandScape = true;
					}
					saveOutput(bmpLocal);
				}
			} catch (Exception e) {
				Log.d("KM", "unable to download facebook Image", e);
			}
			return null;
		}

		private void saveOutput(Bitmap croppedImage) throws Exception {
			// Each download overwrites the same fbsource.png in the external storage root, so the
			// listener must use the file before the next download.
			filePath = Environment.getExternalStorageDirectory().toString()
					+ "/fbsource.png";
			File file = new File(filePath);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the 90 quality value does not reduce image quality here.
			croppedImage.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.close();
		}

		@Override
		protected void onPostExecute(final String result) {
			// If the fragment is detached, getActivity returns null and the resulting exception is
			// caught, so the listener is not called.
			try {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						if (mSpinner != null) {
							mSpinner.dismiss();
						}
						// filePath is null when the download or save failed, and the listener gets
						// that null together with the page URL.
						mSelectImageListener.selectedImagePath(filePath,
								licenseUrl, null);
					}
				});
			} catch (Exception e) {
			}
		}

	}
}
