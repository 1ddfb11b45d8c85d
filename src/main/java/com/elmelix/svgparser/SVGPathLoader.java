/*
 * Fits a list of path segments to the screen, then hit-tests and draws them. preparePathRegion
 * must run first: it scales and shifts each Path in place, records its bounds and a Region, then
 * sorts segments, bounds and regions together so index i means the same shape in all three lists.
 * The selection methods read those regions by index against the PathInfo's segments, so that
 * PathInfo must hold the list preparePathRegion returned, in the same order.
 */
package com.elmelix.svgparser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.elmelix.photoquotes.bean.Constant;

import java.util.ArrayList;
import java.util.List;

public class SVGPathLoader {
	private List<PathSegment> mPathList;
	/**
	 * Last index found by getSelectedPathIndex; -1 until a hit occurs and again after
	 * clearPreviousPath.
	 */
	private int mIndex = -1;
	private ArrayList<RectF> mListRectF = new ArrayList<RectF>();
	private ArrayList<Region> mListRegion = new ArrayList<Region>();
	private Paint mPaintPath;
	
	public SVGPathLoader(Context context)	{
		mPaintPath = new Paint();
		mPaintPath.setStrokeWidth(5);
		mPaintPath.setStyle(Paint.Style.STROKE);
		mPaintPath.setColor(Color.BLACK);
	}
	
	/**
	 * Calculate Path matrix, bounds, region
	 * @param screenWidth
	 * @param screenHeight
	 * @return a list of PathSegment
	 */
	public List<PathSegment> preparePathRegion(int screenWidth, int screenHeight, List<PathSegment> pathList) {
		
		mListRectF.clear();
		mListRegion.clear();
		Path path = null;
		
		mPathList = pathList;
		
		float ratioImage = (Constant.BASE_WIDTH * 1.0f) / (Constant.BASE_HEIGHT * 1.0f);
		// vertical offset that centers the width-fitted image on the screen
		float offset = (screenHeight - (screenWidth * 1.0f) / (ratioImage *	1.0f)) / 2;
		
		float sx = (float) screenWidth / Constant.BASE_WIDTH;
		float sy = (float) screenHeight / Constant.BASE_HEIGHT;
		
		for (int i = 0; i < mPathList.size(); i++) {
			RectF rectF = new RectF();
			path = mPathList.get(i).getPath();

			// rectF is still empty here, so the scale pivot is the origin
			Matrix matrix = new Matrix();
			matrix.setScale(sx, sx, rectF.centerX(), rectF.centerY());
			// Both axes use sx so shapes keep their proportions; the transform changes the
			// segment's own Path object, which is then shifted down by offset. With a base ratio
			// of 1.0 on a 1080x1920 screen, offset = (1920 - 1080) / 2 = 420.
			path.transform(matrix);
			path.offset(0, offset);
			mPathList.get(i).setPath(path);
			
			path.computeBounds(rectF, true);

			mListRectF.add(rectF);
			Region region = new Region();
			// The clip is the bounding box cut to whole pixels, so the Region covers the path's
			// filled area inside that box.
			region.setPath(path, new Region((int) rectF.left,
					(int) rectF.top, (int) rectF.right,
					(int) rectF.bottom));
			mListRegion.add(region);
		}
		
		sortPathList();
		
		return mPathList;
	}
	 
	 /**
	  * Sort the path list by the diagonal length of the bounds, smallest first
	 */
	private void sortPathList(){
		// Each pass scans from i onward and swaps any smaller diagonal into slot i, moving the
		// segment, region and bounds together; diagonals 5, 3, 4 become 3, 5, 4 on the first pass
		// and 3, 4, 5 on the second.
		int listSize = mPathList.size();
		PathSegment tempPathSegment;
		Region tempRegion;
		RectF tempRectF;
		
			for (int i = 0; i < listSize; i++){
				double previousHypotenus = Math.sqrt(Math.pow(mListRectF.get(i).height(), 2) + Math.pow(mListRectF.get(i).width(), 2));
				for (int k = i; k < listSize; k++){
					if ( previousHypotenus > Math.sqrt(Math.pow(mListRectF.get(k).height(), 2) + Math.pow(mListRectF.get(k).width(), 2))){
						tempPathSegment = mPathList.get(i);
						tempRegion = mListRegion.get(i);
						tempRectF = mListRectF.get(i);
						
						mPathList.set(i, mPathList.get(k));
						mListRegion.set(i, mListRegion.get(k));
						mListRectF.set(i, mListRectF.get(k));
						
						mPathList.set(k , tempPathSegment);
						mListRegion.set(k , tempRegion);
						mListRectF.set(k , tempRectF);
						previousHypotenus = Math.sqrt(Math.pow(mListRectF.get(i).height(), 2) + Math.pow(mListRectF.get(i).width(), 2));
					}
				}
			}
	}
	 
	 /**
	 * Draws the outline of every path segment.
	 */
	 
	 public void draw(Canvas canvas, Paint mPaint, int index,
			 PathInfo pathInfo) {
		 if(pathInfo.getPathSegments().size() > 0){
			 for (int i = 0; i < pathInfo.getPathSegments().size(); i++)	{
				 Path path = pathInfo.getPathSegments().get(i).getPath();
				// Strokes with mPaintPath, the 5-pixel black outline set up in the constructor.
				canvas.drawPath(path, mPaintPath);
			}
		}
	}

	/**
	 * @return the index of the region containing the point, or the previous index if none does
	 */
	public int getSelectedPathIndex(int x, int y, PathInfo pathInfo) {
		// Regions are sorted by ascending diagonal, so the first region containing the point is
		// the smallest shape, and an inner shape wins over one enclosing it.
		for (int i = 0; i < pathInfo.getPathSegments().size(); i++) {
			if (mListRegion.get(i).contains(x, y)) {
				mIndex = i;
				break;
			}
		}
		
		return mIndex;
	}
	
	public Path getSelectedPath(int x, int y, PathInfo pathInfo) {
		Path selectedPath = null;
		
		for (int i = 0; i < pathInfo.getPathSegments().size(); i++) {
			if (mListRegion.get(i).contains(x, y)) {
				selectedPath = pathInfo.getPathSegments().get(i).getPath();
				break;
			}
		}
		
		return selectedPath;
	}

	public Path getSelectedPathAtIndex(int index, PathInfo pathInfo) {
		Path selectedPath = null;
		if (index >= 0 && index < pathInfo.getPathSegments().size()) {
			selectedPath = pathInfo.getPathSegments().get(index).getPath();
		}

		return selectedPath;
	}
	
	public void clearPreviousPath(PathInfo pathInfo) {
		pathInfo.getPathSegments().clear();
		mIndex = -1;
		mListRegion.clear();
	}
	
	/**
	 * @param pathInfo
	 * @param index
	 * @return a list of Path which are fully contain in the given path parameter
	 */
	public ArrayList<Path> getContainingPathList(PathInfo pathInfo, int index) {
		ArrayList<Path> pathList = new ArrayList<Path>();

		if (index >= 0 && index < mListRectF.size()) {
			RectF boundary = mListRectF.get(index);
			for (int i = 0; i < mListRectF.size(); i++) {
				// Containment is tested on bounding boxes, not outlines; a box equal to the
				// boundary also counts, and the shape at index itself is skipped.
				if (boundary.contains(mListRectF.get(i)) && i != index)
					pathList.add(pathInfo.getPathSegments().get(i).getPath());
			}
		}

		return pathList;
	}


}
