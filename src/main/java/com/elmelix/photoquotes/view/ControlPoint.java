/*
 * Keeps a handle's position in public fields that callers can move directly, and draws it there as
 * a filled, anti-aliased blue circle of radius 8.
 */
package com.elmelix.photoquotes.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A handle on one edge of a grid block.
 */
public class ControlPoint {
	private static final float RADIUS = 8f;
	public float x, y;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ControlPoint(float x, float y) {
		this.x = x;
		this.y = y;
		paint.setColor(Color.BLUE);
	}

	public void drawPoint(Canvas canvas) {
		canvas.drawCircle(x, y, RADIUS, paint);
	}
}
