package com.elmelix.drawonphotolib.brushstyles;

/**
 * Told which brush icon was tapped.
 */
public interface BrushSelectListener {
	/** @param brushId the id of the tapped icon's view */
	void onBrushSelect(int brushId);
}
