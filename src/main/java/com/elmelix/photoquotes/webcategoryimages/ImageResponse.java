/*
 * Parsed category feed: the shared URL prefix and the list of pictures.
 */
package com.elmelix.photoquotes.webcategoryimages;

import java.util.ArrayList;

public class ImageResponse {
	public String	base;
	public ArrayList<WebPictures> images;
}
