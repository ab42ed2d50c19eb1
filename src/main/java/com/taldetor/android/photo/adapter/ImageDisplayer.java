package com.taldetor.android.photo.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Puts a downloaded bitmap on its ImageView; run it on the UI thread.
 */
public class ImageDisplayer implements Runnable {

	private ImageView view;
	private Bitmap bitmap;

	public ImageDisplayer(ImageView view, Bitmap bitmap) {
		this.view = view;
		this.bitmap = bitmap;
	}

	public void run() {
		view.setImageBitmap(bitmap);
	}
}
