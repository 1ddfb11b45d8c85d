package com.elmelix.photoquotes.quotegrids.pinchtozoom;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.DisplayMetrics;

import com.elmelix.photoquotes.R;

/**
 * A picture drawn at its centre, scale and angle (radians). Loaded into a block (a rect, or a
 * path inside it) it covers the block and is clipped to it; loaded without one it is free.
 */
public class Image {

	/** a position, scale and angle, and which of them a gesture may change */
	public static class PositionAndScale {
		private float centerX, centerY, scale, scaleX, scaleY, angle;
		private boolean updateScale, updateScaleXY, updateAngle;

		public void set(float centerX, float centerY, boolean updateScale, float scale,
				boolean updateScaleXY, float scaleX, float scaleY, boolean updateAngle, float angle) {
			this.centerX = centerX;
			this.centerY = centerY;
			this.updateScale = updateScale;
			this.scale = scale;
			this.updateScaleXY = updateScaleXY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.updateAngle = updateAngle;
			this.angle = angle;
		}

		public float getCenterX() {
			return centerX;
		}

		public float getCenterY() {
			return centerY;
		}

		public boolean isUpdateScale() {
			return updateScale;
		}

		public float getScale() {
			return scale;
		}

		public boolean isUpdateScaleXY() {
			return updateScaleXY;
		}

		public float getScaleX() {
			return scaleX;
		}

		public float getScaleY() {
			return scaleY;
		}

		public boolean isUpdateAngle() {
			return updateAngle;
		}

		public float getAngle() {
			return angle;
		}
	}

	protected Bitmap bitmap;
	protected float centerX, centerY, scaleX = 1, scaleY = 1, angle;
	/** the block, null for a free picture */
	protected RectF rect;
	/** the block's shape inside its rect, null for the rect itself */
	protected Path path;
	/** the next load places the picture; later loads keep where the user moved it */
	public boolean firstLoad = true;
	private int padding;
	private int cornerAngle;
	private boolean is3DEnabled;
	private Paint shadowPaint = new Paint();
	private Paint cornerPaint = new Paint();

	public Image(Bitmap bitmap, Resources res) {
		this.bitmap = bitmap;
		shadowPaint.setColor(Color.BLACK);
		shadowPaint.setMaskFilter(new BlurMaskFilter(res.getDimensionPixelSize(R.dimen.dimen_3d_effect_size), BlurMaskFilter.Blur.NORMAL));
		cornerPaint.setStyle(Paint.Style.FILL);
	}

	/** free picture, centred on the screen, shrunk to fit it when larger */
	public void load(Resources res) {
		DisplayMetrics dm = res.getDisplayMetrics();
		float scale = Math.min(1f, Math.min(dm.widthPixels / (float) bitmap.getWidth(), dm.heightPixels / (float) bitmap.getHeight()));
		load(res, dm.widthPixels / 2f, dm.heightPixels / 2f, scale);
	}

	/** block: the picture covers the rect */
	public void load(Resources res, RectF rect) {
		load(res, rect, null);
	}

