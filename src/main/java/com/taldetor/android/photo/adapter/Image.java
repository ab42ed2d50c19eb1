package com.taldetor.android.photo.adapter;

/**
 * One grid item of ImageAdapter: a bundled drawable (resId) or an image to download (imageUrl),
 * with an optional title.
 */
public class Image {

	private int resId;
	private String imageUrl;
	private String imageTitle;

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageTitle() {
		return imageTitle;
	}

	public void setImageTitle(String imageTitle) {
		this.imageTitle = imageTitle;
	}
}
