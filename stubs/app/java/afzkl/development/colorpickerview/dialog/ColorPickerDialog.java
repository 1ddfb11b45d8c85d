// Stands in for the colour picker library (afzkl ColorPickerView), which is not served here.
package afzkl.development.colorpickerview.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A small colour picker: a preview swatch and three bars for red, green and blue, starting at the
 * given colour. getColor gives the colour the bars are set to, with the alpha of the initial
 * colour.
 */
public class ColorPickerDialog extends AlertDialog implements
		SeekBar.OnSeekBarChangeListener {

	private final int mAlpha;
	private final View mSwatch;
	private final SeekBar mRed, mGreen, mBlue;

	public ColorPickerDialog(Context context, int initialColor) {
		super(context);
		mAlpha = Color.alpha(initialColor);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);

		mSwatch = new View(context);
		layout.addView(mSwatch, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 3 * pad));
		mRed = addBar(layout, Color.red(initialColor));
		mGreen = addBar(layout, Color.green(initialColor));
		mBlue = addBar(layout, Color.blue(initialColor));
		mSwatch.setBackgroundColor(getColor());

		setView(layout);
	}

	private SeekBar addBar(LinearLayout layout, int value) {
		SeekBar bar = new SeekBar(getContext());
		bar.setMax(255);
		bar.setProgress(value);
		bar.setOnSeekBarChangeListener(this);
		layout.addView(bar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return bar;
	}

	public int getColor() {
		return Color.argb(mAlpha, mRed.getProgress(), mGreen.getProgress(),
				mBlue.getProgress());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		mSwatch.setBackgroundColor(getColor());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
