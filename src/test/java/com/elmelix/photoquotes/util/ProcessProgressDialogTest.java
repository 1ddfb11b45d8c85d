/*
 * Checks that constructing a ProcessProgressDialog on an activity is enough to show a dialog whose
 * imageViewProcess frame animation is running, that Back leaves it showing, and that dismissDialog
 * both closes the dialog and stops the animation.
 */
package com.elmelix.photoquotes.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.elmelix.photoquotes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProcessProgressDialogTest {

	@Test
	public void animatesUntilDismissed() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ProcessProgressDialog busy = new ProcessProgressDialog(activity);

		// No show call is made, so the dialog is taken as the latest one Robolectric saw.
		Dialog dialog = ShadowDialog.getLatestDialog();
		AnimationDrawable frames = (AnimationDrawable) ((ImageView) dialog
				.findViewById(R.id.imageViewProcess)).getDrawable();
		assertTrue(dialog.isShowing());
		assertTrue(frames.isRunning());
		// Back does not close it: only dismissDialog does.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());

		busy.dismissDialog();
		assertFalse(dialog.isShowing());
		assertFalse(frames.isRunning());
	}
}
