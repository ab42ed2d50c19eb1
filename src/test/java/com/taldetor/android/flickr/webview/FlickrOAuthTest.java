package com.taldetor.android.flickr.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubs.FlickrHost;
import stubs.FlickrSignIn;

@RunWith(RobolectricTestRunner.class)
public class FlickrOAuthTest {

	@Before
	public void startStandIn() {
		FlickrHost.start();
	}

	private static Intent intent(String method) {
		return new Intent(RuntimeEnvironment.getApplication(), FlickrOAuth.class)
				.putExtra("fApiKey", RuntimeEnvironment.getApplication().getString(com.taldetor.android.R.string.flickr_app_key))
				.putExtra("fApiSecret", RuntimeEnvironment.getApplication().getString(com.taldetor.android.R.string.flickr_app_secret))
				.putExtra("method", method);
	}

	static void waitUntil(Callable<Boolean> condition) throws Exception {
		boolean met = condition.call();
		for (int i = 0; i < 200 && !met; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			met = condition.call();
		}
		assertTrue(met);
	}

	/** J21: sign in at the authorisation page, then a tap on a photo returns its large-size URL as "path". */
	@Test
	public void pickedPhotoComesBackAsPath() throws Exception {
		FlickrOAuth activity = Robolectric.buildActivity(FlickrOAuth.class, intent("getPhotos")).setup().get();
		waitUntil(() -> FlickrSignIn.approve(activity));
		FrameLayout content = (FrameLayout) activity.findViewById(R.id.contentLayout);
		waitUntil(() -> content.getChildAt(0) instanceof GridView);
		GridView grid = (GridView) content.getChildAt(0);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("https://live.staticflickr.com/65535/51820002_f6e5d4c3b2_b.jpg",
				shadowOf(activity).getResultIntent().getStringExtra("path"));
	}

	/** The upload's signature covers its title (encoded), so the stand-in takes it and keeps the picture. */
	@Test
	public void uploadKeepsPictureAndTitle() throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "drawing.png");
		byte[] bytes = "not really a png".getBytes("UTF-8");
		Files.write(picture.toPath(), bytes);
		Intent intent = intent("upload").putExtra("path", Uri.fromFile(picture).toString()).putExtra("title", "Sun & sea, 100%");
		FlickrOAuth activity = Robolectric.buildActivity(FlickrOAuth.class, intent).setup().get();
		waitUntil(() -> FlickrSignIn.approve(activity));
		waitUntil(activity::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		String photoId = shadowOf(activity).getResultIntent().getStringExtra("photoId");
		assertArrayEquals(bytes, FlickrHost.uploaded(photoId));
		assertEquals("Sun & sea, 100%", FlickrHost.photo(photoId).getString("title"));
	}
}
