/*
 * Runs the editing flow: a picture comes from TabActivity and a quote from the quote screens.
 * TextArtActivity_New then renders the text as a PNG, which becomes an Image sticker on the
 * StickerView. onActivityResult dispatches on the request code and chains these screens. The texts
 * map remembers each sticker's source text, so its edit button can reopen the text-art screen with
 * it. While an edit is open, the sticker waits in the shared Constant.TEMPOBJECT until its result
 * returns. Saving writes the composed bitmap as a PNG under external storage.
 */
package com.elmelix.photoquotes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.elmelix.photoquotes.quotes_tab.QuotesCategoryListActivity;
import com.elmelix.photoquotes.quotes_tab.QuotesSelectionActivity;
import com.elmelix.photoquotes.tab.TabActivity;
import com.elmelix.photoquotes.util.Constant;
import com.elmelix.photoquotes.view.CustomTouch;
import com.elmelix.photoquotes.view.Image;
import com.elmelix.photoquotes.view.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The launcher and the editor: a picture (StickerView.mbitmap) with text-art stickers on it. It
 * opens the pickers, the quote screens and the text-art screen, and saves the composed picture.
 * Started by TabActivity for another app (extras url and isIntentFromOtherApp), a save returns
 * the picture's content Uri.
 */
public class StickerActivity extends Activity implements StickerView.ActionListener {

	/**
	 * These are the request codes onActivityResult dispatches on. REQUEST_EDIT and
	 * REQUEST_TEXT_ART are handled alike, except that an edit also replaces the old sticker.
	 */
	private static final int REQUEST_PICTURE = 1;
	private static final int REQUEST_QUOTE = 2;
	private static final int REQUEST_TEXT_ART = 3;
	/** the text art replaces Constant.TEMPOBJECT */
	private static final int REQUEST_EDIT = 4;

