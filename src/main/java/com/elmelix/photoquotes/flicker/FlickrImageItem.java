package com.elmelix.photoquotes.flicker;

/**
 * One Flickr search result: its title, the URLs of its thumbnail and of the photo, and the ids
 * that make up its licence page URL.
 */
public class FlickrImageItem {

	private String title;
	private String thumbnailURL;
	private String photoURL;
	private String photoId;
	private String photoOwnerId;

	public FlickrImageItem(String title, String thumbnailURL, String photoURL) {
		this.title = title;
		this.thumbnailURL = thumbnailURL;
		this.photoURL = photoURL;
	}

	public String getTitle() {
		return title;
	}

	public String getThumbnailURL() {
		return thumbnailURL;
	}

	public String getPhotoURL() {
		return photoURL;
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public String getPhotoOwnerId() {
		return photoOwnerId;
	}

	public void setPhotoOwnerId(String photoOwnerId) {
		this.photoOwnerId = photoOwnerId;
	}
}
