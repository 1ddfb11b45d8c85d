/*
 * Robolectric tests that drive StickerView with hand-built touch events on a view laid out at
 * 480x800 and check sticker centre, scale, angle, order, deletion and the rendered bitmap. Each
 * sticker is a one-colour 100x60 bitmap wrapped in an Image, passed to init and then fitted into a
 * rect by loadImages. The listener set in setUp mimics the editor, so button taps only act once a
 * touch has shown the sticker's border. Every event is stamped 1000 ms after the last, and the
 * static StickerView.mbitmap is cleared after each test.
 */
package com.elmelix.photoquotes.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 12: stickers handled through view.StickerView's own onTouchEvent. */
@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
	private StickerView view;
	private final List<String> events = new ArrayList<String>();
	/**
	 * Event time in ms; each event adds 1000, so no two taps count as a double tap.
	 */
	private long time;

	@Before
	public void setUp() {
		view = new StickerView(RuntimeEnvironment.getApplication());
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		// Measuring and laying out gives the view its 480x800 size, which fitting a picture to its
		// width uses.
		view.layout(0, 0, 480, 800);
		// acts as the editor does: a button hit is acted on, a touched sticker alone shows its border
		view.setOnActionListener(new StickerView.ActionListener() {
			public void onDeleteTouch(Object v, CustomTouch.PointInfo p, boolean hit) {
				// Only a hit on the delete button deletes; a touch that misses it does nothing
				// here.
				if (hit) view.delete((Image) v);
			}

			public void onEditTouch(Object v, CustomTouch.PointInfo p, boolean hit) {
				if (hit) events.add("edit " + view.getImages().indexOf(v));
			}

			public void onDoubleTapListener(Image v, CustomTouch.PointInfo p) {
			}

			public void onCutActionListener(RectF r, Path path, List<Point> points) {
			}

			public void onStickerTouch(Object v, CustomTouch.PointInfo p) {
				// Clears every border first so only the touched sticker shows one.
				view.disableBorder();
				((Image) v).setBorder(true);
			}
		});
	}

	@After
	public void tearDown() {
		// A static bitmap would otherwise reach the next test through setBitmap.
		StickerView.mbitmap = null;
	}

	/** a 100x60 sticker fitted into the rect */
	private Image addSticker(int color, float left, float top) {
		Bitmap b = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		Image image = new Image(b, view.getResources());
		view.init(image);
		// Fitting 100x60 into a rect of the same size puts the centre at left+50, top+30; for 190,
		// 370 that is 240, 400.
		view.loadImages(view.getContext(), new RectF(left, top, left + 100, top + 60));
		return image;
	}

	/** one event with a finger at each x, y pair; the time steps past the double-tap timeout */
	private void touch(int action, float... xy) {
		// One pointer per x, y pair, with ids 0, 1, and so on.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		time += 1000;
		MotionEvent e = MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
		view.onTouchEvent(e);
		e.recycle();
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void oneFingerDragsTwoFingersScaleAndRotate() {
		Image s = addSticker(Color.RED, 190, 370);
		assertEquals(240, s.getCenterX(), 0.01);
		assertEquals(400, s.getCenterY(), 0.01);

		// The finger moves from 250, 390 to 310, 440, a shift of 60, 50, so the centre goes from
		// 240, 400 to 300, 450.
		touch(MotionEvent.ACTION_DOWN, 250, 390);
		touch(MotionEvent.ACTION_MOVE, 290, 430);
		touch(MotionEvent.ACTION_MOVE, 310, 440);
		touch(MotionEvent.ACTION_UP, 310, 440);
		assertEquals(300, s.getCenterX(), 0.01);
		assertEquals(450, s.getCenterY(), 0.01);

		// fingers 80 apart around the centre move to 160 apart, then turn a quarter around it
		touch(MotionEvent.ACTION_DOWN, 260, 450);
		// The pointer index shifted into the action marks pointer 1 as the finger going down.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 260, 450, 340, 450);
		// The fingers stay centred on x 300 but go from 80 apart to 160, giving scale 2 with no
		// turn.
		touch(MotionEvent.ACTION_MOVE, 220, 450, 380, 450);
		assertEquals(2, s.getScaleX(), 0.01);
		assertEquals(0, s.getAngle(), 0.01);
		// Still 160 apart and centred on 300, 450, the fingers now lie on a vertical line, a
		// quarter turn, so the angle becomes pi/2 and the centre stays put.
		touch(MotionEvent.ACTION_MOVE, 300, 370, 300, 530);
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 370, 300, 530);
		touch(MotionEvent.ACTION_UP, 300, 370);
		assertEquals(2, s.getScaleY(), 0.01);
		assertEquals(Math.PI / 2, s.getAngle(), 0.01);
		assertEquals(300, s.getCenterX(), 0.01);
		assertEquals(450, s.getCenterY(), 0.01);
	}

	@Test
	public void buttonsActOnlyOnceTheBorderShows() {
		Image s = addSticker(Color.RED, 190, 370);
		// the delete corner before the border shows: the sticker is touched, not deleted
		tap(190, 370);
		assertEquals(1, view.getImages().size());
		// The top-right corner of the sticker, now bordered, counts as the edit button for sticker
		// 0.
		tap(290, 370);
		assertEquals("[edit 0]", events.toString());
		// With the border showing, the same corner that was only a touch before now deletes the
		// sticker and recycles its bitmap.
		tap(190, 370);
		assertTrue(view.getImages().isEmpty());
		assertTrue(s.getBitmap().isRecycled());
	}

	@Test
	public void topmostStickerIsPickedAndRaised() {
		Image below = addSticker(Color.RED, 190, 370);
		Image above = addSticker(Color.BLUE, 260, 380);
		// The point is inside both stickers; the one added later, on top, is the one dragged 100
		// up, so its centre goes from 410 to 310.
		touch(MotionEvent.ACTION_DOWN, 275, 400);
		touch(MotionEvent.ACTION_MOVE, 275, 300);
		touch(MotionEvent.ACTION_UP, 275, 300);
		assertEquals(310, above.getCenterY(), 0.01);
		assertEquals(400, below.getCenterY(), 0.01);

		// The blue sticker now spans y 280 to 340, so this point hits only the red one, which is
		// moved to the end of the list, drawn last.
		tap(200, 400);
		assertSame(below, view.getImages().get(1));
	}

	@Test
	public void textureBitmapShowsPictureFittedWithStickerOver() {
		Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.GREEN);
		// a tall picture drawn first leaves no side gap for the wide one
		view.setBitmap(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888));
		view.getTextureBitmap();
		view.setBitmap(picture);
		addSticker(Color.RED, 190, 370);

		Bitmap out = view.getTextureBitmap();
		// 200x100 fitted to 480 wide is 240 high, from 280 to 520
		assertEquals(Color.GREEN, out.getPixel(5, 285));
		assertEquals(Color.GREEN, out.getPixel(475, 515));
		assertNotEquals(Color.GREEN, out.getPixel(5, 275));
		assertNotEquals(Color.GREEN, out.getPixel(5, 525));
		// The sticker's centre at 240, 400 shows red over the picture.
		assertEquals(Color.RED, out.getPixel(240, 400));
		// The sticker ends at y 430, so 435 is back on the picture.
		assertEquals(Color.GREEN, out.getPixel(240, 435));
	}
}
