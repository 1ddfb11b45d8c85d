/*
 * Shows a full-screen, translucent, non-cancelable dialog with a running frame animation as soon
 * as it is constructed. dismissDialog stops the animation and closes the dialog, so each instance
 * serves one show-and-dismiss cycle.
 */
package com.elmelix.photoquotes.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ImageView;

import com.elmelix.photoquotes.R;

public class ProcessProgressDialog {

	private Activity mContext;
	private Dialog dialog;
	AnimationDrawable frameAnimation;
	
	@SuppressWarnings("deprecation")
	public ProcessProgressDialog(Activity context) {
		mContext = context;
		initDialog();
	}

	private void initDialog() {
		dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater=mContext.getLayoutInflater();
		dialog.setContentView(inflater.inflate(R.layout.process_dialog, null));
		dialog.setCancelable(false);
		ImageView imageViewProcess = (ImageView)dialog.findViewById(R.id.imageViewProcess);
		// The cast requires the layout's imageViewProcess drawable to be an AnimationDrawable; any
		// other drawable throws ClassCastException here.
		frameAnimation = (AnimationDrawable) imageViewProcess.getDrawable();
		frameAnimation.setCallback(imageViewProcess);
		frameAnimation.setVisible(true, true);
		frameAnimation.start();
		dialog.show();
		
	}

	public void dismissDialog() {
		if(frameAnimation!=null)
			frameAnimation.stop();
		dialog.dismiss();
	}

}
