/*
 * Shows a base bitmap fitted into the view, optionally over a background colour and backdrop
 * bitmap, and then a stack of Image stickers drawn in list order, so later entries appear on top.
 * Touch events go to a CustomTouch controller, which calls back through the CommonListener
 * methods. getDraggableObjectAtPoint picks the topmost image that is not fixed, selectObject moves
 * it to the end of the list, and getPositionAndScale and setPositionAndScale read and apply its
 * transform. Delete, edit and sticker hits go to the ActionListener, which must be set before
 * touches arrive because these callbacks call it without a null check. The base and backdrop
 * bitmaps are static, so every instance shares them.
 */
package com.elmelix.photoquotes.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.elmelix.photoquotes.R;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends View implements CustomTouch.CommonListener {

    /**
     * In this view, onDeleteTouch and onEditTouch are called once for every image on each check,
     * with temp true only for an image whose button contains the touch point.
     */
    public interface ActionListener {
        /**
         * delete sticker
         */
        void onDeleteTouch(Object view, CustomTouch.PointInfo currentPoint, boolean temp);

        /**
         * edit sticker
         */
        void onEditTouch(Object view, CustomTouch.PointInfo currentPoint, boolean temp);

        /**
         * double touch
         */
        void onDoubleTapListener(Image view, CustomTouch.PointInfo currentPoint);

        /**
         * cut touch listener
         */
        void onCutActionListener(RectF rectF, Path path, List<Point> points);

        /**
         * sticker touch listener
         */
        void onStickerTouch(Object view, CustomTouch.PointInfo currentPoint);

    }

    /** bitmap */
    public static Bitmap mbitmap;
    /** backdrop bitmap */
    public static Bitmap backBitmap;
    /** image array */
    private ArrayList<Image> mImages = new ArrayList<Image>();
    /** multi touch controller */
    private CustomTouch multiTouchController = new CustomTouch(this);

    /**
     * Copied from the controller in selectObject and setPositionAndScale, and read by
     * printOnScreen to draw the active pointers.
     */
    private CustomTouch.PointInfo currTouchPoint = new CustomTouch.PointInfo();

    private boolean mShowDebugInfo = true;

    /**
     * Bit flags tested with & in getPositionAndScale, so both could be combined in mUIMode.
     */
    private static final int UI_MODE_ROTATE = 1;
    private static final int UI_MODE_ANISOTROPIC_SCALE = 2;

    /**
     * With only the rotate bit set, getPositionAndScale reports rotation on, uniform scale updates
     * on and focal anisotropic scaling off.
     */
    private int mUIMode = UI_MODE_ROTATE;
    /** paint */
    private Paint mPaint = new Paint();
    /** image actual drawing range */
    public RectF gapRect = new RectF();
    /** drawn image range */
    public Rect dest;
    /** triggered action listener */
    private ActionListener mListener ;
    /** background color */
    private int mBackgroundColor = Color.TRANSPARENT;

    private int x1, y1;

    public StickerView(Context context) {
        this(context, null);
        // Only this constructor sets the View background to white; mBackgroundColor, which onDraw
        // uses, stays transparent.
        setBackgroundColor(getResources().getColor(R.color.white));
        init();
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public StickerView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Draw the current touch points
     * @param canvas canvas
     */
    private void printOnScreen(Canvas canvas) {
        if(currTouchPoint.isDown()) {
            mPaint.setColor(Color.GREEN);
            mPaint.setStrokeWidth(1);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setAntiAlias(true);
            float xs[] = currTouchPoint.getXs();
            float ys[] = currTouchPoint.getYs();
            float pressures[] = currTouchPoint.getPressures();
            // At most two pointers are drawn; a radius of 20*pressure*2 gives, for example, 20 px
            // at pressure 0.5.
            int numPoints = Math.min(currTouchPoint.getNumTouchPoints(), 2);
            for(int i = 0; i < numPoints; i++) {
                canvas.drawCircle(xs[i], ys[i], 20*pressures[i]*2, mPaint);
            }
            // The connecting line appears only when exactly two pointers are down.
            if(numPoints == 2) {
                mPaint.setStrokeWidth(2);
                canvas.drawLine(xs[0], ys[0], xs[1], ys[1], mPaint);
            }

        }
    }

    /**
     * Delete pictures
     * @param image image
     */
    public void delete(Image image) {
        if(image != null) {
            // Recycles the bitmap and removes the image from the list, so onDraw never draws it
            // again.
            image.recycleBitmap();
            mImages.remove(image);
            invalidate();
        }
    }

    /**
     * Recycle the main bitmap
     */
    public void destroy() {
        // Being static, this clears the base bitmap for every StickerView, not just this one.
        if (mbitmap != null) {
            mbitmap.recycle();
            mbitmap = null;
        }
    }

    /**
     * Disable border
     */
    public void disableBorder() {
        if (null != mImages) {
            for (int i = 0; i < mImages.size(); i++) {
                if (mImages.get(i) instanceof Image) {
                    mImages.get(i).setBorder(false);
                    invalidate();
                }
            }
        }
    }

    /**
     *  Get bitmap
     */
    public Bitmap getBitmap() {
        return mbitmap;
    }

    public Bitmap getBackBitmap(){
        return backBitmap;
    }

    /**
     * Get bg color
     * @return bg color
     */
    public int getColor() {
        return mBackgroundColor;
    }

    @Override
    /**
     * Gets the topmost image at the touch point, or null if it is fixed or absent
     */
    public Image getDraggableObjectAtPoint(CustomTouch.PointInfo touchPoint) {
        float px = touchPoint.getX();
        float py = touchPoint.getY();
        int n = mImages.size();
        // Walks from the end of the list because the last image is drawn on top; a fixed image at
        // the top returns null even if a movable image lies beneath it.
        for (int i = (n-1); i >= 0; i--) {
            Image im = mImages.get(i);
            if(im.containsPoint(px, py)) {
                return im.isFixed() ? null : im;
            }
        }
        return null;
    }

    /**
     * Gets a list of all images
     */
    public ArrayList<Image> getImages() {
        return mImages;
    }

    @Override
    /**
     * Gets the position, scaling ratio, rotation angle
     */
    public void getPositionAndScale(Image img, Image.PositionAndScale objPosAndScaleOut) {
        float x = img.getCenterX();
        float y = img.getCenterY();
        // Both flags come from the anisotropic bit: uniform scaling is reported when it is clear,
        // and scaling at the current focal point when it is set.
        boolean updateIfScaleChanged = ( (mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0 );
        // The uniform scale is the mean of the two axes, for example (1.2 + 0.8) / 2 = 1.0.
        float scale = (img.getScaleX() + img.getScaleY()) / 2.0f;

        boolean scaleAtCurrentFocal = ((mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0);
        float xscale = img.getScaleX();
        float yscale = img.getScaleY();
        float angle = img.getAngle();

        objPosAndScaleOut.set(x, y, updateIfScaleChanged, scale, scaleAtCurrentFocal, xscale, yscale, (mUIMode & UI_MODE_ROTATE) != 0, angle);
    }

    /**
     * Take the view size Bitmap
     * @return  Bitmap
     */
    public Bitmap getTextureBitmap() {
        // Needs a laid-out view, because a zero width or height makes Bitmap.createBitmap throw.
        // The capture goes through draw, so it includes the background and any debug pointer
        // circles.
        Bitmap texture = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(texture);
        this.draw(canvas);
        return texture;
    }

    @SuppressLint("NewApi")
    void init() {
        // Forces software rendering for this view on API 11 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Initialize pictures and add them to the array
     * @param mimage image
     */
    public void init(Image mimage) {
        mImages.add(mimage);
    }

    @Override
    public boolean isDeleteButtonClicked(Object view, CustomTouch.PointInfo currentPoint) {

        // Notifies the listener for every image, topmost first, and always returns false whatever
        // was hit.
        Log.v("test", "outer view");
        float px = currentPoint.getX();
        float py = currentPoint.getY();
        for (int i = mImages.size() - 1; i >= 0; i--) {
            Image image = mImages.get(i);
            if (image instanceof Image) {
                if (image.isDeleteButtonClicked(px, py)) {
                    mListener.onDeleteTouch(image, currentPoint, true);
                    Log.v("test", "viewtrue");
                } else {
                    mListener.onDeleteTouch(image, currentPoint, false);
                    Log.v("test", "viewfalse");

                }
            }
        }
        return false;
    }

    @Override
    public boolean isEditButtonClicked(Object view, CustomTouch.PointInfo currentPoint) {
        float px = currentPoint.getX();
        float py = currentPoint.getY();
        // Mirrors the delete check: each image is reported, with temp marking whether its edit
        // button contains the point.
        for (int i = mImages.size() - 1; i >= 0; i--) {
            Image image = mImages.get(i);
            if (image instanceof Image) {
                if (image.isEditButtonClicked(px, py)) {
                    mListener.onEditTouch(image, currentPoint, true);
                } else {
                    mListener.onEditTouch(image, currentPoint, false);

                }
            }
        }
        return false;
    }

    /**
     * Whether a picture has been added
     */
    public boolean isStickerAdded() {
        return (null != mImages && mImages.size() > 0);
    }

    @Override
    public void isStickerClicked(Object view, CustomTouch.PointInfo currentPoint) {
        // Forwards the controller's view and point unchanged; the listener must already be set.
        mListener.onStickerTouch(view, currentPoint);
    }

    /**
     * Load the most recently added picture
     * @param rectF where is effective for a image range
     */
    public void loadImages(Context context, RectF rectF) {
        // Loads only the last added image, so at least one image must be added with init(Image)
        // first; with none, get(size - 1) throws. A null rectF selects the load overload without
        // bounds.
        Resources res = context.getResources();
        int size = mImages.size();
        if (null == rectF){
            if (mImages.get(size - 1) instanceof Image) {
                mImages.get(size - 1).load(res);
            }
        }else {
            if (mImages.get(size - 1) instanceof Image) {
                mImages.get(size - 1).load(res, rectF);
            }
        }
    }

    @Override
    public void onDoubleTap(Image image, CustomTouch.PointInfo currentPoint) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mbitmap != null) {
            // Letterbox fit, example: a bitmap of 800x400 (ratio 2) in a view of 1080x1920 gives
            // height 540 and top margin (1920 - 540) / 2 = 690, so dest is (0, 690, 1080, 1230).
            float imgratio = 1.0f * (1.0f * mbitmap.getWidth() / mbitmap.getHeight());
            //fit the image to the view width first
            float newscaledy = 1.0f * getWidth() / imgratio;
            float newscaledx = getWidth();
            gapRect.top = (getHeight() - newscaledy) / 2;
            // Bottom and right hold the margin size, equal to top and left, rather than an edge
            // coordinate.
            gapRect.bottom = (getHeight() - newscaledy) / 2;
            gapRect.left = 0;
            gapRect.right = 0;
            //fit to the view height instead when the image would be taller than the view
            if (newscaledy > 1.0f * getHeight()) {
                newscaledy = getHeight();
                newscaledx = imgratio * (1.0f * getHeight());
                gapRect.left = (getWidth() - newscaledx) / 2;
                gapRect.right = (getWidth() - newscaledx) / 2;
                gapRect.top=0;
                gapRect.bottom=0;
                Log.e("View",getHeight()+" height : newHeight"+newscaledy);
            }
            dest = new Rect(((int) gapRect.left), (int) gapRect.top, (int) (gapRect.left + newscaledx), (int) (gapRect.top + newscaledy));

            // A non-transparent colour fills the whole canvas, and the backdrop is then drawn at
            // its own pixel size from the origin, unscaled.
            if(mBackgroundColor != Color.TRANSPARENT) {
                canvas.drawColor(mBackgroundColor);
                if (backBitmap != null) {
                    Rect src2 = new Rect(0,0,backBitmap.getWidth(),backBitmap.getHeight());
                    RectF dst2 = new RectF(0, 0, backBitmap.getWidth(), backBitmap.getHeight());
                    canvas.drawBitmap(backBitmap, src2, dst2, null);
                }
            }
            else if (dest != null) {
                // Without a colour, the canvas is clipped to the photo area when it is wider than
                // 10 px. The clip also limits the stickers drawn afterwards, so parts outside the
                // photo are hidden.
                if (dest.width() > 10) {
                    canvas.clipRect(dest);
                }
            }
            canvas.drawBitmap(mbitmap, null, dest, null);
            mPaint.setColor(Color.BLUE);
        }

        // List order is draw order, which is why selectObject moves the chosen image to the end.
        int n = mImages.size();
        for (int i = 0; i < n; i++) {

            Image image = mImages.get(i);
            image.draw(canvas);
        }

        if (this.mShowDebugInfo)
            this.printOnScreen(canvas);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        x1 = (int) event.getX();
        y1 = (int) event.getY();
       // All gesture handling is delegated; the controller's result tells Android whether the
       // event was consumed.
       return this.multiTouchController.onTouchEvent(event);
    }

    @Override
    /**
     * Select a picture and put it on top of the list
     */
    public void selectObject(Image img, CustomTouch.PointInfo touchPoint) {
        this.currTouchPoint.set(touchPoint);
        // Removing and re-adding puts the image last, so it is drawn on top and found first by the
        // hit test. With null, only the touch point is recorded and the view redrawn.
        if (img != null) {
            mImages.remove(img);
            mImages.add(img);
        }
        invalidate();
    }

    /**
     * Set backdrop bitmap
     * @param b Bitmap
     * @return What is the orientation of BG
     */
    public int setBackBitmap(Bitmap b) {
        int isVertical = 0; //0 Horizontal, 1 Vertical
        // A square bitmap is not strictly wider, so it returns 1, as for vertical.
        if (b.getWidth() > b.getHeight()) {
            backBitmap = b;
            isVertical = 0;
        } else {
            backBitmap = b;
            isVertical = 1;
        }
        return isVertical;
    }

    /**
     * Set bitmap
     * @param b Bitmap
     * @return What is the orientation of the bitmap
     */
    public int setBitmap(Bitmap b) {
        int isVertical = 0; //0 Horizontal, 1 Vertical
        // The same orientation rule applies: 0 only when the width exceeds the height.
        if (b.getWidth() > b.getHeight()) {
            mbitmap = b;
            isVertical = 0;
        } else {
            mbitmap = b;
            isVertical = 1;
        }
        return isVertical;
    }

    public void setColor(int color) {
        Log.e("test", "setColor " + color);
        // Takes effect on the next draw, since no invalidate is called here.
        mBackgroundColor = color;
    }

    /**
     * Set the click action listener
     */
    public void setOnActionListener(ActionListener listener){
        mListener = listener;
    }

    @Override
    public boolean setPositionAndScale(Image img, Image.PositionAndScale aNewObjPosAndScale, CustomTouch.PointInfo touchPoint) {
        this.currTouchPoint.set(touchPoint);
        // Redraws only when the Image accepts the new transform, and passes its result back to the
        // controller.
        boolean ok = img.setPos(aNewObjPosAndScale);
        if(ok) {
            invalidate();
        }
        return ok;
    }
}
