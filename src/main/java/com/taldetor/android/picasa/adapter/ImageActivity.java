package com.taldetor.android.picasa.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Base of the screens that show a PicasaAdapter: takes the thumbnails its loader threads fetch.
 */
public class ImageActivity extends Activity {

	/**
	 * Puts the bitmap on the view on the UI thread, unless the view has meanwhile been given to
	 * another item (its tag changed).
	 */
	public void showImage(final ImageView view, final Object tag, final Bitmap bitmap) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (view.getTag() == tag) {
					view.setImageBitmap(bitmap);
				}
			}
		});
	}
}
