/*
 * Shows a stack of picture blocks and stickers over a background, with optional add buttons,
 * freehand strokes and a debug touch overlay. The background is fitted to the view first, and
 * everything drawn after it is clipped to that fitted area. Touches first test the add buttons,
 * then go to a CustomTouch controller, which calls back into this view to find, raise, read and
 * move objects. Moving a picture block records it, and on finger-up the view swaps its bitmap with
 * the block under the finger. In freehand mode, touches build Drawing strokes instead, and those
 * strokes can be undone and redone.
 */
package com.elmelix.photoquotes.quotegrids.pinchtozoom;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.elmelix.drawonphotolib.genericbrushstyles.Drawing;
import com.elmelix.svgparser.PathInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the CustomTouch listener, so the controller built below calls back into this instance
 * for hit tests, selection and moves.
 */
public class StickerView extends View implements CustomTouch.CommonListener
{
	/**
	 * These are bit flags tested with &. With the default of 1, the anisotropic bit is clear and
	 * the rotate bit is set.
	 */
	private static final int UI_MODE_ROTATE = 1;
	private static final int UI_MODE_ANISOTROPIC_SCALE = 2;

	/**
	 * Holds both Image blocks and ImageObject stickers. List order is draw order, so the last
	 * entry is painted on top and is hit-tested first.
	 */
	private ArrayList<Object> mImages = new ArrayList<Object>();

	private CustomTouch multiTouchController = new CustomTouch(this);
	/**
	 * Updated by selectObject and setPositionAndScale, and read only by printOnScreen.
	 */
	private CustomTouch.PointInfo currTouchPoint = new CustomTouch.PointInfo();
	/**
	 * Because this starts true, green touch circles are drawn whenever a finger is down.
	 */
	private boolean mShowDebugInfo = true;

	Context mContext;

	private int mUIMode = UI_MODE_ROTATE;
	private Paint mPaint = new Paint();

	private Bitmap mbitmap;
	private Bitmap textureBitmap;
	/**
	 * Recomputed on every draw. right and bottom hold the same gap widths as left and top, not
	 * edge coordinates. mapPoints reads the values left by the last draw.
	 */
	public RectF gapRect = new RectF();

	private Bitmap bg_btn;
	private Point point;
	private int layout;

	/**
	 * Built once in onDraw, or rebuilt by changeFrame. Indices are 0-based, while buttonNo is
	 * 1-based.
	 */
	public ArrayList<AddButton> mAddButtons = new ArrayList<AddButton>();
	/**
	 * Once true, onDraw stops creating buttons, so a later setAddButtonList takes effect only
	 * through changeFrame.
	 */
	private boolean isButtonSet = false;
	private ArrayList<PointF> mAddListSequece;
	private Bitmap mFrameBitmap;

	private PathInfo mPathInfo;
	private List<Drawing> mListDrawing = new ArrayList<Drawing>();
	private Drawing mDrawing;
	private int drawColor = Color.WHITE;
	private int strokeWidth = 10;
	private float radius;
	private int alpha = 255;
	private ClickListener mCLickListener;
	private int mBrushType;
	private int mStrockWidthPathDefault = 5;
	private int mStrockColorDefault = Color.WHITE;
	public boolean isSaveClicked = false;
	/**
	 * Applied only to the stacked objects, around the canvas centre. Buttons, strokes and the
	 * debug overlay are not scaled.
	 */
	private float scaleFactore = 1.0f;

	public Paint drawPaint;
	public Path path;
	private TapListener mListener;
	private ArrayList<Drawing> undonePaths;
	private Paint mPaintPath;
	private boolean isFreHandDrawMode;
	boolean is3DEnabled = false;

	/**
	 * The two shorter constructors chain here, so every instance gets these paints, the stroke
	 * path and the redo stack.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public StickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context; 
		drawPaint = new Paint();
		drawPaint.setStrokeWidth(strokeWidth);
		drawPaint.setAntiAlias(true);
		drawPaint.setDither(true);
		drawPaint.setStyle(Paint.Style.STROKE);
		drawPaint.setStrokeJoin(Paint.Join.ROUND);
		drawPaint.setStrokeCap(Paint.Cap.ROUND);
		drawPaint.setColor(drawColor);
		
		mPaintPath = new Paint();
		mPaintPath.setStrokeWidth(mStrockWidthPathDefault);
		mPaintPath.setStyle(Paint.Style.STROKE);
		mPaintPath.setColor(mStrockColorDefault);
		mPaintPath.setStrokeCap(Paint.Cap.SQUARE);
		mPaintPath.setAntiAlias(true);
		mPaintPath.setDither(true);

		path = new Path();
		undonePaths = new ArrayList<Drawing>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public StickerView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
		mContext = context; 
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public StickerView(Context context)
	{
		this(context, null);
		mContext = context; 
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * The new entry becomes topmost, and it is the one the loadImages overloads act on.
	 */
	public void init(Object img) {
		mImages.add(img);
	}

