package com.elmelix.photoquotes.customegallery;

/**
 * Receives the picture a picker chose. Gallery picks pass a null quoteUrl; famous-people pictures
 * pass the name of that person's quotes file.
 */
public interface SetImagePath {

	public void setPath(String path, String quoteUrl);

}
