package com.elmelix.photoquotes.quotegrids.pinchtozoom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;

/**
 * The "add a picture" button of one frame segment, drawn centred on x, y.
 */
public class AddButton {
	private Bitmap bitmap;
	public float x, y;
	/** 1-based number of this button in its frame */
	public int buttonNo;
	public int totalButton;
	/** set once its segment holds a picture; the button is then neither drawn nor hit */
	public boolean done;
	/** the outline of the segment the button sits in */
	private Path borderPath;

	public AddButton(Bitmap bitmap, float x, float y) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
	}

	public boolean containsPoint(float px, float py) {
		return Math.abs(px - x) <= bitmap.getWidth() / 2f && Math.abs(py - y) <= bitmap.getHeight() / 2f;
	}

	public void draw(Canvas canvas) {
		canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight() / 2f, null);
	}

	public Path getBorderPath() {
		return borderPath;
	}

	public void setBorderPath(Path borderPath) {
		this.borderPath = borderPath;
	}
}
