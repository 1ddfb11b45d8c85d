/*
 * Shows a grid of web pictures for one category and turns a tapped picture into a local PNG that
 * is handed to SetImagePath. refreshNetwork stores the category key and starts
 * ReadImageFromServerTask. That task fetches the category JSON off the UI thread and parses it
 * with parseJsonData. On success it builds a WebImageAdapter, whose constructor sets the shared
 * mBase prefix, and the grid then shows the thumbnails. A tap joins mBase with the picture's image
 * name, and loadBitmap downloads it, writes it to a fixed file and reports the path with the
 * picture's quote link. The key has to be set before the task runs, and mBase before any tap.
 */
package com.elmelix.photoquotes.webcategoryimages;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmelix.photoquotes.R;
import com.elmelix.photoquotes.customegallery.SetImagePath;
import com.elmelix.photoquotes.jsonparse.ServiceHandler;
import com.elmelix.photoquotes.util.Constant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryPhotosView {

	private Context	mContext;
	/**
	 * URL prefix from the last successful response; it is written by the WebImageAdapter
	 * constructor and prepended to both thumbnail and full image names.
	 */
	private String	mBase;
	private RelativeLayout mView;
	private GridView mGridViewWebImages;
	private TextView				mTextViewMsg;

	private SetImagePath mSetImagePath;
	private ImageLoader	mImageLoader;

	private DisplayImageOptions options;
	/**
	 * Category key set by refreshNetwork; it is read on the background thread to choose the JSON
	 * source, and again in parseJsonData to choose array and field names.
	 */
	private String						mKey;
	/**
	 * Pictures currently shown in the grid; the click handler indexes it by grid position, so it
	 * must be the same list the adapter displays.
	 */
	private ArrayList<WebPictures> mWebPicture = new ArrayList<WebPictures>();
	AnimationDrawable frameAnimation;
	private ImageView				 imageView_progress;
	private ProgressDialog	mProgressLoading;

	public CategoryPhotosView(Context context, RelativeLayout view, SetImagePath setImagePath) {
		this.mContext = context;
		this.mSetImagePath = setImagePath;
		this.mView = view;

		// Non-cancelable dialog shown while a full image loads; every loadBitmap outcome callback
		// dismisses it.
		mProgressLoading = new ProgressDialog(mContext);
		mProgressLoading.setMessage("Loading Image...");
		mProgressLoading.setCancelable(false);

		// Shows the loader drawable while loading and for an empty URI, and caches in memory and
		// on disk so rows that scroll back in are not fetched again.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loader) // resource
				// or
				// drawable
				.showImageForEmptyUri(R.drawable.loader) 
				.cacheInMemory(true).cacheOnDisk(true).build();
		mImageLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton, so it is initialised with the default
		// configuration only if nothing has done so yet.
		if (!mImageLoader.isInited()) {
			mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}

		mGridViewWebImages = (GridView) view.findViewById(R.id.gridview_web_images);
		mTextViewMsg	 = (TextView) view.findViewById(R.id.textview_msg);
		imageView_progress	 = (ImageView) view.findViewById(R.id.imageView_progress);

		// The progress ImageView's drawable must be an AnimationDrawable; setting the view as
		// callback lets each frame change redraw it.
		frameAnimation = (AnimationDrawable) imageView_progress.getDrawable();
		frameAnimation.setCallback(imageView_progress);
		frameAnimation.setVisible(true, true);
		
		mGridViewWebImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (isNetworkAvailable()) {
					// The position indexes mWebPicture, and the full image (not the thumbnail) is
					// requested, together with that entry's quote link.
					loadBitmap(mBase + mWebPicture.get(position).image, mWebPicture.get(position).quoteUrl);
				} else {
					Toast.makeText(mContext, mContext.getString(R.string.lable_check_internet), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Loads the full-size image without a target view; the listener shows the dialog on start and
	 * on completion saves the bitmap and reports its path.
	 */
	protected void loadBitmap(String imageURI, final String quoteUrl) {
		mImageLoader.loadImage(imageURI, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				mProgressLoading.show();
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				mProgressLoading.dismiss();

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				if (bitmap != null) {
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					if (width > height) {
					}

					// write to file
					String fbFileName = "/fbsource.png";
					String fbFilePath = Environment.getExternalStorageDirectory().toString() + fbFileName;

					File file = new File(fbFilePath);
					File fbDir = file.getParentFile();
					fbDir.mkdirs();
					FileOutputStream fos;
					try {
						fos = new FileOutputStream(file);
						// PNG is lossless, so the quality value 90 does not change the output.
						bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
						fos.close();
						// The path is reported only after the file is written and closed; on an
						// IOException no path is passed and only the dialog is dismissed.
						mSetImagePath.setPath(fbFilePath, quoteUrl);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				else
				{
					Toast.makeText(mContext, "Photo format not supported. Please select another Photo." , Toast.LENGTH_SHORT).show();
				}
				mProgressLoading.dismiss();
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				mProgressLoading.dismiss();

			}
		});
	}

	/**
	 * Creating this adapter also changes the outer mBase, so the click handler afterwards builds
	 * URLs from the newest response's base.
	 */
	public class WebImageAdapter extends BaseAdapter {

		Context						mContext;
		ArrayList<WebPictures> mList;

		LayoutInflater mInflater;

		// Constructor
		public WebImageAdapter(Context context, String base, ArrayList<WebPictures> imageList) {
			mContext = context;
			mList = imageList;
			mInflater = LayoutInflater.from(mContext);
			mBase = base;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public WebPictures getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, and a new row is inflated only when none is offered for reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_web_image, null);
			}

			final ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview_web_image);
			TextView tvName = (TextView) convertView.findViewById(R.id.textview_name);
			// Both branches set visibility because a recycled row keeps whatever state its
			// previous item left.
			if(TextUtils.isEmpty(mList.get(position).name))
			{
				tvName.setVisibility(View.GONE);
			}
			else
			{
				tvName.setVisibility(View.VISIBLE);
			}
			tvName.setText(mList.get(position).name);
			
			// The thumbnail URL is the base plus the entry's thumbnail; for example, base "imgs/"
			// and thumbnail "a.jpg" give "imgs/a.jpg".
			mImageLoader.displayImage(mBase + mList.get(position).thumbnail, 
					imageView, 
					options, 
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							// Fades each thumbnail in once its load completes.
							Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in);
							imageView.setAnimation(anim);
							anim.start();
						}
					});

			return convertView;
		}

	}

	/**
	 * Fetches and parses the category JSON in the background, then swaps the grid or the message
	 * view in on the UI thread.
	 */
	private class ReadImageFromServerTask extends AsyncTask<Void, Void, ImageResponse> {

		@Override
		protected void onPreExecute() {
			
				// The spinner and fetching message appear on the UI thread before the request
				// starts.
				imageView_progress.setVisibility(View.VISIBLE);
				frameAnimation.start();
			
			mTextViewMsg.setText(mContext.getString(R.string.lable_fetching_image));
			super.onPreExecute();
		}

		@Override
		protected ImageResponse doInBackground(Void... params) {

			String jsonStr = null;

			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			ImageResponse imageResponse = null;

			// The request is made only when both NetworkUtils checks pass; otherwise jsonStr stays
			// null and the task returns null.
			if (NetworkUtils.isConnected(mContext) && NetworkUtils.connectionReachable()) {
				try {
					// Making a request to url and getting response
					if (mKey.equalsIgnoreCase("bday")) {
						jsonStr = sh.makeServiceCall("http://content.example/PictureQuotes/bday.json", ServiceHandler.GET);
					} else if (mKey.equalsIgnoreCase("wedding")) {
						jsonStr = sh.makeServiceCall("http://content.example/PictureQuotes/wedding.json", ServiceHandler.GET);
					} else if (mKey.equalsIgnoreCase("vacation")) {
						jsonStr = sh.makeServiceCall("http://content.example/PictureQuotes/vacation.json", ServiceHandler.GET);
					} else if (mKey.equalsIgnoreCase("love")) {
						jsonStr = sh.makeServiceCall("http://content.example/PictureQuotes/love.json", ServiceHandler.GET);
					} else if (mKey.equalsIgnoreCase("friend")) {
						jsonStr = sh.makeServiceCall("http://content.example/PictureQuotes/friendship.json", ServiceHandler.GET);
					} else if (mKey.equalsIgnoreCase("family")) {
						jsonStr = sh.makeServiceCall("http://content.example/PictureQuotes/family.json", ServiceHandler.GET);
					} else if (mKey.equalsIgnoreCase("famous")) {
						jsonStr = sh.makeServiceCall("http://content.example/PictureQuotes/famous.json", ServiceHandler.GET);
					} else if (mKey.equalsIgnoreCase("funny")) {
						jsonStr = sh.makeServiceCall("http://content.example/PictureQuotes/funny.json", ServiceHandler.GET);
					} else if (mKey.equalsIgnoreCase("famouspeople")) {
						jsonStr = sh.makeServiceCall("http://content.example/PictureQuotes/FamousPeople/index.json", ServiceHandler.GET);
					}
					else if (mKey.equalsIgnoreCase("emoji")) {
						jsonStr = sh.makeServiceCall("http://content.example/PictureQuotes/Emoji/index.json", ServiceHandler.GET);
					}

				} catch (Exception e) {
					// Any request failure is printed, and jsonStr remains whatever was assigned,
					// usually null.
					e.printStackTrace();
				}
			
			}
			if (jsonStr != null) {
				imageResponse = parseJsonData(jsonStr);
			}

			return imageResponse;
		}

		@Override
		protected void onPostExecute(ImageResponse result) {
			
			
			// Success needs a response with a base and at least one picture; anything else takes
			// the message branch.
			if ((result != null) && (result.base != null) && (result.images != null) && (result.images.size() > 0)) {
				String base = result.base;
				// The shared list is replaced before the adapter is attached, so tap positions
				// match the new rows.
				mWebPicture = result.images;

				WebImageAdapter adapter = new WebImageAdapter(mContext, base, mWebPicture);
				mGridViewWebImages.setVisibility(View.VISIBLE);
				mTextViewMsg.setVisibility(View.GONE);
				imageView_progress.setVisibility(View.GONE);
				mGridViewWebImages.setAdapter(adapter);
			} else {
				// With a connection, the spinner view stays visible with the fetching text;
				// without one, it hides and the message asks the user to check the connection.
				if (isNetworkAvailable()) {
					imageView_progress.setVisibility(View.VISIBLE);
					mTextViewMsg.setText(mContext.getString(R.string.lable_fetching_image));
				} else {
					imageView_progress.setVisibility(View.GONE);
					mTextViewMsg.setText(mContext.getString(R.string.lable_check_internet));
				}
				mTextViewMsg.setVisibility(View.VISIBLE);
				mGridViewWebImages.setVisibility(View.GONE);
			}
			if(frameAnimation != null)
			{
				// The animation stops in both outcomes.
				frameAnimation.stop();
			}
			
			super.onPostExecute(result);
		}

	}

	/**
	 * Sets mKey before starting the task, because doInBackground and parseJsonData both read it;
	 * each call starts a new task.
	 */
	public void refreshNetwork(String key) {
		mKey = key;
		new ReadImageFromServerTask().execute();
	}

	/**
	 * Returns null if the text is not a JSON object with a base; if parsing fails later, it
	 * returns a response whose images list is null, which onPostExecute treats as failure.
	 */
	private ImageResponse parseJsonData(String jsonStr) {
		ImageResponse imageResponse = null;
		ArrayList<WebPictures> mWebPictures = new ArrayList<WebPictures>();
		Log.e("test", "jsonStr "+jsonStr);
		if (jsonStr != null) {
			try {
				JSONObject jsnobject = new JSONObject(jsonStr);
				imageResponse = new ImageResponse();
				imageResponse.base = jsnobject.getString("base");
				Logger.writeLog(this.getClass(), "url:" + imageResponse.base);
				JSONArray jsonArray = null;
				// famouspeople reads the people array with picture fields, emoji reads icons with
				// icon fields, and all other keys read images with image fields.
				if (mKey.equalsIgnoreCase("famouspeople")) {
					jsonArray = jsnobject.getJSONArray("people");
				} else if (mKey.equalsIgnoreCase("emoji")) {
					jsonArray = jsnobject.getJSONArray("icons");
				} else {
					jsonArray = jsnobject.getJSONArray("images");
				}

				int len = jsonArray.length();

				// For these two keys the loop stops one entry short, so 5 array entries give 4
				// pictures; an empty array gives -1 and the loop does not run.
				if (mKey.equalsIgnoreCase("famouspeople") || mKey.equalsIgnoreCase("emoji")) {
					len = len - 1;
				}

				for (int i = 0; i < len; i++) {
					JSONObject jsonObject1 = jsonArray.getJSONObject(i);
					String webImage = "";
					if (mKey.equalsIgnoreCase("famouspeople")) {
						webImage = jsonObject1.getString("picture");
					} else if (mKey.equalsIgnoreCase("emoji")) {
						webImage = jsonObject1.getString("icon");
					} else {
						webImage = jsonObject1.getString("image");
					}
					String webThumbnail = "";
					// Without a thumbnail, the grid loads the full image name as its thumbnail.
					if(jsonObject1.has("thumbnail"))
					{
						webThumbnail = jsonObject1.getString("thumbnail");
					}
					else
					{
						webThumbnail = webImage;
					}
					// Stays null when the entry has no url and is passed through unchanged to
					// setPath.
					String quoteUrl = null;
					if(jsonObject1.has("url"))
					{
						quoteUrl = jsonObject1.getString("url");
					}

					// Defaults to empty so the adapter hides the label for unnamed entries.
					String webName = "";
					if (jsonObject1.has("name")) {
						webName = jsonObject1.getString("name");
					}

					Log.e("test", "quoteUrl "+quoteUrl);
					Log.e("test", "thumbnail "+webThumbnail);
					
					WebPictures webPictures = new WebPictures();
					webPictures.image = webImage;
					webPictures.thumbnail = webThumbnail;
					webPictures.quoteUrl = quoteUrl;
					webPictures.name = webName;
					mWebPictures.add(webPictures);
				}
				imageResponse.images = mWebPictures;
			} catch (JSONException e)

			{
				e.printStackTrace();
			}

		} else {
			Log.e("ServiceHandler", "Couldn't get any data from the url");
		}

		return imageResponse;
	}

	/**
	 * Writes sBody to a file in a JSON folder under Constant.jsonPath, creating the folder first;
	 * an existing file of that name is overwritten, and IO errors are only printed.
	 */
	public void saveJsonFileOnSD(String sFileName, String sBody) {
		try {
			File root = new File(Constant.jsonPath, "JSON");
			if (!root.exists()) {
				root.mkdirs();
			}
			File jsonFile = new File(root, sFileName);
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

	@SuppressWarnings("unused")
	private String readFromFile(String path, String fileName) {

		File file = new File(path, fileName);
		StringBuilder text = new StringBuilder();

		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line;

			while ((line = br.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
			br.close();
		} catch (IOException e) {
		}
		return text.toString();
	}

	/**
	 * True only when there is an active network that reports itself connected.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * GONE rather than INVISIBLE, so the hidden view takes no layout space.
	 */
	public void setVisibility(boolean flag) {
		if (flag) {
			mView.setVisibility(View.VISIBLE);
		} else {
			mView.setVisibility(View.GONE);
		}
	}
}
