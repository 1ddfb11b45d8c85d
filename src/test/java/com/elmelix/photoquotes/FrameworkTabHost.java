package com.elmelix.photoquotes;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost and TabSpec shadows keep added tabs in a list of their own and never
 * put their indicators into the TabWidget. Registered with @Config(shadows = ...), these empty
 * shadows replace them, so the framework's TabHost runs as on a device.
 */
@Implements(TabHost.class)
public class FrameworkTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
