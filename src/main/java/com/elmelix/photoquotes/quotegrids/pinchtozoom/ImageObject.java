package com.elmelix.photoquotes.quotegrids.pinchtozoom;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A sticker on the grid: a bitmap drawn at its centre, scale and angle (radians), kept on the
 * screen it was loaded for.
 */
public class ImageObject {
	protected Bitmap bitmap;
	protected float centerX, centerY, scaleX = 1, scaleY = 1, angle;
	private int[] screenSize;

	public ImageObject(Bitmap bitmap, Resources res) {
		this.bitmap = bitmap;
	}

	/**
	 * The first load centres the sticker on the screen, shrunk to fit it when larger; later loads
	 * keep where the user moved it.
	 */
	public void load(Resources res, int[] screenSize) {
		if (this.screenSize == null) {
			centerX = screenSize[0] / 2f;
			centerY = screenSize[1] / 2f;
			scaleX = scaleY = Math.min(1f, Math.min(screenSize[0] / (float) bitmap.getWidth(), screenSize[1] / (float) bitmap.getHeight()));
		}
		this.screenSize = screenSize;
	}

	/** a plain ImageObject is a sticker; its subclasses (grid blocks) are not */
	public boolean isSticker() {
		return getClass() == ImageObject.class;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public float getAngle() {
		return angle;
	}

	public boolean containsPoint(float x, float y) {
		Matrix m = new Matrix();
		m.setTranslate(-centerX, -centerY);
		m.postRotate((float) -Math.toDegrees(angle));
		m.postScale(1 / scaleX, 1 / scaleY);
		float[] pt = {x, y};
		m.mapPoints(pt);
		return Math.abs(pt[0]) <= bitmap.getWidth() / 2f && Math.abs(pt[1]) <= bitmap.getHeight() / 2f;
	}

	/**
	 * Takes the new centre, and the scale and angle as the flags allow; refused when the centre
	 * would leave the screen the sticker was loaded for.
	 */
	public boolean setPos(Image.PositionAndScale pos) {
		if (screenSize != null && (pos.getCenterX() < 0 || pos.getCenterX() > screenSize[0]
				|| pos.getCenterY() < 0 || pos.getCenterY() > screenSize[1])) return false;
		centerX = pos.getCenterX();
		centerY = pos.getCenterY();
		if (pos.isUpdateScale()) scaleX = scaleY = pos.getScale();
		if (pos.isUpdateScaleXY()) {
			scaleX = pos.getScaleX();
			scaleY = pos.getScaleY();
		}
		if (pos.isUpdateAngle()) angle = pos.getAngle();
		return true;
	}

	public void draw(Canvas canvas) {
		canvas.save();
		canvas.translate(centerX, centerY);
		canvas.rotate((float) Math.toDegrees(angle));
		canvas.scale(scaleX, scaleY);
		canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, null);
		canvas.restore();
	}
}
