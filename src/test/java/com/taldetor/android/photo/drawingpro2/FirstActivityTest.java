/*
 * Drives the entry screen, FirstActivity, under Robolectric with native graphics. It covers the
 * start-up licence check, the menu buttons that start drawing screens, and the picture sources
 * (gallery, camera, a remote album, a shared intent) that lead through the crop screen to a
 * drawing screen. Helpers either run the next screen for real or script its answer, then hand the
 * result back with receiveResult, so each test follows the started-for-result intents in the order
 * the activity issues them. Pictures are made on the spot as 1000 x 500 bitmaps, red on the left
 * and blue on the right, so a colour check after cropping tells which part survived.
 */
package com.taldetor.android.photo.drawingpro2;

import static com.taldetor.android.photo.Driver.drawingView;
import static com.taldetor.android.photo.Driver.pastTheCheck;
import static com.taldetor.android.photo.Driver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.taldetor.android.PhotoContext;
import com.taldetor.android.photo.DrawingActivity;
import com.taldetor.android.photo.crop.CropImage;
import com.taldetor.android.photo.dialog.DrawTextDialogActivity;
import com.taldetor.android.photo.dialog.SocialDialogActivity;
import com.taldetor.android.photo.view.PicDrawingView;
import com.taldetor.android.preference.AppPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import stubs.MediaStoreProvider;
import stubs.PicasaHost;
import stubs.StoreLicensing;