	/**
	 * Load the last added image into memory so that it can be drawn on screen
	 */
	public void loadImages(Context context, RectF rect, Path path) {
		// Needs at least one entry, because the last one is read. The Image.load overload is
		// chosen by the arguments: no rect gives load(res), a rect alone gives load(res, rect),
		// and both give load(res, rect, path). A path without a rect falls into the first case. If
		// the last entry is not an Image, nothing is loaded.
		Resources res = context.getResources();
		int size = mImages.size();
		if (rect == null) {
			if (mImages.get(size - 1) instanceof Image) {
				Image image = ((Image) mImages.get(size - 1));
				image.load(res);
			}
		} else if (path == null) {
			if (mImages.get(size - 1) instanceof Image) {
				Image image = ((Image) mImages.get(size - 1));
				image.load(res, rect);
			}
		} else if (path != null) {

			if (mImages.get(size - 1) instanceof Image) {
				Image image = ((Image) mImages.get(size - 1));
				image.load(res, rect, path);
			}
		}
	}

	/**
	 * With isSticker, only a trailing ImageObject is loaded. Otherwise the scan stops at the first
	 * sticker or at the last entry. For example, with [plain A, sticker B], i=1 hits B and loads A
	 * at index 0. A lone sticker at index 0 loads itself.
	 */
	public void loadImages(Context context, boolean isSticker, int[] screenSize) {
		Resources res = context.getResources();
		int size = mImages.size();
		if (isSticker) {
			if (mImages.get(size - 1) instanceof ImageObject) {
				ImageObject imgObj = ((ImageObject) mImages.get(size - 1));
				imgObj.load(res, screenSize);
			}
		} else {
			for (int i = 0; i < mImages.size(); i++) {
				if (mImages.get(i) instanceof ImageObject) {
					if (((ImageObject) mImages.get(i)).isSticker() || mImages.size() == i + 1) {
						// loads the object just before the first sticker (or the last one)
						ImageObject obj = ((ImageObject) mImages.get((i != 0 && ((ImageObject) mImages.get(i)).isSticker() ? (i - 1) : i)));
						obj.load(res, screenSize);
						break;
					}
				}
			}
		}
	}

	public void setOnTapListener(TapListener l) {
		mListener = l;
	}
	/**
	 * Unload images from memory
	 */
	public void unloadImages() {
		// Only Image entries are unloaded. Stickers and the list itself are left as they are.
		int size = mImages.size();
		for (int i = 0; i < size; i++) {
			if (mImages.get(i) instanceof Image) {
				((Image) mImages.get(i)).unload();
			}
		}
	}

	/**
	 * Drops the topmost entry without unloading it. Does nothing on an empty list.
	 */
	public void unloadImage() {
		int size = mImages.size();
		if (size > 0) {
			mImages.remove(size - 1);
		}
	}

