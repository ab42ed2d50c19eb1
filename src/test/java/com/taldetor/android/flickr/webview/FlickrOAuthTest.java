/*
 * Walks the "draw on picture" path from Flickr end to end. FirstActivity's button opens
 * SocialDialogActivity, whose Flickr choice leads FirstActivity to start FlickrOAuth. After
 * sign-in, a tapped grid photo returns its URL as "path", and FirstActivity downloads it and
 * starts CropImage on the saved file. Robolectric only records started intents, so each hop is
 * built by hand and each result is passed back with receiveResult.
 */
package com.taldetor.android.flickr.webview;

import static com.taldetor.android.photo.Driver.pastTheCheck;
import static com.taldetor.android.photo.Driver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.taldetor.android.photo.crop.CropImage;
import com.taldetor.android.photo.dialog.SocialDialogActivity;
import com.taldetor.android.photo.drawingpro2.FirstActivity;

import stubs.FlickrHost;
import stubs.FlickrSignIn;

@RunWith(RobolectricTestRunner.class)
public class FlickrOAuthTest {

	@Before
	public void startStandIn() {
		// Runs before each test, ahead of any screen that talks to Flickr.
		FlickrHost.start();
	}

	private static Intent intent(String method) {
		return new Intent(RuntimeEnvironment.getApplication(), FlickrOAuth.class)
				.putExtra("fApiKey", RuntimeEnvironment.getApplication().getString(com.taldetor.android.R.string.flickr_app_key))
				.putExtra("fApiSecret", RuntimeEnvironment.getApplication().getString(com.taldetor.android.R.string.flickr_app_secret))
				.putExtra("method", method);
	}

	/** "Draw on picture", Flickr, sign-in, a tapped photo: FirstActivity downloads it and opens the crop screen on it. */
	@Test
	public void pickedPhotoReachesCropScreen() throws Exception {
		// Set before FirstActivity starts, since the flow ends in a downloaded file that is read
		// at the end.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FirstActivity first = pastTheCheck(null);
		first.findViewById(com.taldetor.android.R.id.start_button_draw_on_pic).performClick();
		Intent toSocial = shadowOf(first).getNextStartedActivityForResult().intent;
		SocialDialogActivity social = Robolectric.buildActivity(SocialDialogActivity.class, toSocial).setup().get();
		social.findViewById(com.taldetor.android.R.id.select_from_flickr).performClick();
		shadowOf(first).receiveResult(toSocial, shadowOf(social).getResultCode(), shadowOf(social).getResultIntent());

		Intent toFlickr = shadowOf(first).getNextStartedActivityForResult().intent;
		FlickrOAuth flickr = Robolectric.buildActivity(FlickrOAuth.class, toFlickr).setup().get();
		// Sign-in and the photo list arrive asynchronously, so each step is polled with waitUntil
		// until it holds.
		waitUntil(() -> FlickrSignIn.approve(flickr));
		FrameLayout content = (FrameLayout) flickr.findViewById(R.id.contentLayout);
		waitUntil(() -> content.getChildAt(0) instanceof GridView);
		GridView grid = (GridView) content.getChildAt(0);
		// The grid is not laid out, so getView supplies the view for item 1, the second photo, and
		// the click goes by position.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		assertEquals("https://live.staticflickr.com/65535/51820002_f6e5d4c3b2_b.jpg",
				shadowOf(flickr).getResultIntent().getStringExtra("path"));
		shadowOf(first).receiveResult(toFlickr, shadowOf(flickr).getResultCode(), shadowOf(flickr).getResultIntent());

		// FirstActivity downloads the photo before it starts the crop screen, so the test waits
		// for that start.
		waitUntil(() -> shadowOf(first).peekNextStartedActivityForResult() != null);
		Intent toCrop = shadowOf(first).getNextStartedActivityForResult().intent;
		assertEquals(CropImage.class.getName(), toCrop.getComponent().getClassName());
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		// inJustDecodeBounds reads only the size of the file handed to CropImage. The checks below
		// expect a 480 by 640 picture.
		BitmapFactory.decodeFile(toCrop.getStringExtra("imagePath"), size);
		assertEquals(480, size.outWidth);
		assertEquals(640, size.outHeight);
	}

}
