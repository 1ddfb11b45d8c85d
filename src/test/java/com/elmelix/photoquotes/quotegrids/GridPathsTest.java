/*
 * Tests two shape helpers. SVGPathLoader scales frame segments to the screen, sorts them from
 * smallest first, finds the one under a point and clears them. GridBlockInfo clips a bitmap to
 * four control points and supports hit tests, padding, rounded corners, an active outline and
 * reshaping after a handle moves.
 */
package com.elmelix.photoquotes.quotegrids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import com.elmelix.photoquotes.view.ControlPoint;
import com.elmelix.photoquotes.view.GridBlockInfo;
import com.elmelix.svgparser.PathInfo;
import com.elmelix.svgparser.PathSegment;
import com.elmelix.svgparser.SVGPathLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** Job 15: frame paths fitted to the screen, and a grid block's shape. */
@RunWith(RobolectricTestRunner.class)
public class GridPathsTest {

	@Test
	public void framePathsAreFittedSortedAndFound() {
		SVGPathLoader loader = new SVGPathLoader(RuntimeEnvironment.getApplication());
		PathInfo frame = new PathInfo();
		// The whole segment covers the full 720x1280 design; the small one is a 200-pixel square
		// inside it.
		PathSegment whole = new PathSegment(QuoteGridTest.rectPath(0, 0, 720, 1280), 0, 0, 0);
		PathSegment small = new PathSegment(QuoteGridTest.rectPath(100, 100, 300, 300), 0, 0, 0);
		frame.getPathSegments().add(whole);
		frame.getPathSegments().add(small);
		// the 720x1280 design on a 360x800 screen: half size, 80 down to centre it
		loader.preparePathRegion(360, 800, frame.getPathSegments());
		// The scale is min(360/720, 800/1280) = 0.5. The vertical offset is (800 - 640) / 2 = 80,
		// so the square's 100..300 becomes x 50..150 and y 130..230.
		assertSame(small, frame.getPathSegments().get(0));
		RectF bounds = new RectF();
		small.getPath().computeBounds(bounds, true);
		assertEquals(new RectF(50, 130, 150, 230), bounds);

		// (100,180) falls inside the scaled small square, so index 0 is expected; (300,600) lies
		// only inside the whole segment, so index 1 is expected.
		assertEquals(0, loader.getSelectedPathIndex(100, 180, frame));
		assertEquals(1, loader.getSelectedPathIndex(300, 600, frame));
		assertEquals(1, loader.getSelectedPathIndex(300, 10, frame));
		assertSame(whole.getPath(), loader.getSelectedPath(300, 600, frame));
		assertNull(loader.getSelectedPath(300, 10, frame));
		assertSame(small.getPath(), loader.getSelectedPathAtIndex(0, frame));
		// An index past the end yields null, not an exception.
		assertNull(loader.getSelectedPathAtIndex(2, frame));
		// The small path lies inside segment 1, so only it is listed for segment 1. Segment 0
		// encloses nothing.
		assertEquals(Collections.singletonList(small.getPath()), loader.getContainingPathList(frame, 1));
		assertTrue(loader.getContainingPathList(frame, 0).isEmpty());

		// After clearing, the segment list is empty and a lookup returns -1.
		loader.clearPreviousPath(frame);
		assertTrue(frame.getPathSegments().isEmpty());
		assertEquals(-1, loader.getSelectedPathIndex(100, 180, frame));

		// large, smallest, middle: sorted smallest first, so a tap picks the smallest region
		PathSegment middle = new PathSegment(QuoteGridTest.rectPath(0, 0, 400, 400), 0, 0, 0);
		// This second preparation uses the design size itself, so scale is 1, offset is 0, and
		// only the ordering by size is tested.
		PathSegment smallest = new PathSegment(QuoteGridTest.rectPath(0, 0, 200, 200), 0, 0, 0);
		frame.getPathSegments().addAll(Arrays.asList(whole, smallest, middle));
		loader.preparePathRegion(720, 1280, frame.getPathSegments());
		assertEquals(Arrays.asList(smallest, middle, whole), frame.getPathSegments());
	}

	/**
	 * The control points form a diamond with vertices at (50,100), (100,50), (150,100) and
	 * (100,150). (60,60) is outside the diamond but inside its 50..150 box, and it is expected to
	 * count as a touch. (45,100) is left of the box and is not.
	 */
	@Test
	public void gridBlockIsClippedPaddedAndRounded() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		Bitmap red = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		GridBlockInfo block = new GridBlockInfo(red, res);
		block.loadGridBlock(res, Arrays.asList(new ControlPoint(50, 100), new ControlPoint(100, 50),
				new ControlPoint(150, 100), new ControlPoint(100, 150)), 200, 200);
		assertTrue(block.isTouch(60, 60));
		assertFalse(block.isTouch(45, 100));
		Bitmap out = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		block.draw(new Canvas(out));
		assertEquals(Color.RED, out.getPixel(52, 52));
		assertEquals(Color.TRANSPARENT, out.getPixel(45, 100));

		// Padding of 10 moves the left edge in to 60, so (55,100) no longer counts. (100,60) is
		// the top vertex 50 moved in by 10; with the block active, that point is expected to draw
		// blue.
		block.setPadding(10);
		block.setCornerAngle(-30);
		block.setActive(true);
		assertFalse(block.isTouch(55, 100));
		out.eraseColor(Color.TRANSPARENT);
		block.draw(new Canvas(out));
		assertEquals(Color.RED, out.getPixel(100, 100));
		assertNotEquals(Color.RED, out.getPixel(63, 63));
		assertEquals(Color.BLUE, out.getPixel(100, 60));

		// a moved handle reshapes the block and recentres it
		block.controlPoint3.x = 250;
		// updateBlock must run after a control point changes, so the shape and centre are rebuilt
		// from the new handle position.
		block.updateBlock();
		assertEquals(155, block.getCenterX(), 0.01);
		assertTrue(block.isTouch(240, 100));
	}
}