	@Override 
	protected void onDraw(Canvas canvas)
	{  
		super.onDraw(canvas);
		if (mbitmap != null && textureBitmap != null) {
			float ratio = textureBitmap.getWidth() * 1.0f / textureBitmap.getHeight() * 1.0f;
			float height = getWidth() * 1.0f / ratio;
			float width = getWidth();

			gapRect.top = (getHeight() - height) / 2;
			gapRect.bottom = (getHeight() - height) / 2;
			gapRect.left = 0;
			gapRect.right = 0;
			if (height > getHeight() * 1.0f) {
				height = getHeight();	
				width = getHeight() * 1.0f * ratio;
				gapRect.left = (getWidth() - width) / 2;
				gapRect.right = (getWidth() - width) / 2;
				gapRect.top = 0;
				gapRect.bottom = 0;
			}				
			Rect rect = new Rect((int) gapRect.left, (int) gapRect.top,
					(int) (gapRect.left + width), (int) (gapRect.top + height));

		}
		int size = mImages.size();
		if (mbitmap != null) {
			// The bitmap is fitted width-first, then height-first if too tall. For example, a
			// 1000x1200 view with an 800x600 bitmap gives ratio 1.333, height 750 and a top gap of
			// 225. In a 1000x500 view, height 750 is too tall, so height becomes 500, width 666.7
			// and the left gap 166.7.
			float ratio = mbitmap.getWidth() * 1.0f / mbitmap.getHeight() * 1.0f;
			float height = getWidth() * 1.0f / ratio;
			float width = getWidth();

			gapRect.top = (getHeight() - height) / 2;
			gapRect.bottom = (getHeight() - height) / 2;
			gapRect.left = 0;
			gapRect.right = 0;
			if (height > getHeight() * 1.0f) {
				height = getHeight();	
				width = getHeight() * 1.0f * ratio;
				gapRect.left = (getWidth() - width) / 2;
				gapRect.right = (getWidth() - width) / 2;
				gapRect.top = 0;
				gapRect.bottom = 0;
			}				
			Rect rect = new Rect((int) gapRect.left, (int) gapRect.top,
					(int) (gapRect.left + width), (int) (gapRect.top + height));
			// No save() precedes this clip, so it stays in force for every later drawing call in
			// this pass, including buttons and strokes.
			canvas.clipRect(rect);

			// mbitmap only sets the aspect of the rect. Only the texture is painted, stretched
			// into it.
			if (textureBitmap != null)
				canvas.drawBitmap(textureBitmap, null, rect,null);

			// for buttons
			if (!isSaveClicked && !isButtonSet && mAddListSequece != null && mPathInfo != null) {
				for (int i = 0; i < mAddListSequece.size() ; i++) {
					AddButton adb = new AddButton(bg_btn, mAddListSequece.get(i).x, mAddListSequece.get(i).y);
					adb.buttonNo = i + 1;
					adb.totalButton = mAddListSequece.size();

					mAddButtons.add(adb);
				}
				isButtonSet = true;
			}
		}


		// save and restore limit the scale to the object loop.
		canvas.save();
		canvas.scale(scaleFactore, scaleFactore, canvas.getWidth()/2, canvas.getHeight()/2);
		size = mImages.size();
		for (int i = 0; i < size; i++) {
			try {
				// A failing object is logged and skipped, so the rest of the stack still draws.
				if (mImages.get(i) instanceof Image) {
					((Image) mImages.get(i)).draw(canvas);
				} else if (mImages.get(i) instanceof ImageObject) {
					((ImageObject) mImages.get(i)).draw(canvas);
				}
			} catch (Exception e) {
				Log.v("KM", "Error drawing");
			}
		}
		canvas.restore();

		if (mPathInfo != null) {
			for (int i = 0; i < mPathInfo.getPathSegments().size(); i++) {
			}
		}

		// Buttons are drawn in unscaled view coordinates, which are the same coordinates
		// onTouchEvent hit-tests. Buttons marked done are neither drawn nor hit.
		if (!isSaveClicked)
			for (int i = 0; i < mAddButtons.size(); i++) {
				if (!mAddButtons.get(i).done) {
					mAddButtons.get(i).draw(canvas);
					if (mAddButtons.get(i).getBorderPath() != null)
						canvas.drawPath(mAddButtons.get(i).getBorderPath(), mPaintPath);
				}
			}

		// draw path of freehand
		for (Drawing draw : mListDrawing) {
			draw.onDrawBrush(canvas);
		}
		if (mDrawing != null) {
			mDrawing.onDrawBrush(canvas);
		}

		canvas.drawPath(path, drawPaint);

		if ( mShowDebugInfo ) printOnScreen( canvas );

	}



