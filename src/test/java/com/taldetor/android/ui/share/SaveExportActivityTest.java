/*
 * Opens SaveExportActivity from a real drawing screen and drives its four list entries: save to a
 * file, send through a chooser, and two uploads to photo services that run against stub sign-ins
 * and hosts. Before each test a stroke is drawn and the drawing's share button is pressed, which
 * fills shareIntent and builds share. picture() reads the file behind the intent's data URI, and
 * the tests check that every output carries exactly those bytes. Entries are picked by list
 * position, so the positions used below depend on the list order: 0 save, 1 send, 2 and 3 the
 * uploads.
 */
package com.taldetor.android.ui.share;

import static org.junit.Assert.assertArrayEquals;
import static com.taldetor.android.photo.Driver.awaitStarted;
import static com.taldetor.android.photo.Driver.drag;
import static com.taldetor.android.photo.Driver.drawingView;
import static com.taldetor.android.photo.Driver.startDrawing;
import static com.taldetor.android.photo.Driver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.taldetor.android.R;
import com.taldetor.android.flickr.webview.FlickrOAuth;
import com.taldetor.android.photo.DrawingActivity;
import com.taldetor.facebook.FacebookSession;
import com.taldetor.facebook.upload.UploadToFacebookActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.FacebookGraph;
import stubs.FacebookSignIn;
import stubs.FlickrHost;
import stubs.FlickrSignIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveExportActivityTest {

	/**
	 * The drawing screen's intent; its data is the file copy to share, and its extras carry
	 * subFolderName, subject, body and appGalleryName.
	 */
	private Intent shareIntent;
	private SaveExportActivity share;

	/** A stroke in a simple drawing, then its share button: the share screen opens with the drawing's copy. */
	@Before
	public void openFromDrawing() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Drawing type 1 is the simple drawing, as on the entry screen's first button.
		DrawingActivity drawing = startDrawing(1);
		drag(drawingView(drawing), 20, 20, 120, 150);
		drawing.findViewById(R.id.drawing_shareId).performClick();
		// Waits for the activity the share button starts, since it may be started after the click
		// returns.
		shareIntent = awaitStarted(drawing);
		assertEquals(SaveExportActivity.class.getName(), shareIntent.getComponent().getClassName());
		share = Robolectric.buildActivity(SaveExportActivity.class, shareIntent).setup().get();
	}


	private byte[] picture() throws Exception {
		// Reads the file through the data URI's path, which works because it is a file URI in
		// app-written storage.
		return Files.readAllBytes(new File(shareIntent.getData().getPath()).toPath());
	}

	private void choose(int position) {
		ListView list = (ListView) share.findViewById(R.id.export_list_view);
		shadowOf(list).performItemClick(position);
		// Idling runs what the click posted, such as a dialog, a toast or a started activity,
		// before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Entry 0 opens a filename dialog; the dialog is returned so a caller can check whether it
	 * stayed open.
	 */
	private AlertDialog saveAs(String name) {
		choose(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.save_export_filename)).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void savesTheDrawingUnderSubFolder() throws Exception {
		byte[] picture = picture();
		assertNotNull(android.graphics.BitmapFactory.decodeByteArray(picture, 0, picture.length));
		// The list must hold exactly the four entries the other tests pick by position.
		assertEquals(4, ((ListView) share.findViewById(R.id.export_list_view)).getCount());

		AlertDialog dialog = saveAs("my drawing");

		// The saved name is the typed text with ".png" added, space kept, under the subfolder from
		// the intent.
		File saved = new File(Environment.getExternalStorageDirectory(), shareIntent.getStringExtra("subFolderName") + "/my drawing.png");
		assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));
		assertFalse(dialog.isShowing());
		assertEquals(share.getString(R.string.sin_share_saved_in, saved.getPath()), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void existingNameKeepsTheFileAndTheDialog() throws Exception {
		File taken = new File(Environment.getExternalStorageDirectory(), shareIntent.getStringExtra("subFolderName") + "/taken.png");
		taken.getParentFile().mkdirs();
		// A file already stands under the name about to be typed, with bytes that no drawing could
		// have.
		Files.write(taken.toPath(), new byte[] { 1, 2, 3 });

		AlertDialog dialog = saveAs("taken");

		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(taken.toPath()));
		// A clash keeps the dialog open so another name can be typed, and leaves the old file
		// untouched.
		assertTrue(dialog.isShowing());
		assertEquals(share.getString(R.string.msg_text_alredy_exists), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noSdCardSaysSoAndAsksNothing() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Counting shown dialogs before and after proves that no filename dialog opened without
		// the card.
		int dialogs = ShadowDialog.getShownDialogs().size();
		choose(0);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertEquals(share.getString(R.string.sin_share_sdcard_notavailable), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendStartsAChooserWithThePicture() {
		choose(1);
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real ACTION_SEND intent, which carries the same URI and the
		// subject and body from the share intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(shareIntent.getData(), (Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(shareIntent.getStringExtra("subject"), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(shareIntent.getStringExtra("body"), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void facebookEntryEndsWithThePictureInTheAppGallery() throws Exception {
		FacebookGraph.start();
		choose(2);
		Intent toFacebook = shadowOf(share).getNextStartedActivityForResult().intent;
		Activity upload = Robolectric.buildActivity(UploadToFacebookActivity.class, toFacebook).setup().get();
		// waitUntil repeats the stub sign-in's approve until it succeeds, since the sign-in page
		// appears only some time after setup.
		waitUntil(FacebookSignIn::approve);
		upload.findViewById(com.taldetor.facebook.R.id.upload_button).performClick();
		waitUntil(upload::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());

		String appId = toFacebook.getStringExtra("fbAppId");
		JSONArray albums = FacebookSession.request(share, appId, "me/albums", null, null).getJSONArray("data");
		String galleryId = null;
		// The album whose name matches appGalleryName is the app's gallery; its newest photo is
		// expected last in the list.
		for (int i = 0; i < albums.length(); i++)
			if (albums.getJSONObject(i).getString("name").equals(shareIntent.getStringExtra("appGalleryName")))
				galleryId = albums.getJSONObject(i).getString("id");
		JSONArray photos = FacebookSession.request(share, appId, galleryId + "/photos", null, null).getJSONArray("data");
		// The uploaded photo is downloaded from its source URL and must match the shared file byte
		// for byte.
		try (InputStream held = new URL(photos.getJSONObject(photos.length() - 1).getString("source")).openStream()) {
			assertArrayEquals(picture(), held.readAllBytes());
		}
		// Only after the result is relayed does the share screen show its success toast.
		shadowOf(share).receiveResult(toFacebook, Activity.RESULT_OK, null);
		assertEquals(share.getString(R.string.sin_share_upload_into_gallery_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void flickrEntryEndsWithThePictureAtFlickr() throws Exception {
		FlickrHost.start();
		choose(3);
		Intent toFlickr = shadowOf(share).getNextStartedActivityForResult().intent;
		FlickrOAuth flickr = Robolectric.buildActivity(FlickrOAuth.class, toFlickr).setup().get();
		waitUntil(() -> FlickrSignIn.approve(flickr));
		waitUntil(flickr::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(flickr).getResultCode());

		// The upload screen's result carries the photoId, by which the stub host returns the
		// uploaded bytes.
		assertArrayEquals(picture(), FlickrHost.uploaded(shadowOf(flickr).getResultIntent().getStringExtra("photoId")));
		shadowOf(share).receiveResult(toFlickr, Activity.RESULT_OK, shadowOf(flickr).getResultIntent());
		assertEquals(share.getString(R.string.sin_share_upload_to_flickr_success), ShadowToast.getTextOfLatestToast());
	}
}
