package com.elmelix.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the system MediaStore provider (authority "media"), which Robolectric does not
 * have. Register it with Robolectric.setupContentProvider(MediaStoreStandIn.class, "media").
 *
 * It answers queries on content://media/external/images/media (and on one row of it by id) from
 * the picture files found under the external storage directory at the time of the query, plus
 * the rows added by insert(), and opens one row's picture file read-only. Each picture's bucket is its folder, as on a device: BUCKET_ID is
 * the hash of the folder's lower-case path and BUCKET_DISPLAY_NAME the folder's name. Selections
 * are "column=?" terms joined by AND; sort orders are "column [ASC|DESC]" terms joined by commas.
 */
public class MediaStoreStandIn extends ContentProvider {

	private static final String[] COLUMNS = { MediaStore.Images.Media._ID,
			MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
			MediaStore.Images.Media.DISPLAY_NAME };
	private static final List<String> PICTURE_EXTENSIONS = Arrays.asList("png",
			"jpg", "jpeg", "gif", "webp", "bmp");

	/** Row id by file path, kept so that a picture keeps its id between queries. */
	private final Map<String, Long> ids = new HashMap<String, Long>();
	/** Paths added by insert(), whether or not they lie under the scanned folder. */
	private final List<String> inserted = new ArrayList<String>();
	private long nextId = 1;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		checkImagesUri(uri);
		String[] columns = projection != null ? projection : COLUMNS;
		List<Object[]> rows = new ArrayList<Object[]>();
		for (String path : currentPaths()) {
			Object[] row = rowFor(path);
			if (matches(row, selection, selectionArgs)
					&& (!isRowUri(uri) || ContentUris.parseId(uri) == (Long) row[0])) {
				rows.add(row);
			}
		}
		if (sortOrder != null && sortOrder.trim().length() > 0) {
			Collections.sort(rows, comparatorFor(sortOrder));
		}
		MatrixCursor cursor = new MatrixCursor(columns);
		for (Object[] row : rows) {
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				values[i] = row[columnIndex(columns[i])];
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		checkImagesUri(uri);
		String path = values.getAsString(MediaStore.Images.Media.DATA);
		if (path == null) {
			throw new IllegalArgumentException("insert needs a "
					+ MediaStore.Images.Media.DATA + " value");
		}
		if (!inserted.contains(path)) {
			inserted.add(path);
		}
		return ContentUris.withAppendedId(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, idFor(path));
	}

	@Override
	public synchronized ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {
		checkImagesUri(uri);
		for (String path : currentPaths()) {
			if (isRowUri(uri) && ContentUris.parseId(uri) == idFor(path)) {
				return ParcelFileDescriptor.open(new File(path),
						ParcelFileDescriptor.MODE_READ_ONLY);
			}
		}
		throw new FileNotFoundException("No picture for " + uri);
	}

	@Override
	public String getType(Uri uri) {
		return isRowUri(uri) ? "vnd.android.cursor.item/image"
				: "vnd.android.cursor.dir/image";
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("delete is not part of this stand-in");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException("update is not part of this stand-in");
	}

	private static boolean isRowUri(Uri uri) {
		List<String> segments = uri.getPathSegments();
		return segments.size() == 4;
	}

	private static void checkImagesUri(Uri uri) {
		List<String> segments = uri.getPathSegments();
		if (segments.size() < 3 || !segments.get(1).equals("images")
				|| !segments.get(2).equals("media")) {
			throw new IllegalArgumentException("Only image media is served: " + uri);
		}
	}

	/** The pictures under external storage, in path order, then the inserted paths. */
	private List<String> currentPaths() {
		List<String> found = new ArrayList<String>();
		scan(Environment.getExternalStorageDirectory(), found);
		Collections.sort(found);
		for (String path : inserted) {
			if (!found.contains(path)) {
				found.add(path);
			}
		}
		return found;
	}

	private static void scan(File folder, List<String> found) {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				scan(file, found);
			} else {
				String name = file.getName();
				int dot = name.lastIndexOf('.');
				if (dot > 0 && PICTURE_EXTENSIONS.contains(name.substring(dot + 1)
						.toLowerCase(Locale.ROOT))) {
					found.add(file.getAbsolutePath());
				}
			}
		}
	}

	private long idFor(String path) {
		Long id = ids.get(path);
		if (id == null) {
			id = nextId++;
			ids.put(path, id);
		}
		return id;
	}

	private Object[] rowFor(String path) {
		File file = new File(path);
		File folder = file.getParentFile();
		String folderPath = folder == null ? "" : folder.getAbsolutePath();
		return new Object[] { idFor(path), path,
				String.valueOf(folderPath.toLowerCase(Locale.ROOT).hashCode()),
				folder == null ? "" : folder.getName(), file.getName() };
	}

	private static int columnIndex(String column) {
		for (int i = 0; i < COLUMNS.length; i++) {
			if (COLUMNS[i].equalsIgnoreCase(column.trim())) {
				return i;
			}
		}
		throw new IllegalArgumentException("No such column: " + column);
	}

	private static boolean matches(Object[] row, String selection, String[] args) {
		if (selection == null || selection.trim().length() == 0) {
			return true;
		}
		String[] terms = selection.split("(?i)\\s+AND\\s+");
		int arg = 0;
		for (String term : terms) {
			String[] sides = term.split("=");
			if (sides.length != 2 || !sides[1].trim().equals("?")) {
				throw new IllegalArgumentException("Unsupported selection: " + selection);
			}
			String value = String.valueOf(row[columnIndex(sides[0])]);
			if (!value.equals(args[arg++])) {
				return false;
			}
		}
		return true;
	}

	private static Comparator<Object[]> comparatorFor(String sortOrder) {
		final Map<Integer, Boolean> keys = new LinkedHashMap<Integer, Boolean>();
		for (String term : sortOrder.split(",")) {
			String[] words = term.trim().split("\\s+");
			boolean descending = words.length > 1 && words[1].equalsIgnoreCase("DESC");
			keys.put(columnIndex(words[0]), descending);
		}
		return new Comparator<Object[]>() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public int compare(Object[] a, Object[] b) {
				for (Map.Entry<Integer, Boolean> key : keys.entrySet()) {
					int result = ((Comparable) a[key.getKey()]).compareTo(b[key.getKey()]);
					if (result != 0) {
						return key.getValue() ? -result : result;
					}
				}
				return 0;
			}
		};
	}
}