	/** block clipped to the path */
	public void load(Resources res, RectF rect, Path path) {
		this.rect = rect;
		this.path = path;
		float scale = Math.max(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
		load(res, rect.centerX(), rect.centerY(), scale);
	}

	public void load(Resources res, float centerX, float centerY, float scale) {
		if (firstLoad) {
			this.centerX = centerX;
			this.centerY = centerY;
			scaleX = scaleY = scale;
			angle = 0;
			firstLoad = false;
		}
	}

	/** frees the picture; it is not drawn again */
	public void unload() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public RectF getRect() {
		return rect;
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

	public int getPadding() {
		return padding;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	public int getCornerAngle() {
		return cornerAngle;
	}

	public void setCornerAngle(int cornerAngle) {
		this.cornerAngle = cornerAngle;
	}

	public void setIs3DEnabled(boolean is3DEnabled) {
		this.is3DEnabled = is3DEnabled;
	}

	/**
	 * The block's outline: its path (or rect) shrunk by the padding on each side, with corners
	 * rounded by the corner angle.
	 */
	protected Path getClipPath() {
		Path clip = new Path();
		if (path != null) clip.addPath(path);
		else clip.addRect(rect, Path.Direction.CW);
		RectF bounds = new RectF();
		clip.computeBounds(bounds, true);
		Matrix m = new Matrix();
		m.setScale((bounds.width() - 2 * padding) / bounds.width(), (bounds.height() - 2 * padding) / bounds.height(),
				bounds.centerX(), bounds.centerY());
		clip.transform(m);
		if (cornerAngle > 0) {
			Path rounded = new Path();
			cornerPaint.setPathEffect(new CornerPathEffect(cornerAngle));
			cornerPaint.getFillPath(clip, rounded);
			clip = rounded;
		}
		return clip;
	}

	/** maps a point into the unscaled, unrotated bitmap, whose centre is 0,0 */
	protected float[] toBitmapPoint(float x, float y) {
		Matrix m = new Matrix();
		m.setTranslate(-centerX, -centerY);
		m.postRotate((float) -Math.toDegrees(angle));
		m.postScale(1 / scaleX, 1 / scaleY);
		float[] pt = {x, y};
		m.mapPoints(pt);
		return pt;
	}

	/** a block is hit inside its outline, a free picture inside its bitmap */
	public boolean containsPoint(float x, float y) {
		if (rect != null) {
			Path clip = getClipPath();
			RectF bounds = new RectF();
			clip.computeBounds(bounds, true);
			Region region = new Region();
			region.setPath(clip, new Region((int) bounds.left, (int) bounds.top, (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom)));
			return region.contains((int) x, (int) y);
		}
		float[] pt = toBitmapPoint(x, y);
		return Math.abs(pt[0]) <= bitmap.getWidth() / 2f && Math.abs(pt[1]) <= bitmap.getHeight() / 2f;
	}

	/**
	 * Takes the new centre, and the scale and angle as the flags allow. A block's picture is then
	 * grown to the block's size if smaller and moved back over it, so the block never shows empty.
	 */
	public boolean setPos(PositionAndScale pos) {
		centerX = pos.getCenterX();
		centerY = pos.getCenterY();
		if (pos.isUpdateScale()) scaleX = scaleY = pos.getScale();
		if (pos.isUpdateScaleXY()) {
			scaleX = pos.getScaleX();
			scaleY = pos.getScaleY();
		}
		if (pos.isUpdateAngle()) angle = pos.getAngle();
		if (rect != null) {
			// the block as the bitmap sees it (centre 0,0, as in toBitmapPoint)
			RectF r = new RectF(rect);
			r.offset(-centerX, -centerY);
			Matrix m = new Matrix();
			m.setRotate((float) -Math.toDegrees(angle));
			m.postScale(1 / scaleX, 1 / scaleY);
			m.mapRect(r);
			float w = bitmap.getWidth() / 2f, h = bitmap.getHeight() / 2f;
			float k = Math.max(1, Math.max(r.width() / (2 * w), r.height() / (2 * h)));
			scaleX *= k;
			scaleY *= k;
			float[] shift = {(Math.max(r.right / k - w, 0) + Math.min(r.left / k + w, 0)) * scaleX,
					(Math.max(r.bottom / k - h, 0) + Math.min(r.top / k + h, 0)) * scaleY};
			m.setRotate((float) Math.toDegrees(angle));
			m.mapVectors(shift);
			centerX += shift[0];
			centerY += shift[1];
		}
		return true;
	}

	protected void drawBitmap(Canvas canvas) {
		canvas.save();
		canvas.translate(centerX, centerY);
		canvas.rotate((float) Math.toDegrees(angle));
		canvas.scale(scaleX, scaleY);
		canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, null);
		canvas.restore();
	}

	public void draw(Canvas canvas) {
		if (bitmap == null) return;
		canvas.save();
		if (rect != null) {
			Path clip = getClipPath();
			// the blurred shadow is drawn before clipping, so it spreads beyond the block
			if (is3DEnabled) canvas.drawPath(clip, shadowPaint);
			canvas.clipPath(clip);
		}
		drawBitmap(canvas);
		canvas.restore();
	}
}
