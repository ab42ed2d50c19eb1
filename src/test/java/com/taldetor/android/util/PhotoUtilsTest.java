/*
 * Exercises two PhotoUtils helpers with Robolectric's native graphics, so PNGs are really written
 * and read back: saving a bitmap under the app's image folder on external storage, and loading a
 * photo shrunk to a bound and then turned. Each test starts with external storage reported as
 * mounted, and both check their result by decoding it and reading pixels.
 */
package com.taldetor.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.taldetor.android.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoUtilsTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Undo reads snapshots back as <dir>/undo_file_<n>, so the name must be kept exactly. */
	@Test
	public void saveBitmapToSdCardWritesExactlyTheGivenNameUnderImageDir() {
		// A 4x3 blue bitmap; after decoding, pixel (3, 2) is the bottom-right one, so it shows the
		// whole bitmap was written.
		Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);

		File file = PhotoUtils.saveBitmapToSdCard(context.getString(R.string.resent_dir), "undo_file_20", bitmap,
				context, Bitmap.CompressFormat.PNG, false);

		// No extension is added even though the format is PNG; BitmapFactory decodes by content,
		// so the file without one still reads back.
		File expected = new File(Environment.getExternalStorageDirectory(),
				context.getString(R.string.image_dir) + "/" + context.getString(R.string.resent_dir) + "/undo_file_20");
		assertEquals(expected.getAbsolutePath(), file.getAbsolutePath());
		Bitmap back = BitmapFactory.decodeFile(expected.getPath());
		assertEquals(4, back.getWidth());
		assertEquals(Color.BLUE, back.getPixel(3, 2));
	}

	/** A 1200x800 photo turned by 90 degrees must fit 600x430 once turned, and turn clockwise. */
	@Test
	public void getScaledBitmapFromRealPathSubsamplesThenRotates() throws Exception {
		Bitmap photo = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.WHITE);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				photo.setPixel(x, y, Color.RED); // top-left corner
			}
		}
		File file = new File(context.getCacheDir(), "photo.png");
		FileOutputStream os = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();

		// The asserted 200x300 is the 1200x800 photo sampled by 4 (300x200) and then turned;
		// sampling by 2 gives 600x400, which turned is 400x600 and taller than 430.
		Bitmap result = PhotoUtils.getScaledBitmapFromRealPath(file.getPath(), 600, 430, 90);

		assertEquals(200, result.getWidth());
		assertEquals(300, result.getHeight());
		// The 200-pixel red corner becomes 50x50 after sampling by 4 and, turned clockwise, covers
		// x 150 to 199 and y 0 to 49.
		assertEquals(Color.RED, result.getPixel(result.getWidth() - 5, 5)); // now top-right
		assertEquals(Color.WHITE, result.getPixel(5, 5));
	}
}
