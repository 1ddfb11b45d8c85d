package com.elmelix.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The run (README: mvn -q test -Dtest=StartApp): the host's part only. It starts the stand-ins from
 * stubs/, launches the manifest's MAIN/LAUNCHER activity under Robolectric as the system would, writes
 * a PNG of its screen to target/start-screen.png and prints the words on its controls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		WebStandIn.start();
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0);
		String name = found.get(0).activityInfo.name;
		launch.setClassName(found.get(0).activityInfo.packageName, name)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File png = new File("target", "start-screen.png");
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		System.out.println("Started " + name + " (" + screen.getWidth() + "x" + screen.getHeight()
				+ "), screen written to " + png.getAbsolutePath());
		StringBuilder words = new StringBuilder();
		collectWords(screen, words);
		System.out.println("Controls:" + words);
	}

	private static void collectWords(View view, StringBuilder words) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view.isClickable() && view instanceof TextView) {
			words.append(" [").append(((TextView) view).getText()).append(']');
		} else if (view.isClickable() && view.getContentDescription() != null) {
			words.append(" [").append(view.getContentDescription()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectWords(((ViewGroup) view).getChildAt(i), words);
			}
		}
	}
}
