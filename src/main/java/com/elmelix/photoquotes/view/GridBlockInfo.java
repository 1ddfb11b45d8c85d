/*
 * Represents one cell of a photo grid as an ImageObject whose image is clipped to a rounded
 * rectangle spanned by four control points. loadGridBlock must run before drawing or resizing,
 * because it builds the boundary rectangle, the clip path and the boundary paint. After the
 * control points move, updateBlock rebuilds the rectangle and clip path, moves the points back to
 * the edge midpoints and recenters the image. draw clips the image to the path and outlines the
 * block with its points while it is active.
 */
package com.elmelix.photoquotes.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;

import com.elmelix.photoquotes.R;
import com.elmelix.photoquotes.quotegrids.pinchtozoom.ImageObject;

import java.util.List;

public class GridBlockInfo extends ImageObject {
	public ControlPoint controlPoint1;
	public ControlPoint controlPoint2;
	public ControlPoint controlPoint3;
	public ControlPoint controlPoint4;
	private float originalImageWidth;
	private float originalImageHeight;
	private float imageWidth;
	private float imageHeight;
	public RectF rectBoundry;
	private Paint paintBoundry;
	private int padding;
	private Path clipPath;
	private float cornerAngle = 0f;
	private boolean isActive = false;
	Paint ptBlur = new Paint();
	private String mUrl;
	private boolean is3DEnabled;

	public GridBlockInfo(Bitmap originalImage, Resources resources) {
		super(originalImage, resources);
		ptBlur.setColor(Color.BLACK);
		ptBlur.setMaskFilter(new BlurMaskFilter(resources.getDimensionPixelSize(R.dimen.dimen_3d_effect_size), BlurMaskFilter.Blur.NORMAL));
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public float getCornerAngle() {
		return cornerAngle;
	}

	/**
	 * The value is made non-negative and capped at 180, then used as both corner radii; for
	 * example -200 becomes 180. clipPath must already exist, so this needs loadGridBlock first.
	 */
	public void setCornerAngle(float angle) {
		this.cornerAngle = angle;
		this.cornerAngle = Math.abs(cornerAngle);
		cornerAngle = cornerAngle <= 180f ? cornerAngle : 180f;
		updateClipPath();
	}

	/**
	 * The list needs at least four points, read in order as the left, top, right and bottom edge
	 * handles.
	 */
	public void loadGridBlock(Resources resources,
			List<ControlPoint> controlPoints, float originalImageWidth,
			float originalImageHeight) {
		this.originalImageWidth = originalImageWidth;
		this.originalImageHeight = originalImageHeight;
		controlPoint1 = controlPoints.get(0);
		controlPoint2 = controlPoints.get(1);
		controlPoint3 = controlPoints.get(2);
		controlPoint4 = controlPoints.get(3);
		generateBoundryRect();
		generateClipPath();
		init();

	}

	/**
	 * The rectangle is rebuilt from the moved points before the points are moved back to the edge
	 * midpoints, so that the drag is not lost.
	 */
	public void updateBlock() {
		updatePoints();

		centerX = rectBoundry.centerX();
		centerY = rectBoundry.centerY();
	}

	private void init() {
		paintBoundry = new Paint();
		paintBoundry.setStyle(Paint.Style.STROKE);
		paintBoundry.setColor(Color.BLUE);
		paintBoundry.setStrokeWidth(2f);
		centerX = rectBoundry.centerX();
		centerY = rectBoundry.centerY();
	}

	public RectF getRectBoundry() {
		return rectBoundry;
	}

	public void setRectBoundry(RectF rectBoundry) {
		this.rectBoundry = rectBoundry;
	}

	private void generateBoundryRect() {
		// Only the x of points 1 and 3 and the y of points 2 and 4 are read; their other
		// coordinates are ignored here.
		rectBoundry = new RectF(controlPoint1.x, controlPoint2.y,
				controlPoint3.x, controlPoint4.y);

	}

	private void generateClipPath() {
		clipPath = new Path();
		clipPath.addRoundRect(rectBoundry, cornerAngle, cornerAngle,
				Path.Direction.CW);
	}

	private void updatePoints() {
		updateBoundryRect();
		updateClipPath();
		updateControlPoints();
	}

	private void updateControlPoints() {
		// Each point sits at the middle of its edge; for the rectangle (0,0,100,50), point1
		// becomes (0,25) and point2 becomes (50,0).
		controlPoint1.x = rectBoundry.left;
		controlPoint1.y = rectBoundry.centerY();

		controlPoint2.y = rectBoundry.top;
		controlPoint2.x = rectBoundry.centerX();

		controlPoint3.x = rectBoundry.right;
		controlPoint3.y = rectBoundry.centerY();

		controlPoint4.y = rectBoundry.bottom;
		controlPoint4.x = rectBoundry.centerX();

	}

	private void updateBoundryRect() {
		rectBoundry.set(controlPoint1.x, controlPoint2.y, controlPoint3.x,
				controlPoint4.y);
	}

	private void updateClipPath() {
		clipPath.reset();
		clipPath.addRoundRect(rectBoundry, cornerAngle, cornerAngle,
				Path.Direction.CW);
		Log.e("lp", "clip path " + rectBoundry.bottom);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		if (clipPath != null) {
			// The blurred black copy is drawn before clipping, so its soft edge spreads outside
			// the clipped image.
			if(is3DEnabled) canvas.drawPath(clipPath, ptBlur);
			canvas.clipPath(clipPath);
			
		}
		super.draw(canvas);
		// The restore undoes the clip before the outline is drawn, so the outline and handles are
		// not cut off at the rounded corners.
		canvas.restore();
		drawBoundry(canvas);
	}

	private void drawControlPoints(Canvas canvas) {
		controlPoint1.drawPoint(canvas);
		controlPoint2.drawPoint(canvas);
		controlPoint3.drawPoint(canvas);
		controlPoint4.drawPoint(canvas);
	}

	private void drawBoundry(Canvas canvas) {
		if (isActive) {
			canvas.drawRect(rectBoundry, paintBoundry);
			drawControlPoints(canvas);
		}
	}

	public boolean isTouch(float xPos, float yPos) {
		return rectBoundry.contains(xPos, yPos);
	}

	public void setPadding(int padding) {
		// shrink or grow the block by the change relative to the current padding
		int diff = (padding - this.padding);
		// Going from padding 0 to 10 insets each side by 10, so a block 100 wide becomes 80; going
		// from 10 to 4 gives -6 and grows it.
		rectBoundry.inset(diff, diff);
		updateClipPath();
		updateControlPoints();
		this.padding = padding;
	}

	public int getPadding() {
		return padding;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}

	public boolean isIs3DEnabled() {
		return is3DEnabled;
	}

	public void setIs3DEnabled(boolean is3dEnabled) {
		is3DEnabled = is3dEnabled;
	}
}
