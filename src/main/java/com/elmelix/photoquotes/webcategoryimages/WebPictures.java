/*
 * One feed entry: image and thumbnail names, label and quote link.
 */
package com.elmelix.photoquotes.webcategoryimages;

public class WebPictures {
	
	public String base;
	public String image;
	public String thumbnail;
	public String name;
	public String quoteUrl;
}
