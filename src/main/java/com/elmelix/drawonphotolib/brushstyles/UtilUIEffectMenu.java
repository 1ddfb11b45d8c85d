/*
 * Builds up to three rows of clickable brush icons, one per LinearLayout, and keeps each row's
 * views in its own static list. Each loadEffects call creates one ImageView per resource ID, sets
 * its view ID to its index, and attaches a click listener. On a click, that listener reports the
 * index to the BrushSelectListener and then clears the selected state on every view in all three
 * lists. The three lists are shared static state, so the clearing step reaches only views added by
 * the most recent call for each row.
 */
package com.elmelix.drawonphotolib.brushstyles;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class UtilUIEffectMenu {
    /**
     * Each list holds the views from the latest loadEffects call for its row, and setUnselectAll
     * reads it.
     */
    private static  List<ImageView> mImageList1 = new ArrayList<ImageView>();
    private static  List<ImageView> mImageList2 = new ArrayList<ImageView>();
    private static  List<ImageView> mImageList3 = new ArrayList<ImageView>();

    public static void loadEffects1(Context context, LinearLayout layout,
                                    BrushSelectListener listener, int[] iconIDArray, String [] iconNamesArray) {
        // Starts a new list, so views added by an earlier call are no longer cleared by
        // setUnselectAll, although they stay in their old layout.
        mImageList1 = new ArrayList<ImageView>();
        for (int i = 0; i < iconIDArray.length; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(iconIDArray[i]);
            // The view ID is the icon's index, so the icons in a three-item row get IDs 0, 1 and
            // 2; the listener receives this index.
            imageView.setId(i);
            // The listener is an inner class, so it needs an enclosing instance, which is created
            // here just for that purpose.
            imageView.setOnClickListener(new UtilUIEffectMenu().new BrushClickListener1(listener, imageView, context, iconIDArray.length, mImageList1));
            mImageList1.add(imageView);
            layout.addView(imageView);
        }
    }

    public static  void loadEffects2(Context context, LinearLayout layout,
                                     BrushSelectListener listener, int[] iconIDArray, String [] iconNamesArray) {
        // Replaces the second row's list, in the same way that loadEffects1 replaces the first.
        mImageList2 = new ArrayList<ImageView>();
        for (int i = 0; i < iconIDArray.length; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(iconIDArray[i]);
            // The IDs restart at 0 in each row, so a listener shared between rows gets the same
            // number from matching positions.
            imageView.setId(i);
            imageView.setOnClickListener(new UtilUIEffectMenu().new BrushClickListener2(listener, imageView, context, iconIDArray.length, mImageList2));
            mImageList2.add(imageView);
            layout.addView(imageView);
        }
    }

    public static  void loadEffects3(Context context, LinearLayout layout,
                                     BrushSelectListener listener, int[] iconIDArray, String [] iconNamesArray) {
        // Replaces the third row's list. Otherwise this method works like loadEffects1.
        mImageList3 = new ArrayList<ImageView>();
        for (int i = 0; i < iconIDArray.length; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(iconIDArray[i]);
            imageView.setId(i);
            imageView.setOnClickListener(new UtilUIEffectMenu().new BrushClickListener3(listener, imageView, context, iconIDArray.length, mImageList3));
            mImageList3.add(imageView);
            layout.addView(imageView);
        }
    }

       /**
        * Goes through all three lists, so a click in any row clears the selected state in every
        * row, including the icon that was just clicked.
        */
       private static void setUnselectAll(Context context){
        for (ImageView imageView : mImageList1) imageView.setSelected(false);
        for (ImageView imageView : mImageList2) imageView.setSelected(false);
        for (ImageView imageView : mImageList3) imageView.setSelected(false);
    }
    class BrushClickListener1 implements  ImageView.OnClickListener{
        private final BrushSelectListener listener;
        private final ImageView imageView;
        private final Context context;
        private final int size;
        private final List imageList;

        BrushClickListener1(BrushSelectListener listener,
                            ImageView view, Context context, int size, List imageList){
            this.listener = listener;
            this.imageView = view;
            this.context = context;
            this.size = size;
            this.imageList = imageList;
        }
        /**
         * The index is read from the stored view, not from the clicked view passed in, and is
         * reported before any selection is cleared.
         */
        public void onClick(View view) {
            listener.onBrushSelect(imageView.getId());
            setUnselectAll(context);
        }
    }

    class BrushClickListener2 implements  ImageView.OnClickListener{
        private final BrushSelectListener listener;
        private final ImageView imageView;
        private final Context context;
        private final int size;
        private final List imageList;

        BrushClickListener2(BrushSelectListener listener,
                            ImageView view, Context context, int size, List imageList){
            this.listener = listener;
            this.imageView = view;
            this.context = context;
            this.size = size;
            this.imageList = imageList;
        }
        /**
         * Does the same as BrushClickListener1 for the second row: it reports the index, then
         * clears every row.
         */
        public void onClick(View view) {
            listener.onBrushSelect(imageView.getId());
            setUnselectAll(context);

        }
    }

    class BrushClickListener3  implements  ImageView.OnClickListener{
        private final BrushSelectListener listener;
        private final ImageView imageView;
        private final Context context;
        private final int size;
        private final List imageList;

        BrushClickListener3(BrushSelectListener listener,
                            ImageView view, Context context, int size, List imageList){
            this.listener = listener;
            this.imageView = view;
            this.context = context;
            this.size = size;
            this.imageList = imageList;
        }
        /**
         * Reports the index for the third row, then clears the selection in all three rows.
         */
        public void onClick(View view) {
            listener.onBrushSelect(imageView.getId());
            setUnselectAll(context);
        }
    }

               }