/** The start and the pictures drawn on from the menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstActivityTest {

	@Before
	public void setUp() {
		StoreLicensing.start();
		MediaStoreProvider.start();
		// Pictures are written under the external storage directory, so storage must read as
		// mounted before any test creates or opens one.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Offline, so the promotions of other visits ask no one.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The kid-mode flag is static, so it is set here to make each test start outside kid mode
		// whatever an earlier test left in it.
		FirstActivity.isKidModeActive = false;
	}



	/** "Draw on picture", then the given source in SocialDialogActivity. */
	private static void pickSource(FirstActivity first, int sourceId) {
		first.findViewById(R.id.start_button_draw_on_pic).performClick();
		// Taking the intent with getNext rather than peek removes it from the queue, so the next
		// getNext call in the caller sees the source screen that the picked button starts.
		Intent toSocial = shadowOf(first).getNextStartedActivityForResult().intent;
		SocialDialogActivity social = Robolectric.buildActivity(SocialDialogActivity.class, toSocial).setup().get();
		social.findViewById(sourceId).performClick();
		// receiveResult matches the result to the request by this same intent, which is why the
		// exact started intent is passed back rather than a new one.
		shadowOf(first).receiveResult(toSocial, shadowOf(social).getResultCode(), shadowOf(social).getResultIntent());
	}

	/** "Draw on picture", the gallery, and the gallery's answer: the picture's media store URI. */
	private static void pickFromGallery(FirstActivity first, File picture) {
		pickSource(first, R.id.select_from_gallery);
		Intent toGallery = shadowOf(first).getNextStartedActivityForResult().intent;
		shadowOf(first).receiveResult(toGallery, Activity.RESULT_OK, new Intent().setData(inMediaStore(picture)));
	}

	/** The picture's content://media URI, as a gallery or a sharing app hands it over. */
	private static Uri inMediaStore(File picture) {
		// Only the file path goes into the DATA column; the tests that check getRecentImagePath
		// expect the app to turn the returned URI back into this same path.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, picture.getPath());
		return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	private static Intent waitForCrop(FirstActivity first) throws Exception {
		// Peeking leaves the queue untouched while the picture is still being prepared; the loop
		// stops only once the newest started-for-result intent targets CropImage.
		waitUntil(() -> shadowOf(first).peekNextStartedActivityForResult() != null
				&& CropImage.class.getName().equals(shadowOf(first).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
		return shadowOf(first).getNextStartedActivityForResult().intent;
	}

	/** Runs the real crop screen, optionally drags its box up or down, saves, and hands the result back. */
	private static String crop(FirstActivity first, Intent toCrop, float dragY) {
		CropImage crop = Robolectric.buildActivity(CropImage.class, toCrop).setup().get();
		View box = crop.findViewById(R.id.sin_crop_image_view);
		// The drag starts at the centre of the crop view, so a large dragY such as -10000 pushes
		// the box as far up as the crop screen lets it go.
		float x = box.getWidth() / 2f, y = box.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// All three events share one timestamp t; only their positions differ, and that difference
		// is what moves the box.
		box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dragY, 0));
		box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + dragY, 0));
		crop.findViewById(R.id.sin_photo_crop_image_save).performClick();
		// The crop result is relayed to the entry screen before the path is read, so the entry
		// screen can go on to start the drawing screen.
		shadowOf(first).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		return shadowOf(crop).getResultIntent().getStringExtra("path");
	}

	/** The drawing screen started last, which is the only one: the screen started before it is another. */
	private static Intent lastDrawing(FirstActivity first) {
		// Robolectric hands out started activities newest first, so this takes the drawing and the
		// following peek sees the activity started before it. If that one is not a drawing too,
		// the flow started exactly one drawing screen.
		Intent intent = shadowOf(first).getNextStartedActivity();
		assertEquals(DrawingActivity.class.getName(), intent.getComponent().getClassName());
		assertNotEquals(DrawingActivity.class.getName(), shadowOf(first).peekNextStartedActivity().getComponent().getClassName());
		return intent;
	}

	/** A 1000 x 500 picture: left half red, right half blue. */
	private static File picture(File file, Bitmap.CompressFormat format) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		Paint red = new Paint();
		red.setColor(Color.RED);
		// Covers x 0..500 over the full height, so the left half becomes red and the blue fill
		// stays on the right half.
		new Canvas(bitmap).drawRect(0, 0, 500, 500, red);
		// Creates the directories above the file, since FileOutputStream does not.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 100 is lossless for PNG, but JPEG stays lossy, which is why the colour
			// checks go through reddish() and do not compare exact values.
			bitmap.compress(format, 100, out);
		}
		return file;
	}

	/** Acts as the camera: writes a picture to the output it was given; returns the picture's file. */
	private static String takePicture(Intent toCamera) throws Exception {
		File picture = picture("taken.png");
		// The camera intent carries the output URI the app chose, and the picture is copied there
		// through the content resolver as a camera app would.
		Uri output = toCamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
			Files.copy(picture.toPath(), out);
		}
		// Returns the path of the source file, not the output URI, so a caller can feed it back as
		// a crop result.
		return picture.getPath();
	}

	private static File picture(String name) throws Exception {
		return picture(new File(Environment.getExternalStorageDirectory(), name), Bitmap.CompressFormat.PNG);
	}

	/** The picture as a photo whose EXIF says it is to be turned 90 degrees clockwise: red on top. */
	private static File turnedPicture(String name) throws Exception {
		// JPEG is used because the EXIF orientation tag is stored in JPEG files; saveAttributes
		// then rewrites the file with the tag.
		File file = picture(new File(Environment.getExternalStorageDirectory(), name), Bitmap.CompressFormat.JPEG);
		ExifInterface exif = new ExifInterface(file.getPath());
		// Turning the 1000 x 500 picture 90 degrees clockwise brings its left, red half to the top
		// of a 500 x 1000 image.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		return file;
	}

	private static boolean reddish(int color) {
		// The loose bounds let JPEG and scaling drift pass: pure red (255, 0, 0) passes, and a red
		// dulled to (210, 40, 30) still passes, while blue (0, 0, 255) fails on both the red and
		// blue bounds.
		return Color.red(color) > 200 && Color.green(color) < 60 && Color.blue(color) < 60;
	}

	/** The store's service says "not licensed": the unlicensed dialog; Buy opens the store page, Close ends. */
	@Test
	public void unlicensedStartShowsDialogBuyOpensStoreCloseFinishes() throws Exception {
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		// Right after setup the entry screen has started FirstActivityPRO for result as its
		// licence check, and that intent is handed to the real activity.
		Intent check = shadowOf(first).getNextStartedActivityForResult().intent;
		FirstActivityPRO pro = Robolectric.buildActivity(FirstActivityPRO.class, check).setup().get();
		// With the licensing stub in place the check activity finishes by itself, possibly off the
		// main thread, hence the wait before its result is relayed.
		waitUntil(pro::isFinishing);
		shadowOf(first).receiveResult(check, shadowOf(pro).getResultCode(), shadowOf(pro).getResultIntent());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(first.getString(R.string.unlicensed_dialog_title), shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the click posted, so the store intent is started
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(first).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://market.android.com/details?id=" + first.getPackageName(), store.getDataString());

		// The Buy click dismissed the dialog, so the dialog with this id is shown again and its
		// negative button must end the entry screen.
		first.showDialog(FirstActivity.DIALOG_FLOWERS);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(first.isFinishing());
	}

	/** Visit 8 shows the comment dialog; the menu opens drawing types 1, 4, 5 and the picture sources; Back asks, OK leaves. */
	@Test
	public void menuOpensDrawingsAndSourcesAndBackLeaves() throws Exception {
		AppPreferenceManager visits = new AppPreferenceManager(RuntimeEnvironment.getApplication());
		// Seven stored visits plus the one the start itself records give 8, the count the
		// assertion below expects.
		for (int i = 0; i < 7; i++)
			visits.storeVisitsCount();
		FirstActivity first = pastTheCheck(null);
		// The newest started activity is still the licence check, so passing the check started
		// nothing else.
		assertEquals(FirstActivityPRO.class.getName(), shadowOf(first).peekNextStartedActivity().getComponent().getClassName());
		assertEquals(8, visits.getVisitsCount());
		assertEquals(first.getString(R.string.menu_comment), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		int[] buttons = { R.id.start_button_simple_draw, R.id.start_button_draw_for_kids, R.id.start_button_draw_kaleidoscope };
		int[] types = { 1, 4, 5 };
		// buttons and types are parallel arrays: simple draw gives type 1, draw for kids type 4
		// and kaleidoscope type 5. The default of 0 makes a missing extra fail.
		for (int i = 0; i < buttons.length; i++) {
			first.findViewById(buttons[i]).performClick();
			assertEquals(types[i], lastDrawing(first).getIntExtra(FirstActivity.DRAWING_TYPE, 0));
		}
		first.findViewById(R.id.start_button_draw_on_pic).performClick();
		assertEquals(SocialDialogActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

		// Back does not leave at once: it raises a confirmation dialog whose positive button
		// finishes the screen.
		first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(first.isFinishing());
	}

	/** Gallery -> crop of the turned photo (box dragged onto the red top) -> 600 x 600 -> one drawing of type 2 over it, under a stroke. */
	@Test
	public void galleryPictureIsCroppedAndDrawnOn() throws Exception {
		File picture = turnedPicture("gallery.jpg");
		FirstActivity first = pastTheCheck(null);
		// The visit count is read before picking, to prove that returning from the picker and the
		// crop screen records no new visit.
		int visits = new AppPreferenceManager(first).getVisitsCount();
		pickFromGallery(first, picture);
		// A dialog is already showing while the picked picture is being prepared, before the crop
		// screen starts.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Intent toCrop = waitForCrop(first);
		// The EXIF turn reaches the crop screen as "degree" 90.
		assertEquals(90, toCrop.getIntExtra("degree", 0));
		String path = crop(first, toCrop, -10000);
		assertEquals(visits, new AppPreferenceManager(first).getVisitsCount());

		Bitmap cropped = BitmapFactory.decodeFile(path);
		assertEquals(600, cropped.getWidth());
		assertEquals(600, cropped.getHeight());
		// Pixel (550, 300) is right of centre in the 600 x 600 crop; it is red only if the whole
		// box sits on the red top half of the turned picture.
		assertTrue(reddish(cropped.getPixel(550, 300)));

		Intent toDrawing = lastDrawing(first);
		assertEquals(FirstActivity.DRAWING_PIC, toDrawing.getIntExtra(FirstActivity.DRAWING_TYPE, 0));
		DrawingActivity drawing = Robolectric.buildActivity(DrawingActivity.class, toDrawing).setup().get();
		PicDrawingView view = (PicDrawingView) drawingView(drawing);
		float y = view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The stroke runs along the vertical middle from x 0 to the full width in steps of 20, so
		// it crosses the centre pixel checked after saving.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
		for (int x = 0; x <= view.getWidth(); x += 20)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, view.getWidth(), y, 0));
		view.save();
		Bitmap saved = BitmapFactory.decodeFile(PhotoContext.getContext().getRecentImagePath());
		// Corner (5, 5) lies away from the stroke, so it must still show the red of the cropped
		// picture underneath.
		assertTrue(reddish(saved.getPixel(5, 5)));
		// The centre must equal Color.GREEN exactly, so the stroke is drawn there without any
		// blending with the picture.
		assertEquals(Color.GREEN, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
	}

	/** A discarded crop draws over the whole picture; the entry screen stays. */
	@Test
	public void cancelledCropDrawsOverWholePicture() throws Exception {
		File picture = picture("whole.png");
		FirstActivity first = pastTheCheck(null);
		pickFromGallery(first, picture);
		Intent toCrop = waitForCrop(first);
		CropImage crop = Robolectric.buildActivity(CropImage.class, toCrop).setup().get();
		// Discard is pressed without touching the box, and the crop screen's result is relayed as
		// in the other tests.
		crop.findViewById(R.id.sin_photo_crop_image_discard).performClick();
		shadowOf(first).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

		assertEquals(FirstActivity.DRAWING_PIC, lastDrawing(first).getIntExtra(FirstActivity.DRAWING_TYPE, 0));
		// With no crop the drawing uses the picked file itself, so the recent image path equals
		// the original picture's path.
		assertEquals(picture.getPath(), PhotoContext.getContext().getRecentImagePath());
		assertFalse(first.isFinishing());
	}

	/** Camera -> picture in the recent dir -> crop -> one drawing of type 3, which asks for a caption. */
	@Test
	public void cameraPictureDrawsAsType3WithCaptionDialog() throws Exception {
		FirstActivity first = pastTheCheck(null);
		int visits = new AppPreferenceManager(first).getVisitsCount();
		pickSource(first, R.id.select_from_camera);
		Intent toCamera = shadowOf(first).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.getAction());
		takePicture(toCamera);
		// The camera answers with no data intent; the app has to find the picture at the output
		// URI it gave.
		shadowOf(first).receiveResult(toCamera, Activity.RESULT_OK, null);
		// A drag of 0 leaves the crop box where the crop screen put it.
		crop(first, waitForCrop(first), 0);
		assertEquals(visits, new AppPreferenceManager(first).getVisitsCount());

		Intent toDrawing = lastDrawing(first);
		assertEquals(FirstActivity.DRAWING_PIC_CAM, toDrawing.getIntExtra(FirstActivity.DRAWING_TYPE, 0));
		DrawingActivity drawing = Robolectric.buildActivity(DrawingActivity.class, toDrawing).setup().get();
		// The drawing screen asks DrawTextDialogActivity for a caption only some time after setup,
		// hence the wait.
		waitUntil(() -> shadowOf(drawing).peekNextStartedActivityForResult() != null);
		assertEquals(DrawTextDialogActivity.class.getName(), shadowOf(drawing).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/** A picture sent by another app, as a media store URI, is drawn on as type 2 without cropping. */
	@Test
	public void sharedPictureIsDrawnOnWithoutCrop() throws Exception {
		File picture = picture("shared.png");
		// The picture arrives as an EXTRA_STREAM media store URI in an ACTION_SEND intent, so the
		// entry screen starts the drawing at once and then finishes.
		FirstActivity first = pastTheCheck(new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, inMediaStore(picture)));

		Intent toDrawing = lastDrawing(first);
		assertEquals(FirstActivity.DRAWING_PIC, toDrawing.getIntExtra(FirstActivity.DRAWING_TYPE, 0));
		assertEquals(picture.getPath(), PhotoContext.getContext().getRecentImagePath());
		assertTrue(first.isFinishing());
	}

	/** A send that carries no picture leaves the menu on screen. */
	@Test
	public void sendWithoutPictureShowsTheMenu() throws Exception {
		// The send carries only EXTRA_TEXT, so there is no picture to draw on and the menu layout
		// must be in place.
		FirstActivity first = pastTheCheck(new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_TEXT, "A picture"));

		assertNotNull(first.findViewById(R.id.start_button_simple_draw));
		assertFalse(first.isFinishing());
	}

	/** The picked photo downloads behind a progress dialog; a photo that can't be had says so. */
	@Test
	public void remotePhotoThatFailsToDownloadSaysSo() throws Exception {
		// The stub host serves the remote photos, and the network is reported as a connected wifi
		// one below, since setUp made the app offline.
		PicasaHost.start();
		FirstActivity first = pastTheCheck(null);
		ConnectivityManager connectivity = (ConnectivityManager) first.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		pickSource(first, R.id.select_from_picasa);
		Intent toPicasa = shadowOf(first).getNextStartedActivityForResult().intent;
		// The album picker is not run; its answer is scripted as a "path" URL on the stub host
		// that the test expects to fail to download.
		shadowOf(first).receiveResult(toPicasa, Activity.RESULT_OK, new Intent().putExtra("path", "https://" + PicasaHost.PHOTO_HOST + "/5999/Gone.jpg"));

		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		// The progress dialog stays up while the download is tried, and the error toast is
		// expected only after it has closed.
		waitUntil(() -> !wait.isShowing());
		assertEquals(first.getString(R.string.msg_error_downloading), ShadowToast.getTextOfLatestToast());
	}

	/** After a camera picture, a gallery picture is drawn on as a picture (type 2), not as a camera one. */
	@Test
	public void galleryAfterCameraIsTypeTwo() throws Exception {
		FirstActivity first = pastTheCheck(null);
		pickSource(first, R.id.select_from_camera);
		Intent toCamera = shadowOf(first).getNextStartedActivityForResult().intent;
		String taken = takePicture(toCamera);
		shadowOf(first).receiveResult(toCamera, Activity.RESULT_OK, null);
		// The crop screen is not run; its answer is scripted, with the camera file's path as the
		// "path" extra.
		shadowOf(first).receiveResult(waitForCrop(first), Activity.RESULT_OK, new Intent().putExtra("path", taken));
		assertEquals(FirstActivity.DRAWING_PIC_CAM, lastDrawing(first).getIntExtra(FirstActivity.DRAWING_TYPE, 0));

		pickFromGallery(first, picture("later.png"));
		// The same scripted crop answer is reused, so only the chosen source tells the two
		// launches apart, and the drawing must go back to type 2.
		shadowOf(first).receiveResult(waitForCrop(first), Activity.RESULT_OK, new Intent().putExtra("path", taken));
		assertEquals(FirstActivity.DRAWING_PIC, lastDrawing(first).getIntExtra(FirstActivity.DRAWING_TYPE, 0));
	}
}
