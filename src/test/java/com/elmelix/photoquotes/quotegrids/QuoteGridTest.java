/*
 * Tests StickerView, the quote-grid canvas. It checks add buttons tied to frame segments, image
 * blocks clipped to rectangles and swapped by dragging, padding, corners, shadow and zoom, and
 * freehand strokes with undo and redo. setUp gives each test a view measured and laid out at
 * 480x800. touch feeds events straight to onTouchEvent, and render draws the view into a fresh
 * bitmap for pixel checks.
 */
package com.elmelix.photoquotes.quotegrids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.elmelix.drawonphotolib.genericbrushstyles.Drawing;
import com.elmelix.photoquotes.quotegrids.pinchtozoom.Image;
import com.elmelix.photoquotes.quotegrids.pinchtozoom.ImageObject;
import com.elmelix.photoquotes.quotegrids.pinchtozoom.StickerView;
import com.elmelix.svgparser.PathInfo;
import com.elmelix.svgparser.PathSegment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 15: the quote grid's StickerView with its blocks, buttons and strokes. */
@RunWith(RobolectricTestRunner.class)
public class QuoteGridTest {
	private StickerView view;
	/**
	 * Event time shared across one test; each touch adds 1000 ms, so the times always increase.
	 */
	private long time;

	/**
	 * Exact measure specs and layout give the view its 480x800 size before any drawing or touch;
	 * without them its size would be 0.
	 */
	@Before
	public void setUp() {
		view = new StickerView(RuntimeEnvironment.getApplication());
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	/**
	 * Shared with GridPathsTest; builds a clockwise rectangle path.
	 */
	static Path rectPath(float l, float t, float r, float b) {
		Path p = new Path();
		p.addRect(l, t, r, b, Path.Direction.CW);
		return p;
	}

	static Bitmap filled(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	private void touch(int action, float x, float y) {
		// The event starts at y + 96 and is then shifted back, so getY() returns y while the raw
		// coordinates keep the 96-pixel offset. The event comes from a pool and is recycled after
		// use.
		time += 1000;
		// the view sits below a 96-pixel title bar
		MotionEvent e = MotionEvent.obtain(0, time, action, x, y + 96, 0);
		e.offsetLocation(0, -96);
		view.onTouchEvent(e);
		e.recycle();
	}

	private Bitmap render() {
		Bitmap out = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(out));
		return out;
	}

	/**
	 * Each block is a 100x100 bitmap in one solid colour, passed to init and then to loadImages
	 * with its rectangle. The tests rely on this pair adding one block per call.
	 */
	private Image addBlock(int color, RectF rect) {
		Image block = new Image(filled(100, 100, color), view.getResources());
		view.init(block);
		view.loadImages(view.getContext(), rect, null);
		return block;
	}

	/**
	 * Two segments and two button points give two buttons, even though addButtons is asked for 3.
	 * changeFrame(7) supplies the layout number that each click reports.
	 */
	@Test
	public void addButtonsTakeTheirSegmentAndReportTaps() {
		PathInfo frame = new PathInfo();
		Path left = rectPath(0, 0, 240, 400), right = rectPath(240, 0, 480, 400);
		frame.getPathSegments().add(new PathSegment(left, 120, 200, 0));
		frame.getPathSegments().add(new PathSegment(right, 360, 200, 0));
		final List<String> clicks = new ArrayList<String>();
		view.setOnButtonClickListener(new StickerView.ClickListener() {
			public void onClickListener(int layout, int buttonNo) {
				clicks.add(layout + ":" + buttonNo);
			}
		});
		view.addButtons(3, filled(40, 40, Color.BLACK), null);
		view.setAddButtonList(new ArrayList<PointF>(Arrays.asList(new PointF(120, 200), new PointF(360, 200))));
		view.setPathList(frame);
		view.changeFrame(7);

		assertEquals(2, view.mAddButtons.size());
		assertSame(left, view.mAddButtons.get(0).getBorderPath());
		assertSame(right, view.mAddButtons.get(1).getBorderPath());
		assertSame(right, view.getPathByButtonIndex(1, frame));
		// A press and release inside the right segment reports button number 2. After button 0 is
		// removed, a tap on the left reports nothing, and a press with no release reports nothing.
		// That leaves the single click [7:2].
		touch(MotionEvent.ACTION_DOWN, 375, 215);
		touch(MotionEvent.ACTION_UP, 375, 215);
		view.removeButton(0);
		touch(MotionEvent.ACTION_DOWN, 120, 200);
		touch(MotionEvent.ACTION_UP, 120, 200);
		touch(MotionEvent.ACTION_DOWN, 300, 200);
		assertEquals("[7:2]", clicks.toString());
	}

	/**
	 * The red block is drawn from 0 to 240 and the blue one from 240 to 480. (120,420) lies below
	 * both blocks and stays clear.
	 */
	@Test
	public void blocksLoadAndSwapByDragging() {
		Image left = addBlock(Color.RED, new RectF(0, 0, 240, 400));
		Image right = addBlock(Color.BLUE, new RectF(240, 0, 480, 400));
		Bitmap out = render();
		assertEquals(Color.RED, out.getPixel(2, 2));
		assertEquals(Color.RED, out.getPixel(237, 397));
		assertEquals(Color.BLUE, out.getPixel(243, 2));
		assertEquals(Color.TRANSPARENT, out.getPixel(120, 420));

		Bitmap red = left.getBitmap(), blue = right.getBitmap();
		// with no sticker in the list, a non-sticker object loads itself
		ImageObject plain = new ImageObject(filled(20, 20, Color.GREEN), view.getResources()) {};
		view.init(plain);
		// With false and a 40x40 size, the 20x20 object is placed with its centre x at 20, half of
		// 40.
		view.loadImages(view.getContext(), false, new int[] {40, 40});
		assertEquals(20, plain.getCenterX(), 0.01);
		view.init(new ImageObject(filled(20, 20, Color.GREEN), view.getResources()));
		view.loadImages(view.getContext(), true, new int[] {40, 40});
		touch(MotionEvent.ACTION_DOWN, 120, 200);
		touch(MotionEvent.ACTION_MOVE, 230, 200);
		// the picture stops where it still covers its block
		assertEquals(200, left.getCenterX(), 0.01);
		// Releasing at (120,600), outside every block, swaps nothing, so the left block keeps its
		// red bitmap.
		touch(MotionEvent.ACTION_UP, 120, 600);
		assertSame(red, left.getBitmap());
		touch(MotionEvent.ACTION_DOWN, 120, 200);
		touch(MotionEvent.ACTION_MOVE, 360, 200);
		touch(MotionEvent.ACTION_UP, 360, 200);
		assertSame(blue, left.getBitmap());
		assertSame(red, right.getBitmap());
		// refitted to its own block
		assertEquals(120, left.getCenterX(), 0.01);
		assertEquals(Color.BLUE, render().getPixel(2, 2));
	}

	/**
	 * The block's own padding and the view-wide padding add up: 2 + 10 = 12. A later
	 * setBlockPadding(6) replaces the 10, giving 8, not 18. With an inset of 8, column 6 is clear
	 * and column 9 is red.
	 */
	@Test
	public void paddingCornersShadowAndZoomDraw() {
		Image left = addBlock(Color.RED, new RectF(0, 0, 240, 400));
		// a tall frame, then one that fills the view: the clip spans the whole width again
		view.setBitmap(filled(100, 400, Color.TRANSPARENT));
		render();
		view.setBitmap(filled(480, 800, Color.TRANSPARENT));
		left.setPadding(2);
		view.setBlockPadding(10);
		assertEquals(12, left.getPadding());
		view.setBlockPadding(6);
		assertEquals(8, left.getPadding());
		Bitmap out = render();
		assertEquals(Color.TRANSPARENT, out.getPixel(6, 200));
		assertEquals(Color.RED, out.getPixel(9, 200));

		// The last corner angle wins (30, not 70). Rounding clears the corner pixel (10,10), while
		// mid-edge (9,200) stays red.
		view.setCornerAngle(40);
		view.setCornerAngle(30);
		assertEquals(30, left.getCornerAngle());
		out = render();
		assertEquals(Color.TRANSPARENT, out.getPixel(10, 10));
		assertEquals(Color.RED, out.getPixel(9, 200));

		// With 3D on, some colour is drawn into the padding gap at column 6.
		view.set3DEnabled(true);
		assertTrue(Color.alpha(render().getPixel(6, 200)) > 0);

		// At scale 0.5 the block is drawn smaller: (100,200) becomes clear while (200,300) stays
		// red.
		view.setScaleFactor(0.5f);
		out = render();
		assertEquals(Color.TRANSPARENT, out.getPixel(100, 200));
		assertEquals(Color.RED, out.getPixel(200, 300));
	}

	/**
	 * The stroke colour and size come from setDrawColor and setBrushSize, not from the Drawing's
	 * own values. A width of 30 covers 15 pixels on each side of y = 600, so (200,612) is black.
	 * Two undos and one redo leave the stroke drawn again.
	 */
	@Test
	public void undoAndRedoMoveStrokes() {
		view.setDrawingObject(new Drawing(Color.RED, 10, 0, 255, 0));
		view.setDrawColor(Color.BLACK);
		view.setBrushSize(30);
		view.setFreHandDrawMode(true);
		touch(MotionEvent.ACTION_DOWN, 50, 600);
		touch(MotionEvent.ACTION_MOVE, 400, 600);
		touch(MotionEvent.ACTION_UP, 400, 600);
		assertEquals(Color.BLACK, render().getPixel(200, 612));
		view.onClickUndo();
		assertNotEquals(Color.BLACK, render().getPixel(200, 600));
		view.onClickUndo();
		view.onClickRedo();
		assertEquals(Color.BLACK, render().getPixel(200, 600));
	}
}
