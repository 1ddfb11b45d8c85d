package com.elmelix.photoquotes.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * A sticker: a free picture that, while its border shows, has a delete button (red) at its
 * top-left corner and an edit button (blue) at its top-right corner.
 */
public class Image extends com.elmelix.photoquotes.quotegrids.pinchtozoom.Image {
	private static final float BUTTON_RADIUS_DP = 14f;
	private boolean border;
	private boolean fixed;
	private float buttonRadius;
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint editPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Image(Bitmap bitmap, Resources res) {
		super(bitmap, res);
		buttonRadius = BUTTON_RADIUS_DP * res.getDisplayMetrics().density;
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2f);
		borderPaint.setColor(Color.WHITE);
		deletePaint.setColor(Color.RED);
		editPaint.setColor(Color.BLUE);
	}

	/** fitted into the rect, centred in it; the rect does not clip the sticker */
	@Override
	public void load(Resources res, RectF rect) {
		float scale = Math.min(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
		load(res, rect.centerX(), rect.centerY(), scale);
	}

	public void setBorder(boolean border) {
		this.border = border;
	}

	/** a fixed sticker can not be dragged */
	public boolean isFixed() {
		return fixed;
	}

	/** a corner of the sticker on screen; sx, sy are -1 or 1 (left/top or right/bottom) */
	private float[] corner(float sx, float sy) {
		Matrix m = new Matrix();
		m.setScale(scaleX, scaleY);
		m.postRotate((float) Math.toDegrees(angle));
		m.postTranslate(centerX, centerY);
		float[] pt = {sx * bitmap.getWidth() / 2f, sy * bitmap.getHeight() / 2f};
		m.mapPoints(pt);
		return pt;
	}

	private boolean isOnButton(float[] button, float x, float y) {
		return border && Math.hypot(x - button[0], y - button[1]) <= buttonRadius;
	}

	public boolean isDeleteButtonClicked(float x, float y) {
		return isOnButton(corner(-1, -1), x, y);
	}

	public boolean isEditButtonClicked(float x, float y) {
		return isOnButton(corner(1, -1), x, y);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (border) {
			float[] tl = corner(-1, -1), tr = corner(1, -1), br = corner(1, 1), bl = corner(-1, 1);
			Path outline = new Path();
			outline.moveTo(tl[0], tl[1]);
			outline.lineTo(tr[0], tr[1]);
			outline.lineTo(br[0], br[1]);
			outline.lineTo(bl[0], bl[1]);
			outline.close();
			canvas.drawPath(outline, borderPaint);
			canvas.drawCircle(tl[0], tl[1], buttonRadius, deletePaint);
			canvas.drawCircle(tr[0], tr[1], buttonRadius, editPaint);
		}
	}

	/** the sticker must not be drawn after this */
	public void recycleBitmap() {
		bitmap.recycle();
	}
}
