package com.elmelix.photoquotes.webcategoryimages;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network checks made before the content server is asked for its JSON.
 */
public class NetworkUtils {

	private static final String CONTENT_SERVER = "http://content.example/";
	private static final int REACH_TIMEOUT = 3000;

	/**
	 * True when the device has an active network that is connected.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * True when the content server answers an HTTP request within a few seconds, whatever the
	 * status it answers with.
	 */
	public static boolean connectionReachable() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(CONTENT_SERVER).openConnection();
			connection.setConnectTimeout(REACH_TIMEOUT);
			connection.setReadTimeout(REACH_TIMEOUT);
			connection.setRequestMethod("HEAD");
			return connection.getResponseCode() > 0;
		} catch (IOException e) {
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
