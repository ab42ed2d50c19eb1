package com.taldetor.android.photo.adapter;

/**
 * Told by ImageAdapter's download thread when an image has arrived.
 */
public interface ImageReceivedCallback {

	void onImageReceived(ImageDisplayer displayer);
}