	private StickerView stickerView;
	/** each sticker's text, the quote or the text the user typed, that its edit button opens */
	private final Map<Image, String> texts = new HashMap<Image, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sticker);
		stickerView = (StickerView) findViewById(R.id.stickerView);
		stickerView.setOnActionListener(this);
		// With no url extra, the editor opens without a picture.
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			setPicture(url);
		}
	}

	private void setPicture(String path) {
		stickerView.setBitmap(BitmapFactory.decodeFile(path));
		stickerView.invalidate();
	}

	/**
	 * The three flags tell TabActivity which picker to show. onActivityResult reads isFPQuotes and
	 * isEmojiQuotes from the result data to choose the next screen.
	 */
	private void openPicker(boolean onlyGallery, boolean isFPQuotes, boolean isEmojiQuotes) {
		Intent intent = new Intent(this, TabActivity.class);
		intent.putExtra("onlyGallery", onlyGallery);
		intent.putExtra("isFPQuotes", isFPQuotes);
		intent.putExtra("isEmojiQuotes", isEmojiQuotes);
		startActivityForResult(intent, REQUEST_PICTURE);
	}

	public void onClickPhoto(View view) {
		openPicker(true, false, false);
	}

	public void onClickBackgrounds(View view) {
		openPicker(false, false, false);
	}

	public void onClickFamousPeople(View view) {
		openPicker(false, true, false);
	}

	public void onClickEmoji(View view) {
		openPicker(false, false, true);
	}

	public void onClickQuote(View view) {
		Intent intent = new Intent(this, QuotesCategoryListActivity.class);
		// Unlike onClickManageQuotes, this passes isManageEnable false and waits for a result, so
		// the chosen quote comes back under REQUEST_QUOTE.
		intent.putExtra("isManageEnable", false);
		startActivityForResult(intent, REQUEST_QUOTE);
	}

	public void onClickManageQuotes(View view) {
		startActivity(new Intent(this, QuotesCategoryListActivity.class));
	}

	/** quote null lets the user type the text */
	private void openTextArt(String quote, Intent intent, int requestCode) {
		// setClass keeps any extras the caller already put on the intent, such as isFromEmoji,
		// BGColor or isFPQuotes.
		intent.setClass(this, TextArtActivity_New.class);
		intent.putExtra("quotes", quote);
		startActivityForResult(intent, requestCode);
	}

	public void onClickSave(View view) {
		// The selection border is cleared first, so the picture taken next is composed without it.
		stickerView.disableBorder();
		Bitmap picture = stickerView.getTextureBitmap();
		File dir = new File(Environment.getExternalStorageDirectory(), "Picture Quotes");
		dir.mkdirs();
		// The millisecond clock gives each save its own name, quote_<millis>.png, so an earlier
		// save is not overwritten.
		File file = new File(dir, "quote_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			// On a write failure the message is shown and the method returns early, so nothing is
			// sent back to a calling app.
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			return;
		}
		// For a calling app, the result carries the saved file's content Uri and the editor
		// closes. Otherwise the user only sees the saved path.
		if (getIntent().getBooleanExtra("isIntentFromOtherApp", false)) {
			setResult(RESULT_OK, new Intent().setData(TabActivity.getImageContentUri(this, file)));
			finish();
		} else {
			Toast.makeText(this, "Saved " + file.getPath(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled screen, or one that returns no data, changes nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_PICTURE:
			setPicture(data.getStringExtra("url"));
			// A famous-people picture next opens that person's quote list, using the quotes-file
			// name returned as quoteUrl. The chosen quote then comes back under REQUEST_QUOTE.
			if (data.getBooleanExtra("isFPQuotes", false)) {
				Intent intent = new Intent(this, QuotesSelectionActivity.class);
				intent.putExtra("categoryName", "famouspplquot");
				intent.putExtra("quoteUrl", data.getStringExtra("quoteUrl"));
				intent.putExtra("isManageEnable", false);
				intent.putExtra("isFpQuotes", true);
				startActivityForResult(intent, REQUEST_QUOTE);
			} else if (data.getBooleanExtra("isEmojiQuotes", false)) {
				// the default white text on the panel colour, so that the user sees what is typed
				openTextArt(null, new Intent().putExtra("isFromEmoji", true).putExtra("BGColor",
						getResources().getColor(R.color.panel)), REQUEST_TEXT_ART);
			}
			break;
		case REQUEST_QUOTE:
			// The chosen quote goes on to the text-art screen, whose rendered result arrives under
			// REQUEST_TEXT_ART.
			openTextArt(data.getStringExtra("quotes"), new Intent().putExtra("isFPQuotes",
					data.getBooleanExtra("isFPQuotes", false)), REQUEST_TEXT_ART);
			break;
		case REQUEST_EDIT:
		case REQUEST_TEXT_ART:
			// The text-art screen returns the rendered text as PNG bytes under "Image", and they
			// are decoded into a new sticker here.
			byte[] png = data.getByteArrayExtra("Image");
			Image image = new Image(BitmapFactory.decodeByteArray(png, 0, png.length),
					getResources());
			stickerView.init(image);
			stickerView.loadImages(this, null);
			if (requestCode == REQUEST_EDIT) {
				// the restyled text art takes the old sticker's place, scale and angle
				Image.PositionAndScale place = new Image.PositionAndScale();
				// The old sticker's place must be read before onDeleteTouch removes it. temp is
				// true so the delete is carried out, and TEMPOBJECT is cleared so a later edit
				// cannot reuse it.
				stickerView.getPositionAndScale(Constant.TEMPOBJECT, place);
				image.setPos(place);
				onDeleteTouch(Constant.TEMPOBJECT, null, true);
				Constant.TEMPOBJECT = null;
			}
			// The returned text is stored against the new sticker, so editing it again reopens
			// that same text.
			texts.put(image, data.getStringExtra("quotes"));
			stickerView.invalidate();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDeleteTouch(Object view, CustomTouch.PointInfo currentPoint, boolean temp) {
		// Only calls with temp true delete. The sticker and its text are removed together, so the
		// map never keeps a deleted sticker.
		if (temp) {
			stickerView.delete((Image) view);
			texts.remove(view);
		}
	}

	@Override
	public void onEditTouch(Object view, CustomTouch.PointInfo currentPoint, boolean temp) {
		if (temp) {
			// The sticker stays in Constant.TEMPOBJECT until the REQUEST_EDIT result replaces it.
			Constant.TEMPOBJECT = (Image) view;
			openTextArt(texts.get(view), new Intent(), REQUEST_EDIT);
		}
	}

	@Override
	public void onDoubleTapListener(Image view, CustomTouch.PointInfo currentPoint) {
		// a double tap does nothing more than a touch
	}

	@Override
	public void onCutActionListener(RectF rectF, Path path, List<Point> points) {
		// the editor has no cut tool
	}

	@Override
	public void onStickerTouch(Object view, CustomTouch.PointInfo currentPoint) {
		// Borders are cleared before the touched sticker's border is set, so only that sticker
		// shows as selected.
		stickerView.disableBorder();
		((Image) view).setBorder(true);
		stickerView.invalidate();
	}
}
