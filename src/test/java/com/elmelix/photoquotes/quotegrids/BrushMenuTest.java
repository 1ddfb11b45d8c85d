/*
 * Checks that each of UtilUIEffectMenu's three loaders adds one ImageView per drawable id to the
 * shared layout, in call order, and reports taps through BrushSelectListener. A tap reports the
 * icon's position within its own loader's batch, and it clears the selected state of every icon in
 * the layout.
 */
package com.elmelix.photoquotes.quotegrids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elmelix.drawonphotolib.brushstyles.BrushSelectListener;
import com.elmelix.drawonphotolib.brushstyles.UtilUIEffectMenu;
import com.elmelix.photoquotes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 16: the three brush menus fill their layout and report taps. */
@RunWith(RobolectricTestRunner.class)
public class BrushMenuTest {

	@Test
	public void iconsReportTheirIdAndAreLeftUnselected() {
		Context context = RuntimeEnvironment.getApplication();
		LinearLayout layout = new LinearLayout(context);
		final List<Integer> picked = new ArrayList<Integer>();
		BrushSelectListener listener = new BrushSelectListener() {
			public void onBrushSelect(int brushId) {
				picked.add(brushId);
			}
		};
		// The same three names are given to each loader, even to loadEffects2 with its single
		// drawable.
		String[] names = {"a", "b", "c"};
		UtilUIEffectMenu.loadEffects1(context, layout, listener, new int[] {R.drawable.candy1, R.drawable.candy2, R.drawable.candy3}, names);
		UtilUIEffectMenu.loadEffects2(context, layout, listener, new int[] {R.drawable.metal1}, names);
		UtilUIEffectMenu.loadEffects3(context, layout, listener, new int[] {R.drawable.text1, R.drawable.metal2}, names);
		// 3 + 1 + 2 = 6 icons. Each one is marked selected so the tap can be seen clearing the
		// flag.
		assertEquals(6, layout.getChildCount());
		for (int i = 0; i < 6; i++) {
			assertNotNull(((ImageView) layout.getChildAt(i)).getDrawable());
			layout.getChildAt(i).setSelected(true);
		}
		// Child 1 is second in the first batch, child 3 is the only icon of the second batch, and
		// child 5 is second in the third batch, which gives the reported ids [1, 0, 1].
		layout.getChildAt(1).performClick();
		layout.getChildAt(3).performClick();
		layout.getChildAt(5).performClick();
		assertEquals("[1, 0, 1]", picked.toString());
		for (int i = 0; i < 6; i++) assertFalse(layout.getChildAt(i).isSelected());
	}
}
