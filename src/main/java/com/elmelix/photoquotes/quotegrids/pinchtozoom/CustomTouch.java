package com.elmelix.photoquotes.quotegrids.pinchtozoom;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Multi-touch controller: one finger drags the object under it, two fingers scale it by the
 * change of their distance and rotate it by the change of their angle around their middle.
 */
public class CustomTouch<T> {

	/** how far apart, in pixels, two taps may be and still make a double tap */
	private static final float DOUBLE_TAP_SLOP = 40f;

	/** the object that is dragged, and the screen that owns it */
	public interface CommonListener<T> {
		/** the object under the point, or null when nothing there can be dragged */
		T getDraggableObjectAtPoint(PointInfo touchPoint);

		/** fills the object's current position, scale and angle, and which of them may change */
		void getPositionAndScale(T obj, Image.PositionAndScale objPosAndScaleOut);

		/** returns whether the object accepted the new position */
		boolean setPositionAndScale(T obj, Image.PositionAndScale newObjPosAndScale, PointInfo touchPoint);

		/** called with the picked object on down, and with null when the fingers are released */
		void selectObject(T obj, PointInfo touchPoint);

		void onDoubleTap(T obj, PointInfo touchPoint);
	}

	/** the touch points of one event */
	public static class PointInfo {
		private int numPoints;
		private float[] xs = new float[20];
		private float[] ys = new float[20];
		private float[] pressures = new float[20];
		private boolean isDown;

		/**
		 * Reads the pointers that are still down after the event, so a lifted finger is left out.
		 */
		void set(MotionEvent event) {
			int action = event.getActionMasked();
			int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
			numPoints = 0;
			for (int i = 0; i < event.getPointerCount() && numPoints < xs.length; i++) {
				if (i == lifted) continue;
				xs[numPoints] = event.getX(i);
				ys[numPoints] = event.getY(i);
				pressures[numPoints] = event.getPressure(i);
				numPoints++;
			}
			isDown = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
		}

		public void set(PointInfo other) {
			numPoints = other.numPoints;
			System.arraycopy(other.xs, 0, xs, 0, numPoints);
			System.arraycopy(other.ys, 0, ys, 0, numPoints);
			System.arraycopy(other.pressures, 0, pressures, 0, numPoints);
			isDown = other.isDown;
		}

		/** the first finger */
		public float getX() {
			return xs[0];
		}

		public float getY() {
			return ys[0];
		}

		public float[] getXs() {
			return xs;
		}

		public float[] getYs() {
			return ys;
		}

		public float[] getPressures() {
			return pressures;
		}

		public int getNumTouchPoints() {
			return numPoints;
		}

		public boolean isDown() {
			return isDown;
		}

		/** the middle of the first two fingers, or the only one */
		float getMidX() {
			return numPoints > 1 ? (xs[0] + xs[1]) / 2 : xs[0];
		}

		float getMidY() {
			return numPoints > 1 ? (ys[0] + ys[1]) / 2 : ys[0];
		}

		float getDistance() {
			return numPoints > 1 ? (float) Math.hypot(xs[1] - xs[0], ys[1] - ys[0]) : 0;
		}

		float getAngle() {
			return numPoints > 1 ? (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]) : 0;
		}
	}

	protected final CommonListener<T> listener;
	private T selected;
	private PointInfo current = new PointInfo();
	private PointInfo start = new PointInfo();
	private Image.PositionAndScale startPos = new Image.PositionAndScale();
	private Image.PositionAndScale newPos = new Image.PositionAndScale();
	private long lastUpTime = -1;
	private float lastUpX, lastUpY;

	public CustomTouch(CommonListener<T> listener) {
		this.listener = listener;
	}

	/**
	 * Called on down before an object is picked. Returns true when the subclass consumed the touch,
	 * and then nothing is picked for this gesture.
	 */
	protected boolean onTouchDown(PointInfo touchPoint) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent event) {
		current.set(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			selected = null;
			if (onTouchDown(current)) return true;
			selected = listener.getDraggableObjectAtPoint(current);
			if (lastUpTime >= 0 && event.getEventTime() - lastUpTime <= ViewConfiguration.getDoubleTapTimeout()
					&& Math.hypot(current.getX() - lastUpX, current.getY() - lastUpY) <= DOUBLE_TAP_SLOP) {
				listener.onDoubleTap(selected, current);
			}
			listener.selectObject(selected, current);
			anchor();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// the number of fingers changed: measure the gesture again from here
			anchor();
			break;
		case MotionEvent.ACTION_MOVE:
			if (selected != null) move();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastUpTime = event.getEventTime();
			lastUpX = current.getX();
			lastUpY = current.getY();
			selected = null;
			listener.selectObject(null, current);
			break;
		}
		return true;
	}

	private void anchor() {
		start.set(current);
		if (selected != null) listener.getPositionAndScale(selected, startPos);
	}

	/**
	 * The object's centre keeps its offset from the fingers' middle; with two fingers that offset
	 * is scaled and turned with them, so the object scales and rotates around their middle.
	 */
	private void move() {
		float ratio = 1, turn = 0;
		if (current.getNumTouchPoints() > 1 && start.getNumTouchPoints() > 1 && start.getDistance() > 0) {
			ratio = current.getDistance() / start.getDistance();
			turn = current.getAngle() - start.getAngle();
		}
		boolean scales = startPos.isUpdateScale() || startPos.isUpdateScaleXY();
		float k = scales ? ratio : 1;
		float t = startPos.isUpdateAngle() ? turn : 0;
		float dx = startPos.getCenterX() - start.getMidX();
		float dy = startPos.getCenterY() - start.getMidY();
		float cos = (float) Math.cos(t), sin = (float) Math.sin(t);
		float centerX = current.getMidX() + k * (dx * cos - dy * sin);
		float centerY = current.getMidY() + k * (dx * sin + dy * cos);
		newPos.set(centerX, centerY, startPos.isUpdateScale(), startPos.getScale() * ratio,
				startPos.isUpdateScaleXY(), startPos.getScaleX() * ratio, startPos.getScaleY() * ratio,
				startPos.isUpdateAngle(), startPos.getAngle() + turn);
		listener.setPositionAndScale(selected, newPos, current);
	}
}
