package com.elmelix.photoquotes.view;

/**
 * The sticker screen's touch controller: before a sticker is picked on down, the screen is asked
 * about its delete and edit buttons, then told which sticker the finger is on.
 */
public class CustomTouch extends com.elmelix.photoquotes.quotegrids.pinchtozoom.CustomTouch<Image> {

	public interface CommonListener extends com.elmelix.photoquotes.quotegrids.pinchtozoom.CustomTouch.CommonListener<Image> {
		/** returns true when it consumed the touch */
		boolean isDeleteButtonClicked(Object view, PointInfo currentPoint);

		/** returns true when it consumed the touch */
		boolean isEditButtonClicked(Object view, PointInfo currentPoint);

		void isStickerClicked(Object view, PointInfo currentPoint);
	}

	private final CommonListener stickerListener;

	public CustomTouch(CommonListener listener) {
		super(listener);
		stickerListener = listener;
	}

	@Override
	protected boolean onTouchDown(PointInfo touchPoint) {
		// both buttons are asked, even when the first one consumed the touch
		boolean consumed = stickerListener.isDeleteButtonClicked(stickerListener, touchPoint);
		consumed |= stickerListener.isEditButtonClicked(stickerListener, touchPoint);
		if (consumed) return true;
		// asked after the buttons, so a sticker deleted by this touch is no longer found
		Image sticker = stickerListener.getDraggableObjectAtPoint(touchPoint);
		if (sticker != null) stickerListener.isStickerClicked(sticker, touchPoint);
		return false;
	}
}
