/*
 * Keeps one freehand stroke as a Path, along with the Paint it is drawn with. The constructor sets
 * up the paint once from the colour, width, alpha and radius. addPoint grows the path, and
 * onDrawBrush strokes it onto a canvas. The getters return the values given to the constructor,
 * not values read back from the paint.
 */
package com.elmelix.drawonphotolib.genericbrushstyles;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * One freehand stroke and the brush it is drawn with. A radius above 0 softens its edge.
 */
public class Drawing {
	private int color;
	private int strokeWidth;
	private float radius;
	private int alpha;
	private int brushType;
	private Path path = new Path();
	private boolean started;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Drawing(int color, int strokeWidth, float radius, int alpha, int brushType) {
		this.color = color;
		this.strokeWidth = strokeWidth;
		this.radius = radius;
		this.alpha = alpha;
		this.brushType = brushType;
		paint.setColor(color);
		// setAlpha must come after setColor, because setColor also takes the alpha from the
		// colour's top byte and would overwrite the value set here.
		paint.setAlpha(alpha);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// A radius of 0 or below adds no mask filter, so the edge stays hard. A radius of 8, for
		// example, blurs the edge over 8 pixels.
		if (radius > 0) paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
	}

	/** the first point starts the stroke, each later one extends it */
	public void addPoint(float x, float y) {
		if (started) path.lineTo(x, y);
		else path.moveTo(x, y);
		started = true;
	}

	public void onDrawBrush(Canvas canvas) {
		canvas.drawPath(path, paint);
	}

	public int getColor() {
		return color;
	}

	public int getStrokeWidth() {
		return strokeWidth;
	}

	public float getRadius() {
		return radius;
	}

	public int getAlpha() {
		return alpha;
	}

	public int getBrushType() {
		return brushType;
	}
}