	private void printOnScreen( Canvas canvas )
	{

		// Draws at most two points. Each circle's radius is pressure times 40, so a pressure of
		// 0.5 gives a 20 px circle.
		if ( currTouchPoint.isDown() ) {
			mPaint.setColor( Color.GREEN );
			mPaint.setStrokeWidth(1.0f);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setAntiAlias(true);
			float[] xs = currTouchPoint.getXs();
			float[] ys = currTouchPoint.getYs();
			float[] pressures = currTouchPoint.getPressures();
			int n = currTouchPoint.getNumTouchPoints();
			n = Math.min( n, 2 );
			for ( int i = 0; i < n; i++ )
				canvas.drawCircle( xs[i], ys[i], pressures[i]*20.0f * 2.0f, mPaint );
			if ( n == 2 )
			{
				mPaint.setStrokeWidth( 2.0f );
				canvas.drawLine( xs[0], ys[0], xs[1], ys[1], mPaint );
			}
		}
	}

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		if (isFreHandDrawMode) {
			// In freehand mode every touch draws; nothing is dragged and no button is hit.
			if (event.getAction() == MotionEvent.ACTION_DOWN) onTouchDown(event);
			else if (event.getAction() == MotionEvent.ACTION_MOVE) onTouchMove(event);
			else if (event.getAction() == MotionEvent.ACTION_UP) onTouchUp(event);
			// Every event is consumed and redrawn. Actions other than down, move and up are
			// ignored in this mode.
			invalidate();
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Button hits are tested in view coordinates, where the buttons sit. A hit consumes
			// the event before the multi-touch controller sees it, so the click listener must be
			// set before any button can be hit.
			float _x = event.getX();
			float _y = event.getY();
			for (int i=0; i < mAddButtons.size(); i++){
				AddButton addBtn = mAddButtons.get(i);
				if (addBtn == null) continue;
				if (addBtn.containsPoint(_x, _y) && !addBtn.done) {
					mCLickListener.onClickListener(layout, addBtn.buttonNo);
					return true;
				}
			}
		}

