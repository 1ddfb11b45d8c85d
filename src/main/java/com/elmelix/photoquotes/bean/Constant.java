package com.elmelix.photoquotes.bean;

/**
 * The size the frames' paths are designed at; they are scaled from it to the screen.
 */
public class Constant {
	public static final int BASE_WIDTH = 720;
	public static final int BASE_HEIGHT = 1280;
}
