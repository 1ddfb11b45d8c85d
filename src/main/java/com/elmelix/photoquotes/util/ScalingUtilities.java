package com.elmelix.photoquotes.util;

import android.graphics.Bitmap;

/**
 * Scales bitmaps into a destination box.
 */
public class ScalingUtilities {

	/**
	 * FIT keeps the aspect ratio: the result is as large as fits inside the box, and touches it on
	 * at least one side.
	 */
	public enum ScalingLogic {
		FIT
	}

	public static Bitmap createScaledBitmap(Bitmap unscaledBitmap,
			int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		float scale = Math.min((float) dstWidth / unscaledBitmap.getWidth(),
				(float) dstHeight / unscaledBitmap.getHeight());
		int width = Math.max(1, Math.round(unscaledBitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(unscaledBitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(unscaledBitmap, width, height, true);
	}
}