		// This runs before the controller, so on finger-up the swap check uses the block recorded
		// during earlier moves.
		handleCommonTouch(event);
		return multiTouchController.onTouchEvent( event );
	}

	private void onTouchUp(MotionEvent event) {
		// Moves the live stroke into the undoable list.
		mListDrawing.add(mDrawing);
		mDrawing = null;
	}


	private void onTouchMove(MotionEvent event) {
		mDrawing.addPoint(event.getX(), event.getY());
	}

	private void onTouchDown(MotionEvent event) {
		// The stroke copies the current brush settings, which come from setDrawColor, setBrushSize
		// or setDrawingObject.
		mDrawing = new Drawing(drawColor, strokeWidth, radius, alpha, mBrushType);
		mDrawing.addPoint(event.getX(), event.getY());
	}

	/**
	 * @param l
	 *            the listener notified when an add button is clicked
	 */
	public void setOnButtonClickListener(ClickListener l) {
		mCLickListener = l;
	}

	@Override
	public Object getDraggableObjectAtPoint(CustomTouch.PointInfo pt) {
		// Runs two passes, each from topmost down. Any sticker under the point wins over a picture
		// block, even one stacked above it. Returns null when nothing is hit.
		float x = pt.getX();
		float y = pt.getY();
		int n = mImages.size();
		for ( int i = n-1; i >= 0; i-- ) {
			Object obj = mImages.get(i);
			if ( obj instanceof ImageObject ) {
				ImageObject io = (ImageObject)obj;
				if ( io.containsPoint( x, y ) )
					return obj;
			}
		}
		for ( int i = n-1; i >= 0; i-- ) {
			Object obj = mImages.get(i);
			if ( obj instanceof Image ) {
				Image image = (Image)obj;
				if ( image.containsPoint( x, y ) )
					return obj;
			}
		}

		return null;
	}

	@Override
	public void selectObject(Object obj, CustomTouch.PointInfo touchPoint) {
		currTouchPoint.set( touchPoint );
		// Moving the object to the end makes it draw on top and be found first by the next hit
		// test.
		if ( obj != null ) {
			mImages.remove(obj);
			mImages.add(obj);
		}
		invalidate();
	}

	@Override
	public void getPositionAndScale(Object obj,Image.PositionAndScale objPosAndScaleOut )
	{
		// Both branches pass the same values. With mode 1, the third argument is true, the fifth
		// false and the eighth true, and rel is the mean of the two scales, so 1.0 and 2.0 give
		// 1.5.
		if (obj instanceof ImageObject) {
			ImageObject io = (ImageObject) obj;
			float xOff = io.getCenterX();
			float yOff = io.getCenterY();
			boolean isXScaleOn = ( mUIMode & UI_MODE_ANISOTROPIC_SCALE ) == 0;
			float rel = ( io.getScaleX() + io.getScaleY() ) / 2.0f;
			boolean isRotateOn = ( mUIMode & UI_MODE_ANISOTROPIC_SCALE ) != 0;
			float newRelX = io.getScaleX();
			float newRelY = io.getScaleY();
			boolean onlyMove = ( mUIMode & UI_MODE_ROTATE ) != 0;
			objPosAndScaleOut.set( xOff, yOff, isXScaleOn, rel, isRotateOn, newRelX, newRelY, onlyMove, io.getAngle() );
		} else {
			Image image = ((Image) obj);
			float xOff = image.getCenterX();
			float yOff = image.getCenterY();
			boolean isXScaleOn = ( mUIMode & UI_MODE_ANISOTROPIC_SCALE ) == 0;
			float rel = ( image.getScaleX() + image.getScaleY() ) / 2.0f;
			boolean isRotateOn = ( mUIMode & UI_MODE_ANISOTROPIC_SCALE ) != 0;
			float newRelX = image.getScaleX();
			float newRelY = image.getScaleY();
			boolean onlyMove = ( mUIMode & UI_MODE_ROTATE ) != 0;
			objPosAndScaleOut.set( xOff, yOff, isXScaleOn, rel, isRotateOn, newRelX, newRelY, onlyMove, image.getAngle() );
		}
	}

	@Override
	public boolean setPositionAndScale(Object obj, Image.PositionAndScale newPosAndScale, CustomTouch.PointInfo touchPoint) {
		// Only picture blocks are recorded as dragging, so only they can be swapped on release.
		// The view redraws only when the object accepts the new position.
		boolean ok = false;
		currTouchPoint.set(touchPoint);
		if (obj instanceof ImageObject) {
			ImageObject io = (ImageObject)obj;
			ok = io.setPos(newPosAndScale);
		} else if (obj instanceof Image){
			ok = ((Image)obj).setPos( newPosAndScale );
			draggingObject = (Image)obj;
		}

		if ( ok ) invalidate();

		return ok;
	}

	public Bitmap getBitmap() {
		return this.mbitmap;
	}

	/**
	 * Always returns 0.
	 */
	public int setBitmap(Bitmap bitmap) {
		this.mbitmap = bitmap;
		invalidate();
		return 0;
	}

	public void addButtons(int layout, Bitmap bgBtn, Point pt) {
		// layout is what the click listener receives, and bgBtn is the image for buttons built
		// later.
		this.layout = layout;
		this.bg_btn = bgBtn;
		this.point = pt;
	}

	/**
	 * Needs a bitmap and gapRect from a prior draw. For example, with gaps left 0 and top 225,
	 * point (400,750), an 800x600 bitmap and sx=1000, sy=750: by=300 gives 0.5*750 plus 225, so
	 * y=600, and bx=400 gives 0.5*1000, so x=500.
	 */
	public PointF mapPoints(Point point, float sx, float sy) {
		PointF pf = new PointF();
		float x = point.x;
		float y = point.y;

		Bitmap anImage = getBitmap();
		float bx = (int)( x - gapRect.left*2);
		float by = (int)(y - gapRect.top*2);

		float ih = anImage.getHeight();

		float wh = by * 1.0f/ih*1.0f;
		float o = wh * sy;

		float yy = gapRect.top + o;
		float iww = anImage.getWidth();
		float ww = bx * 1.0f / iww * 1.0f * sx;
		float xx = gapRect.left + ww;

		pf.x = xx;
		pf.y = yy;
		return pf;

	}

	public void setFrame(Bitmap mbitmap) {
		mFrameBitmap = mbitmap;
	}

	public Bitmap getFrame() {
		return mFrameBitmap;
	}

	public ArrayList<Object> getImages() {
		return mImages;
	}

	public void setTexture(Bitmap mbitmap) {
		textureBitmap = mbitmap;
		invalidate();
	}

	public Bitmap getTexture() {
		return textureBitmap;
	}
	/**
	 * Set by setPositionAndScale for picture blocks, and cleared on finger-up by
	 * handleCommonTouch.
	 */
	private Image draggingObject;

	public interface TapListener {
		void onDoubleTapListener(Object obj, CustomTouch.PointInfo touchPoint);
	}

	@Override
	public void onDoubleTap(Object obj, CustomTouch.PointInfo touchPoint) {
		// Needs setOnTapListener to be called first.
		mListener.onDoubleTapListener(obj, touchPoint);
	}

	public void delete(Object obj) {
		mImages.remove(obj);
		invalidate();
	}

	public void removeButton(int choice) {
		// choice is a 0-based index, so the callback's buttonNo N maps to removeButton(N-1).
		mAddButtons.get(choice).done = true;
	}

	public void addButton(int pos) {
		
		mAddButtons.get(pos).done = false;
	}

	public void setFreHandDrawMode(boolean b) {

		this.isFreHandDrawMode = b;
	}

	public void setBrushSize(int strokeWidth) {
		this.strokeWidth = strokeWidth;
		drawPaint.setStrokeWidth(this.strokeWidth);
		invalidate();
	}

	public void setDrawColor(int color) {
		this.drawColor = color;
		drawPaint.setColor(this.drawColor);
		invalidate();
	}

	public void onClickUndo () {	
		if (mListDrawing.size() > 0) {
			// Undo and redo move strokes between two stacks, last in, first out.
			undonePaths.add(mListDrawing.remove(mListDrawing.size() - 1));
			invalidate();
		}

	}

	public void onClickRedo (){
		if (undonePaths.size() > 0) {
			mListDrawing.add(undonePaths.remove(undonePaths.size() - 1));
			invalidate();
		}
	}

	public void setDrawingObject(Object object) {
		// Copies the brush settings from a Drawing, then clears mDrawing so no stroke is left in
		// progress. The argument must be a Drawing.
		mDrawing = ((Drawing)object);
		drawColor = ((Drawing)object).getColor();
		strokeWidth = ((Drawing)object).getStrokeWidth();
		radius = ((Drawing)object).getRadius();
		alpha = ((Drawing)object).getAlpha();
		mBrushType = ((Drawing)object).getBrushType();
		mDrawing = null;
	}

	/**
	 * Entries that are not Image blocks (stickers) are skipped. The dragged block is skipped by
	 * identity, and the first other block whose rect holds the touch point gets swapped.
	 */
	public void detectExchangeBlock(Image draggingObject, int touchX, int touchY) {
		for (int i = 0; i < mImages.size(); i++) {
			if (draggingObject == mImages.get(i) || !(mImages.get(i) instanceof Image)) continue;
			if (((Image)mImages.get(i)).getRect().contains(touchX, touchY)) {
				exchangeBlockImage(draggingObject, ((Image)mImages.get(i)));
				break;
			}
		}
	}

	public void exchangeBlockImage(Image fromBlock, Image toBlock) {
		// tmpBtp keeps fromBlock's bitmap before it is overwritten. Each block is then refitted to
		// its own rect.
		Bitmap tmpBtp = fromBlock.getBitmap();
		fromBlock.setBitmap(toBlock.getBitmap());
		loadImageInfo(getResources(), fromBlock);
		toBlock.setBitmap(tmpBtp);
		loadImageInfo(getResources(), toBlock);
		invalidate();
	}

	private void loadImageInfo(Resources res, Image fromBlock) {
		// Picks a scale that covers the rect. Width-fit is tried first, and height-fit is used if
		// the result falls short. For example, a 300x400 rect with a 600x300 bitmap gives 0.5, a
		// height of 150 < 400, so the scale becomes 400/300 = 1.333.
		RectF rect = fromBlock.getRect();
		float bitmapHeight = fromBlock.getBitmap().getHeight();
		float ratio = rect.width() / (float)fromBlock.getBitmap().getWidth();
		float newBitmapHeight = bitmapHeight * ratio;
		if (newBitmapHeight < rect.height()) {
			ratio = rect.height() / bitmapHeight;
		}	
		fromBlock.firstLoad = true;
		fromBlock.load(res, rect.centerX(), rect.centerY(), ratio);
	}

	private void handleCommonTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Clearing the field makes each gesture start fresh, so a later tap cannot swap an old
			// block.
			if (draggingObject != null) {
				detectExchangeBlock(draggingObject, (int)event.getX(), (int)event.getY());
				draggingObject = null;
			}
		}
	}

	public void setScaleFactor(float scaleFactor) {
		// No redraw is requested here, so the new scale shows on the next invalidate.
		this.scaleFactore = scaleFactor;

	}

	private int padding = 0;
	public void setBlockPadding(int progress) {
		// Applies only the change since the last value, keeping each block's own offset. For
		// example, 0→10 adds 10, then 10→4 adds -6.
		int pad = progress -this.padding;
		Log.e("pad",pad+" "+progress+" "+padding);
		for (int i = 0; i < mImages.size(); i++) {
			if (mImages.get(i) instanceof Image) {
				((Image)mImages.get(i)).setPadding(((Image)mImages.get(i)).getPadding() + pad);
			}
		}
		this.padding = progress;
	}
	public int getBlockPadding() {
		return padding;
	}
	
	/**
	 * Blocks keep their padding, so the next setBlockPadding adds the full progress as a delta.
	 */
	public void resetPadding() {
		this.padding = 0;
	}
	private int cornerAngle = 0;
	public void setCornerAngle(int progress) {
		// Uses the same delta scheme as setBlockPadding. For example, 0→30 adds 30, then 30→20
		// adds -10.
		int angleChange = progress - cornerAngle;
		for (int i = 0; i < mImages.size(); i++) {
			if (mImages.get(i) instanceof Image) {
				((Image)mImages.get(i)).setCornerAngle(((Image)mImages.get(i)).getCornerAngle() + angleChange);
			}
		}
		this.cornerAngle = progress;

	}
	public int getCornerAngle() {
		return cornerAngle;
	}
	public void setPathList(PathInfo pathInfo) {
		this.mPathInfo = pathInfo;
		invalidate();
	}


	public void setAddButtonList( ArrayList<PointF> addListSequence) {
		// Copies the list, so later changes to the caller's list don't move the buttons.
		this.mAddListSequece = new ArrayList<PointF>(addListSequence); 
		invalidate();
	}

	public void removeBmpObjectList() {
		mImages.clear();
	}

	public void changeFrame(int frameId) {
		layout = frameId;

		List<AddButton> addBtns = new ArrayList<AddButton>();
		if (mAddListSequece != null) {
			for (int i=0; i< mAddListSequece.size(); i++) {
				AddButton adb = new AddButton(bg_btn, mAddListSequece.get(i).x, mAddListSequece.get(i).y);
				adb.buttonNo = i + 1;
				adb.totalButton = mAddListSequece.size();

				addBtns.add(adb);

				// Needs mPathInfo when a sequence exists. Segments are not exited early, so the
				// last segment containing the point sets the border.
				for (int j = 0; j < mPathInfo.getPathSegments().size(); j++) {
					Region region = new Region();
					RectF r = new RectF();
					mPathInfo.getPathSegments().get(j).getPath().computeBounds(r, true);
					// The clip region is the path's own bounds, so the whole shape fits when
					// converted to a region.
					region.setPath(mPathInfo.getPathSegments().get(j).getPath(), new Region((int)r.left, (int)r.top, (int)r.right, (int)r.bottom));
					if (region.contains((int)adb.x, (int)adb.y)) {
						adb.setBorderPath(mPathInfo.getPathSegments().get(j).getPath());
					}
				}
			}
		}
		mAddButtons.clear();
		mAddButtons.addAll(addBtns);
		// Set so onDraw doesn't append duplicates on top of the rebuilt list.
		isButtonSet = true;
		invalidate();
	}

	public Path getPathByButtonIndex(int index, PathInfo pathInfo) {
		// Unlike changeFrame, the first containing segment is returned. Returns null when the
		// index is out of range or no segment holds the point.
		if (mAddButtons != null && mAddButtons.size() > index) {
			AddButton adb = mAddButtons.get(index);
			for (int j = 0; j < pathInfo.getPathSegments().size(); j++) {
				Region region = new Region();
				RectF r = new RectF();
				pathInfo.getPathSegments().get(j).getPath().computeBounds(r, true);
				region.setPath(pathInfo.getPathSegments().get(j).getPath(), new Region((int)r.left, (int)r.top, (int)r.right, (int)r.bottom));
				if (region.contains((int)adb.x, (int)adb.y)) 
					return pathInfo.getPathSegments().get(j).getPath();
			}
		}
		return null;
	}

	public interface ClickListener {
		/**
		 * Called when an add button is clicked.
		 * 
		 * @param layout
		 *            the current layout
		 * @param buttonNo
		 *            the number of the clicked button
		 */
		void onClickListener(int layout, int buttonNo);
	}

	public void set3DEnabled(boolean isEnabled) {
		// Applies only to Image blocks. Stickers are left unchanged.
		int size = mImages.size();
		for (int i = 0; i < size; i++) {
			if (mImages.get(i) instanceof Image) {
				((Image) mImages.get(i)).setIs3DEnabled(isEnabled);
			}
		}
		is3DEnabled = isEnabled;
		invalidate();
	}
	
	public boolean is3DEnabled() {
		return is3DEnabled;
	}
	
}
