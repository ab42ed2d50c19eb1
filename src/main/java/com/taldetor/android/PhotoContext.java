package com.taldetor.android;

/**
 * In-memory state of the picture being worked on: its path and the rotation it needs.
 */
public class PhotoContext {

	private static PhotoContext instance = null;

	private String recentImagePath = null;
	private int imageOrientation = 0;

	public static synchronized PhotoContext getContext() {
		if (instance == null) {
			instance = new PhotoContext();
		}
		return instance;
	}

	public String getRecentImagePath() {
		return recentImagePath;
	}

	public void setRecentImagePath(String recentImagePath) {
		this.recentImagePath = recentImagePath;
	}

	public int getImageOrientation() {
		return imageOrientation;
	}

	public void setImageOrientation(int imageOrientation) {
		this.imageOrientation = imageOrientation;
	}
}
