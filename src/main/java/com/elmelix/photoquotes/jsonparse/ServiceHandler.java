package com.elmelix.photoquotes.jsonparse;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the body of a URL for the JSON readers.
 */
public class ServiceHandler {

	public static final int GET = 1;
	public static final int POST = 2;

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 15000;

	/**
	 * Returns the body of the reply as UTF-8 text, or null when the request fails or the server
	 * answers with an error status.
	 */
	public String makeServiceCall(String url, int method) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			if (method == POST) {
				connection.setRequestMethod("POST");
			} else {
				connection.setRequestMethod("GET");
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				body.write(buffer, 0, count);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			Log.e("ServiceHandler", "Request failed: " + url, e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
