package com.elmelix.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ContentHandler;
import java.net.ContentHandlerFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stands in for the web servers the app reaches by fixed URLs: the content server
 * (http://content.example/), the quotes server (http://backgrounds.example/), Flickr's REST API
 * (https://api.flickr.com/) and Flickr's photo hosts (https://farmN.staticflickr.com/).
 *
 * It is an HTTP proxy on 127.0.0.1 (an ephemeral port). Plain requests ("GET http://host/path")
 * and the requests inside CONNECT tunnels, whose TLS it terminates itself with the certificate in
 * stubs/web/webstandin.p12 (SANs api.flickr.com, *.staticflickr.com, www.flickr.com), are
 * answered from the files under stubs/web/HOST/PATH, relative to the project folder. Flickr's
 * flickr.photos.search is answered from stubs/web/api.flickr.com/catalogue.json: the catalogue's
 * photos whose titles contain the search text, ignoring case, in Flickr's JSON shape.
 *
 * start() runs the server once and points the JVM at it: http(s).proxyHost/Port and
 * javax.net.ssl.trustStore (stubs/web/webstandin-trust.p12, holding only the certificate). The
 * JVM reads that property only when it first builds its default SSL context, so start() also
 * gives HttpsURLConnection a default socket factory that trusts the same store, whatever ran
 * first. Robolectric installs Conscrypt as the first security provider; both work with it.
 *
 * It also makes URLConnection.getContent() answer with the body's InputStream for every type, as
 * Android does (the app casts it so); the desktop JDK would answer images with an AWT image
 * source instead.
 */
public class WebStandIn {

	private static final File WEB_DIR = new File("stubs/web");
	private static final File KEY_STORE = new File(WEB_DIR, "webstandin.p12");
	private static final File TRUST_STORE = new File(WEB_DIR, "webstandin-trust.p12");
	private static final String STORE_PASSWORD = "webstandin";
	private static final File CATALOGUE = new File(WEB_DIR, "api.flickr.com/catalogue.json");

	private static ServerSocket server;
	private static SSLSocketFactory tlsFactory;

	/**
	 * Starts the server unless it runs already, then sets the JVM's proxy and trust store
	 * properties to it. Returns its port.
	 */
	public static synchronized int start() throws IOException, GeneralSecurityException {
		if (server == null) {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			InputStream in = new FileInputStream(KEY_STORE);
			try {
				keyStore.load(in, STORE_PASSWORD.toCharArray());
			} finally {
				in.close();
			}
			KeyManagerFactory keyManagers = KeyManagerFactory
					.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keyStore, STORE_PASSWORD.toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keyManagers.getKeyManagers(), null, null);
			tlsFactory = context.getSocketFactory();

			KeyStore trustStore = KeyStore.getInstance("PKCS12");
			in = new FileInputStream(TRUST_STORE);
			try {
				trustStore.load(in, STORE_PASSWORD.toCharArray());
			} finally {
				in.close();
			}
			TrustManagerFactory trustManagers = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagers.init(trustStore);
			SSLContext clientContext = SSLContext.getInstance("TLS");
			clientContext.init(null, trustManagers.getTrustManagers(), null);
			HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());

			try {
				URLConnection.setContentHandlerFactory(new StreamContentHandlers());
			} catch (Error alreadySet) {
				// Set by an earlier start() in this JVM (another Robolectric sandbox).
			}

			server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
			Thread acceptor = new Thread(new Runnable() {
				public void run() {
					acceptLoop();
				}
			}, "WebStandIn");
			acceptor.setDaemon(true);
			acceptor.start();
		}
		String port = String.valueOf(server.getLocalPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
		System.setProperty("javax.net.ssl.trustStore", TRUST_STORE.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		return server.getLocalPort();
	}

	/** Answers getContent() with the body's stream, whatever the content type. */
	private static class StreamContentHandlers implements ContentHandlerFactory {
		public ContentHandler createContentHandler(String mimetype) {
			return new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			};
		}
	}

	private static void acceptLoop() {
		while (true) {
			final Socket socket;
			try {
				socket = server.accept();
			} catch (IOException e) {
				return;
			}
			Thread worker = new Thread(new Runnable() {
				public void run() {
					handle(socket);
				}
			}, "WebStandIn-connection");
			worker.setDaemon(true);
			worker.start();
		}
	}

	private static void handle(Socket socket) {
		try {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			String[] request = readRequestLine(in);
			skipHeaders(in);
			if (request[0].equals("CONNECT")) {
				String host = request[1].split(":")[0].toLowerCase(Locale.ROOT);
				if (!new File(WEB_DIR, host).isDirectory()) {
					respond(out, 502, "text/plain", bytes("No such host: " + host), true);
					return;
				}
				out.write(bytes("HTTP/1.1 200 Connection established\r\n\r\n"));
				out.flush();
				SSLSocket tls = (SSLSocket) tlsFactory.createSocket(socket, host,
						socket.getPort(), true);
				tls.setUseClientMode(false);
				tls.startHandshake();
				InputStream tlsIn = tls.getInputStream();
				String[] inner = readRequestLine(tlsIn);
				skipHeaders(tlsIn);
				serve(inner[0], host, inner[1], tls.getOutputStream());
				tls.close();
			} else {
				// An absolute URL: http://host[:port]/path?query
				String url = request[1];
				int hostStart = url.indexOf("://") + 3;
				int pathStart = url.indexOf('/', hostStart);
				String authority = pathStart < 0 ? url.substring(hostStart)
						: url.substring(hostStart, pathStart);
				String path = pathStart < 0 ? "/" : url.substring(pathStart);
				String host = authority.split(":")[0].toLowerCase(Locale.ROOT);
				serve(request[0], host, path, out);
			}
		} catch (IOException e) {
			// The client went away or the handshake failed: nothing left to answer.
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private static void serve(String method, String host, String pathAndQuery,
			OutputStream out) throws IOException {
		boolean withBody = !method.equals("HEAD");
		if (!new File(WEB_DIR, host).isDirectory()) {
			respond(out, 502, "text/plain", bytes("No such host: " + host), withBody);
			return;
		}
		int queryStart = pathAndQuery.indexOf('?');
		String path = URLDecoder.decode(queryStart < 0 ? pathAndQuery
				: pathAndQuery.substring(0, queryStart), "UTF-8");
		Map<String, String> query = parseQuery(queryStart < 0 ? ""
				: pathAndQuery.substring(queryStart + 1));

		if (host.equals("api.flickr.com") && path.startsWith("/services/rest")) {
			respond(out, 200, "application/json", bytes(flickrRest(query)), withBody);
			return;
		}
		File hostDir = new File(WEB_DIR, host).getCanonicalFile();
		File file = new File(hostDir, path).getCanonicalFile();
		if (!file.getPath().startsWith(hostDir.getPath()) || !file.isFile()) {
			respond(out, 404, "text/plain", bytes("Not found: " + path), withBody);
			return;
		}
		respond(out, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()),
				withBody);
	}

	/**
	 * Answers Flickr's REST endpoint: flickr.photos.search from the catalogue, and Flickr's error
	 * shape for a search without text or for any other method.
	 */
	private static String flickrRest(Map<String, String> query) throws IOException {
		String method = query.get("method");
		try {
			if (!"flickr.photos.search".equals(method)) {
				return new JSONObject().put("stat", "fail").put("code", 112)
						.put("message", "Method \"" + method + "\" not found").toString();
			}
			String text = query.get("text");
			if (text == null || text.trim().length() == 0) {
				return new JSONObject().put("stat", "fail").put("code", 3)
						.put("message", "Parameterless searches have been disabled. "
								+ "Please use flickr.photos.getRecent instead.").toString();
			}
			String wanted = text.toLowerCase(Locale.ROOT);
			JSONArray catalogue = new JSONArray(new String(
					Files.readAllBytes(CATALOGUE.toPath()), StandardCharsets.UTF_8));
			JSONArray found = new JSONArray();
			for (int i = 0; i < catalogue.length(); i++) {
				JSONObject photo = catalogue.getJSONObject(i);
				if (photo.getString("title").toLowerCase(Locale.ROOT).contains(wanted)) {
					found.put(photo);
				}
			}
			JSONObject photos = new JSONObject().put("page", 1).put("pages", 1)
					.put("perpage", 100).put("total", found.length())
					.put("photo", found);
			return new JSONObject().put("photos", photos).put("stat", "ok").toString();
		} catch (JSONException e) {
			throw new IOException("Bad catalogue " + CATALOGUE, e);
		}
	}

	private static Map<String, String> parseQuery(String query) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int equals = pair.indexOf('=');
			String name = equals < 0 ? pair : pair.substring(0, equals);
			String value = equals < 0 ? "" : pair.substring(equals + 1);
			values.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return values;
	}

	private static String contentType(String name) {
		String lower = name.toLowerCase(Locale.ROOT);
		if (lower.endsWith(".json")) {
			return "application/json";
		} else if (lower.endsWith(".png")) {
			return "image/png";
		} else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		return "application/octet-stream";
	}

	private static void respond(OutputStream out, int status, String type, byte[] body,
			boolean withBody) throws IOException {
		String reason = status == 200 ? "OK" : status == 404 ? "Not Found" : "Bad Gateway";
		out.write(bytes("HTTP/1.1 " + status + " " + reason + "\r\n"
				+ "Content-Type: " + type + "\r\n"
				+ "Content-Length: " + body.length + "\r\n"
				+ "Connection: close\r\n\r\n"));
		if (withBody) {
			out.write(body);
		}
		out.flush();
	}

	/**
	 * Reads "METHOD TARGET VERSION" byte by byte, so that nothing after the request head (such as
	 * the TLS handshake of a tunnel) is consumed.
	 */
	private static String[] readRequestLine(InputStream in) throws IOException {
		String line = readLine(in);
		String[] parts = line.split(" ");
		if (parts.length < 2) {
			throw new IOException("Bad request line: " + line);
		}
		return parts;
	}

	private static void skipHeaders(InputStream in) throws IOException {
		while (readLine(in).length() > 0) {
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != '\n') {
			if (b == -1) {
				throw new IOException("Connection closed");
			}
			if (b != '\r') {
				line.write(b);
			}
		}
		return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	private static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}
}
