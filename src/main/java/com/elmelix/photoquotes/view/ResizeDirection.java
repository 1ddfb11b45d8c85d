/*
 * Integer constants that name the axes along which a block may be resized.
 */
package com.elmelix.photoquotes.view;

public class ResizeDirection {
	public static final int both = 0;
	public static final int horizontal = 1;
	public static final int vertical = 2;

}
