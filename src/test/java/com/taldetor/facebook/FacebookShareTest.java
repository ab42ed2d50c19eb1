package com.taldetor.facebook;

import static com.taldetor.android.photo.Driver.startDrawing;
import static com.taldetor.android.photo.Driver.waitUntil;
import static com.taldetor.facebook.FacebookDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.widget.EditText;

import com.taldetor.android.photo.DrawingActivity;
import com.taldetor.android.photo.dialog.CancelDrawingDialogActivity;
import com.taldetor.facebook.upload.UploadToFacebookActivity;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The drawing uploaded to an album and posted to the wall. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacebookShareTest {

	private String token;
	private DrawingActivity drawing;

	@Before
	public void setUp() {
		start();
		token = signedIn();
		drawing = startDrawing(1);
	}

	/** Types the text, presses the button and waits for the screen to answer. */
	private static void send(Activity screen, int textId, String text, int buttonId) throws Exception {
		((EditText) screen.findViewById(textId)).setText(text);
		screen.findViewById(buttonId).performClick();
		// Success finishes the screen, while a failure leaves it open; the refused test relies on
		// the button condition, since waiting for finishing alone would never be met there.
		waitUntil(() -> screen.isFinishing() || screen.findViewById(buttonId).isEnabled());
	}

	/** Back -> "upload to Facebook" in the leaving dialog. */
	private IntentForResult leaveAndUpload() throws Exception {
		drawing.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		IntentForResult toCancel = awaitStarted(drawing, CancelDrawingDialogActivity.class);
		Activity cancel = open(CancelDrawingDialogActivity.class, toCancel);
		cancel.findViewById(R.id.button_uploadFBId).performClick();
		// The leaving dialog's choice reaches the drawing, which is then expected to start the
		// upload screen.
		deliver(drawing, toCancel, cancel);
		return awaitStarted(drawing, UploadToFacebookActivity.class);
	}

	/** The photo's picture as the stand-in serves it. */
	private static Bitmap served(JSONObject photo) throws Exception {
		return BitmapFactory.decodeStream(new URL(photo.getString("source")).openStream());
	}

	/** Back -> "upload to Facebook" -> caption -> the drawing is in the album named after the gallery, then the drawing ends. */
	@Test
	public void uploadPutsTheDrawingInTheGalleryAlbum() throws Exception {
		IntentForResult toUpload = leaveAndUpload();
		UploadToFacebookActivity upload = open(UploadToFacebookActivity.class, toUpload);
		send(upload, R.id.photo_caption_id, "My first drawing", R.id.upload_button);
		assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
		deliver(drawing, toUpload, upload);
		assertTrue(drawing.isFinishing());

		JSONArray albums = graph("me/albums", token).getJSONArray("data");
		JSONObject album = albums.getJSONObject(albums.length() - 1);
		assertEquals(drawing.getString(R.string.gallery_name), album.getString("name"));
		JSONObject photo = graph(album.getString("id") + "/photos", token).getJSONArray("data").getJSONObject(0);
		assertEquals("My first drawing", photo.getString("name"));
		assertEquals(BitmapFactory.decodeFile(toUpload.intent.getStringExtra("path")).getWidth(), served(photo).getWidth());
	}

	/** Menu "post to Facebook wall" -> message -> the drawing is among the user's photos, then the drawing ends. */
	@Test
	public void wallPostPutsTheDrawingAmongTheUsersPhotos() throws Exception {
		shadowOf(drawing).clickMenuItem(2);
		IntentForResult toPost = awaitStarted(drawing, WallPostActivity.class);
		WallPostActivity post = open(WallPostActivity.class, toPost);
		send(post, R.id.fb_wall_post_message, "Look what I drew", R.id.wall_post_button);
		assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
		deliver(drawing, toPost, post);
		assertTrue(drawing.isFinishing());

		JSONArray photos = graph("me/photos", token).getJSONArray("data");
		// A wall post lands in the user's Wall Photos album, and me/photos lists the user's photos
		// in data order, so the newest is last.
		JSONObject photo = photos.getJSONObject(photos.length() - 1);
		assertEquals("Look what I drew", photo.getString("name"));
		assertEquals(BitmapFactory.decodeFile(toPost.intent.getStringExtra("path")).getHeight(), served(photo).getHeight());
	}

	/** An upload the Graph API refuses (the token was revoked) says so and does not return RESULT_OK. */
	@Test
	public void refusedUploadDoesNotReturnOk() throws Exception {
		FacebookSession.storeAccessToken(drawing, appId(), "revoked-token");
		UploadToFacebookActivity upload = open(UploadToFacebookActivity.class, leaveAndUpload());
		send(upload, R.id.photo_caption_id, "Never seen", R.id.upload_button);
		assertEquals(drawing.getString(R.string.sin_share_upload_into_gallery_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(upload.isFinishing());
		assertNotEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
		// This read uses the good token; albums are added only by an accepted POST, so the count
		// is still what the data holds.
		assertEquals(1, graph("me/albums", token).getJSONArray("data").length());
	}
}
