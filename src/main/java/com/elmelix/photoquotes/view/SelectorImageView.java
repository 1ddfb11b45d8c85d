package com.elmelix.photoquotes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Toolbar button that shows its pressed image while it is selected and its normal image
 * otherwise.
 */
public class SelectorImageView extends ImageView {

	private int mImgID;
	private int mImgPressedID;

	public SelectorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImgID(int imgID) {
		mImgID = imgID;
	}

	public void setImgPressedID(int imgPressedID) {
		mImgPressedID = imgPressedID;
	}

	public void loadImage() {
		setImageResource(isSelected() ? mImgPressedID : mImgID);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		loadImage();
	}
}
