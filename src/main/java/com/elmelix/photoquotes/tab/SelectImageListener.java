/*
 * Callback that delivers a chosen image path, its licence and quote link.
 */
package com.elmelix.photoquotes.tab;

public interface SelectImageListener {

	public void selectedImagePath(String path, String licence, String quoteUrl);

}
