/*
 * Robolectric tests that drive the drawing screen of several drawing types through its buttons,
 * simulated drags, dialogs and sub-screens, then check each result by pressing share and reading
 * pixels of the saved picture. The Driver helpers start the activity, send touch strokes, hand
 * sub-screen results back and map a screen point to a pixel of the saved copy. The private helpers
 * here open the line properties screen, pick colours, press back into the cancel dialog and search
 * the card for a saved file. Sub-screens are built as separate activities from the captured start
 * intent, clicked, and their result is delivered back with deliver. Shared static state is reset
 * around each test: storage is mounted before it, the sound flag is restored after it, and
 * startDrawing resets the drawing type.
 */
package com.taldetor.android.photo;

import static com.taldetor.android.photo.Driver.awaitStarted;
import static com.taldetor.android.photo.Driver.click;
import static com.taldetor.android.photo.Driver.deliver;
import static com.taldetor.android.photo.Driver.drag;
import static com.taldetor.android.photo.Driver.drawingView;
import static com.taldetor.android.photo.Driver.idle;
import static com.taldetor.android.photo.Driver.pixel;
import static com.taldetor.android.photo.Driver.sharedPicture;
import static com.taldetor.android.photo.Driver.startDrawing;
import static com.taldetor.android.photo.Driver.startOnPicture;
import static com.taldetor.android.photo.Driver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.taldetor.android.PhotoContext;
import com.taldetor.android.R;
import com.taldetor.android.SinPreferenceManager;
import com.taldetor.android.photo.dialog.CancelDrawingDialogActivity;
import com.taldetor.android.photo.dialog.ChooseKaleidoscopeModeDialogActivity;
import com.taldetor.android.photo.dialog.LinePropertiesDialogActivity;
import com.taldetor.android.photo.graphics.KaleidoscopeOptionsDialog;
import com.taldetor.android.photo.view.KaleidoscopeDrawingView;
import com.taldetor.android.photo.view.NeonKaleidoscopeDrawingView;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The drawing screen of each type, through its own buttons. The Facebook steps of leaving a drawing and
 * of sharing it are in com.taldetor.facebook.FacebookShareTest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingJobsTest {

	@Before
	public void mountSdCard() {
		// Some tests remove the card, so each test starts with it mounted again; the share that
		// sharedPicture relies on needs it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void soundBackOn() {
		// soundOn is static and the kids test switches it off by clicking, so without this the
		// later tests would run muted.
		SinPreferenceManager.soundOn = true;
	}

	@Test
	public void simpleStrokeInThePickedColourOverThePickedBackground() {
		DrawingActivity drawing = startDrawing(1);
		View view = drawingView(drawing);
		// Hue bar x 190 gives the stroke colour and x 30 the background, as the two assertions
		// below bear out: a green stroke with red under 60, and a red background.
		pickColour(drawing, R.id.drawing_colorId, 190);
		pickColour(drawing, R.id.drawing_left_menu_bgColorId, 30);
		drag(view, 40, 150, 280, 150);

		Bitmap saved = sharedPicture(drawing);
		int stroke = pixel(view, saved, 160, 150);
		assertTrue(Integer.toHexString(stroke), Color.green(stroke) > 200 && Color.red(stroke) < 60);
		// Screen point 160,300 is far below the stroke at y 150, so it shows only the background.
		assertEquals(Color.RED, pixel(view, saved, 160, 300));
	}

	@Test
	public void eraserAndArtisticBrushFromTheLineProperties() {
		DrawingActivity drawing = startDrawing(1);
		View view = drawingView(drawing);
		drag(view, 40, 150, 280, 150);
		Bitmap saved = sharedPicture(drawing);
		// The background is read 150 px below the stroke, where nothing was drawn.
		int background = pixel(view, saved, 160, 300);
		assertNotEquals(background, pixel(view, saved, 160, 150));

		chooseBrush(drawing, R.id.button_erase);
		drag(view, 40, 150, 280, 150);
		// The eraser dragged over the same line brings its middle back to the background colour.
		assertEquals(background, pixel(view, sharedPicture(drawing), 160, 150));

		chooseBrush(drawing, R.id.button_webink);
		// Choosing webink sets the static drawing type to 6.
		assertEquals(6, DrawingActivity.currentDrawingType);
		drag(view, 40, 230, 280, 230);
		saved = sharedPicture(drawing);
		// A webink stroke need not cover its exact line, so a grid every 4 px is sampled around y
		// 230: x 40 to 280 gives 61 columns and y 210 to 250 gives 11 rows, 671 points, and any
		// one off the background is enough.
		int marked = 0;
		for (int x = 40; x <= 280; x += 4)
			for (int y = 210; y <= 250; y += 4)
				if (pixel(view, saved, x, y) != background)
					marked++;
		assertTrue("webink left " + marked, marked > 0);
	}

	@Test
	public void thinnestDrippDrawsAndZoomedInScatterRuns() {
		DrawingActivity drawing = startDrawing(1);
		View view = drawingView(drawing);
		chooseThinnest(drawing, R.id.button_drip, 0);
		drag(view, 40, 230, 280, 230);
		Bitmap dripped = sharedPicture(drawing);
		// Point 10,10 is away from the drip stroke and stands for the background; point 100,230
		// lies on the stroke.
		assertNotEquals(pixel(view, dripped, 10, 10), pixel(view, dripped, 100, 230));
		// Three steps in, scatter's width of 1 scales below 1 pixel; the drag must not throw.
		for (int i = 0; i < 3; i++)
			click(drawing, R.id.drawing_left_menu_zoominId);
		// Scatter gets full opacity 255 so its stroke runs with the width bar at its lowest.
		chooseThinnest(drawing, R.id.button_scatter, 255);
		drag(view, 40, 330, 280, 330);
	}

	@Test
	public void undoDragZoomAndClear() {
		DrawingActivity drawing = startDrawing(1);
		View view = drawingView(drawing);
		drag(view, 40, 100, 280, 100);
		drag(view, 40, 200, 280, 200);
		// One undo removes only the last stroke, at y 200; the one at y 100 stays.
		click(drawing, R.id.drawing_left_menu_undoId);
		Bitmap saved = sharedPicture(drawing);
		int background = pixel(view, saved, 160, 320);
		assertNotEquals(background, pixel(view, saved, 160, 100));
		assertEquals(background, pixel(view, saved, 160, 200));

		click(drawing, R.id.drawing_left_menu_zoominId);
		// After one zoom step the same screen drag does not land on saved point 20,60, so touches
		// go through the zoom before they are drawn.
		drag(view, 10, 60, 30, 60);
		assertEquals(background, pixel(view, sharedPicture(drawing), 20, 60));
		click(drawing, R.id.drawing_left_menu_zoomoutId);
		// Zoomed back out, the same drag marks 20,60 in the saved picture.
		drag(view, 10, 60, 30, 60);
		assertNotEquals(background, pixel(view, sharedPicture(drawing), 20, 60));

		click(drawing, R.id.drawing_left_menu_dragId);
		// In drag mode a touch moves the view and draws nothing, so y 280 stays background after
		// switching back to the brush.
		drag(view, 40, 280, 280, 280);
		click(drawing, R.id.drawing_left_menu_brushId);
		assertEquals(background, pixel(view, sharedPicture(drawing), 160, 280));

		click(drawing, R.id.drawing_left_menu_clearId);
		// Clear first asks for confirmation; the positive button does the clearing, and idle runs
		// whatever it posts to the main looper.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(background, pixel(view, sharedPicture(drawing), 160, 100));
	}

	@Test
	public void undoPastTheTwentiethStrokeKeepsIt() throws IOException {
		// The blank drawing and a type 2 drawing over a 320x430 picture, which is the panel's
		// size, so no scaling comes in.
		undoTheTwentyFirstRow(startDrawing(1));
		undoTheTwentyFirstRow(startOnPicture(320, 430));
	}

	@Test
	public void undoPastTheTwentiethStrokeWithoutACardReplaysTheHistory() throws IOException {
		// With no card no snapshot can be written; the helper mounts the card again only after its
		// undo, for the share.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		undoTheTwentyFirstRow(startDrawing(1));
		// The first call left the card mounted, so it is removed again for the picture drawing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		undoTheTwentyFirstRow(startOnPicture(320, 430));
		// No snapshot was written, and Robolectric's decodeFile leaves an empty file of the name it
		// was asked for.
		new File("null_20").delete();
	}

	@Test
	public void undoInANewDrawingReplaysItsStrokesAndNotTheOldBrush() throws IOException {
		// Once on a blank drawing and once on a picture drawing of the panel's size.
		undoAfterBrushAndClear(startDrawing(1));
		undoAfterBrushAndClear(startOnPicture(320, 430));
	}

	@Test
	public void pictureWiderThanTheScreenIsScaledToFit() throws IOException {
		DrawingActivity drawing = startOnPicture(400, 300);
		// 400x300 on the 320 px wide screen is shown at 320x240, 95 px down in the 430 px panel.
		drag(drawingView(drawing), 5, 215, 315, 215);
		// The saved copy is the 400x300 picture, so it is read directly: screen y 215 is 120 px
		// into the shown picture, times 400/320 gives 150, and screen x 16 gives 20.
		assertNotEquals(Color.WHITE, sharedPicture(drawing).getPixel(20, 150));
	}

	@Test
	public void kidsDrawingPlaysSoundsUntilMutedDrawsShapesAndBackLeaves() {
		AtomicInteger players = new AtomicInteger();
		// Counts every MediaPlayer created, so a drawn stroke that plays a sound shows up as a
		// rise.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.incrementAndGet());
		DrawingActivity drawing = startDrawing(4);
		View view = drawingView(drawing);
		int before = players.get();
		drag(view, 40, 100, 280, 100);
		// Drawing with sound on creates at least one player.
		assertTrue(players.get() > before);

		click(drawing, R.id.drawing_soundId);
		assertFalse(SinPreferenceManager.soundOn);
		before = players.get();
		click(drawing, R.id.drawing_shapeId);
		drag(view, 80, 180, 230, 330);
		// With sound off, the shape drag creates no player.
		assertEquals(before, players.get());

		Bitmap saved = sharedPicture(drawing);
		int background = pixel(view, saved, 10, 10);
		assertNotEquals(background, pixel(view, saved, 160, 100));
		// A 150 px square sampled every 5 px gives 31 by 31, 961 points; more than 20 off the
		// background shows a shape was drawn, not just a line.
		int shaped = 0;
		for (int x = 80; x <= 230; x += 5)
			for (int y = 180; y <= 330; y += 5)
				if (pixel(view, saved, x, y) != background)
					shaped++;
		assertTrue("shape covers " + shaped, shaped > 20);

		// In this drawing type back finishes the screen directly, without the cancel dialog that
		// back() expects for type 1.
		drawing.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(drawing.isFinishing());
	}

	@Test
	public void kaleidoscopeMirrorsStrokesPreviewsAndSwitchesMode() {
		DrawingActivity drawing = startDrawing(5);
		View view = drawingView(drawing);
		int w = view.getResources().getDisplayMetrics().widthPixels;
		// The stroke is drawn only on the right half, so any marks on the left half come from
		// mirroring.
		drag(view, w / 2 + 40, 150, w / 2 + 120, 200);

		// The segment dialog: Cancel, then OK without a change, keeps the count.
		click(drawing, R.id.drawing_kaleidoscopeId);
		Dialog segments = ShadowDialog.getLatestDialog();
		assertTrue(segments instanceof KaleidoscopeOptionsDialog);
		segments.findViewById(R.id.button_cancel).performClick();
		click(drawing, R.id.drawing_kaleidoscopeId);
		segments.findViewById(R.id.button_ok).performClick();
		// Neither Cancel nor an unchanged OK alters the static segment count of 8.
		assertEquals(8, KaleidoscopeDrawingView.kaleidoscopeCount);

		click(drawing, R.id.drawing_preview_panelId);
		idle(0);
		assertEquals(View.VISIBLE, drawing.findViewById(R.id.kaleidoscope_preview_panel_id).getVisibility());
		// The preview panel is shown and its image view holds a drawable.
		assertNotNull(((ImageView) drawing.findViewById(R.id.kaleidoscope_img)).getDrawable());
		drawing.findViewById(R.id.drawing_shareId).performClick();
		// The preview's own share button is used, and its file is decoded without pixel(), because
		// the mirror check works in the saved picture's coordinates.
		Bitmap saved = android.graphics.BitmapFactory.decodeFile(awaitStarted(drawing).getData().getPath());
		int background = saved.getPixel(0, 0);
		int marked = 0;
		int mirrored = 0;
		// Every 3 px on the left half, a marked pixel counts as mirrored when the pixel in the
		// same row at width - 1 - x is marked too.
		int mid = saved.getWidth() / 2;
		for (int y = 0; y < saved.getHeight(); y += 3)
			for (int x = 0; x < mid; x += 3)
				if (saved.getPixel(x, y) != background) {
					marked++;
					if (saved.getPixel(saved.getWidth() - 1 - x, y) != background)
						mirrored++;
				}
		assertTrue("marked " + marked, marked > 50);
		// More than nine tenths must match: with 100 marked, mirrored must be over 90 (100 * 9 /
		// 10).
		assertTrue(mirrored + " of " + marked, mirrored > marked * 9 / 10);

		// Back leaves the preview; the mode button then starts the mode chooser for a result.
		click(drawing, R.id.drawing_kaleidoscopeBackId);
		IntentForResult toMode = click(drawing, R.id.drawing_modeId);
		Activity mode = Robolectric.buildActivity(ChooseKaleidoscopeModeDialogActivity.class, toMode.intent).setup().get();
		mode.findViewById(R.id.neon_image_id).performClick();
		deliver(drawing, toMode, mode);
		// Delivering the neon choice replaces the drawing view with the neon kind.
		assertTrue(drawingView(drawing) instanceof NeonKaleidoscopeDrawingView);
	}

	/** OK in the neon points list without a choice keeps the count the list shows. */
	@Test
	public void neonPointsListKeepsTheCountOnOkWithoutAChoice() {
		DrawingActivity drawing = startDrawing(5);
		IntentForResult toMode = click(drawing, R.id.drawing_modeId);
		Activity mode = Robolectric.buildActivity(ChooseKaleidoscopeModeDialogActivity.class, toMode.intent).setup().get();
		mode.findViewById(R.id.neon_image_id).performClick();
		deliver(drawing, toMode, mode);
		NeonKaleidoscopeDrawingView neon = (NeonKaleidoscopeDrawingView) drawingView(drawing);
		int points = neon.getPointCount();

		click(drawing, R.id.drawing_kaleidoscopeId);
		// The kaleidoscope button in neon mode opens an alert list; OK is pressed without choosing
		// an entry.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(points, neon.getPointCount());
	}

	@Test
	public void backThenSaveToSdCardWritesThePictureAndLeaves() {
		DrawingActivity drawing = startDrawing(1);
		drag(drawingView(drawing), 40, 150, 280, 150);
		IntentForResult toCancel = back(drawing);
		Activity cancel = Robolectric.buildActivity(CancelDrawingDialogActivity.class, toCancel.intent).setup().get();
		cancel.findViewById(R.id.button_saveSDId).performClick();
		deliver(drawing, toCancel, cancel);

		assertTrue(drawing.isFinishing());
		assertTrue(findSaved(Environment.getExternalStorageDirectory()));
	}

	/** The card takes no new picture and the last one is gone: share and save say so, and the drawing stays. */
	@Test
	public void unreadablePictureIsNeitherSharedNorReportedSaved() throws Exception {
		DrawingActivity drawing = startDrawing(5);
		// A plain file is created where the recent-pictures directory goes, and the recent image
		// path points inside it, so that picture can be neither written nor read.
		File recent = new File(Environment.getExternalStorageDirectory(), drawing.getString(R.string.image_dir) + "/" + drawing.getString(R.string.resent_dir));
		recent.getParentFile().mkdirs();
		assertTrue(recent.createNewFile());
		PhotoContext.getContext().setRecentImagePath(new File(recent, "1").getPath());
		String cannotSave = drawing.getString(R.string.msg_error_cannot_save_file);

		// Menu item 3 is share, as the menu test shows; it works behind a progress dialog that is
		// waited out.
		shadowOf(drawing).clickMenuItem(3);
		Dialog working = ShadowDialog.getLatestDialog();
		waitUntil(() -> !working.isShowing());
		assertEquals(cannotSave, ShadowToast.getTextOfLatestToast());
		// Nothing is started when the picture could not be saved.
		assertNull(shadowOf(drawing).getNextStartedActivity());

		IntentForResult toCancel = back(drawing);
		Activity cancel = Robolectric.buildActivity(CancelDrawingDialogActivity.class, toCancel.intent).setup().get();
		cancel.findViewById(R.id.button_saveSDId).performClick();
		deliver(drawing, toCancel, cancel);
		assertEquals(cannotSave, ShadowToast.getTextOfLatestToast());
		// Saving to the card from the cancel dialog shows the same toast and leaves the drawing
		// open.
		assertFalse(drawing.isFinishing());
	}


	@Test
	public void optionsMenuSharesLikesAndComments() {
		DrawingActivity drawing = startDrawing(1);
		// Items 3, 0 and 1 start the share screen, the fan page link and the market page for this
		// package.
		shadowOf(drawing).clickMenuItem(3);
		assertEquals("com.taldetor.android.ui.share.SaveExportActivity", awaitStarted(drawing).getComponent().getClassName());
		shadowOf(drawing).clickMenuItem(0);
		assertEquals("http://fanpage.example/fblike.html", shadowOf(drawing).getNextStartedActivity().getDataString());
		shadowOf(drawing).clickMenuItem(1);
		assertEquals("market://details?id=" + drawing.getPackageName(), shadowOf(drawing).getNextStartedActivity().getDataString());
	}

	private static IntentForResult back(DrawingActivity drawing) {
		// For type 1 back starts the cancel dialog for a result; its request is returned so its
		// answer can be delivered.
		drawing.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		IntentForResult toCancel = shadowOf(drawing).getNextStartedActivityForResult();
		assertEquals(CancelDrawingDialogActivity.class.getName(), toCancel.intent.getComponent().getClassName());
		return toCancel;
	}

	private static boolean findSaved(File dir) {
		File[] files = dir.listFiles();
		// A null listing ends the search for that folder. A match is either a file whose name
		// starts with AnDrawing_ or any folder below that holds one.
		for (int i = 0; files != null && i < files.length; i++)
			if (files[i].getName().startsWith("AnDrawing_") || files[i].isDirectory() && findSaved(files[i]))
				return true;
		return false;
	}

	/** Opens the picker, taps the hue bar at x and then the swatch to accept. */
	private static void pickColour(Activity drawing, int buttonId, int hueX) {
		drawing.findViewById(buttonId).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// The picker's colour view is the first child of its content, and the touches go straight
		// to it.
		View colours = ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		// A down at hueX, 30 picks the hue; a down and up at 150, 230 on the swatch accept it and
		// close the picker.
		colours.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, hueX, 30, 0));
		colours.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_DOWN, 150, 230, 0));
		colours.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 150, 230, 0));
		assertFalse(picker.isShowing());
	}

	/** 21 rows and one undo: the 20th row stays and the 21st goes. The card is in for the share. */
	private static void undoTheTwentyFirstRow(DrawingActivity drawing) {
		View view = drawingView(drawing);
		// Rows fall at y = 20 + 15 * i: the 20th (i 19) at 305 and the 21st (i 20) at 320.
		for (int i = 0; i < 21; i++)
			drag(view, 40, 20 + 15 * i, 280, 20 + 15 * i);
		click(drawing, R.id.drawing_left_menu_undoId);
		// Tests that removed the card mount it here, after the undo, so the share can save.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Bitmap saved = sharedPicture(drawing);
		int background = pixel(view, saved, 160, 400);
		assertNotEquals(background, pixel(view, saved, 160, 305));
		// 400 is below every row and shows the background; after the undo 305 must stay marked and
		// 320 must be background.
		assertEquals(background, pixel(view, saved, 160, 320));
	}

	/** A webink stroke, clear, two marker strokes and one undo: the first marker stroke stays. */
	private static void undoAfterBrushAndClear(DrawingActivity drawing) {
		View view = drawingView(drawing);
		chooseBrush(drawing, R.id.button_webink);
		drag(view, 40, 100, 280, 100);
		click(drawing, R.id.drawing_left_menu_clearId);
		// The clear confirmation is accepted without an idle before the marker is chosen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		chooseBrush(drawing, R.id.button_marker);
		drag(view, 40, 200, 280, 200);
		drag(view, 40, 300, 280, 300);
		click(drawing, R.id.drawing_left_menu_undoId);
		Bitmap saved = sharedPicture(drawing);
		// The undo removes the marker stroke at y 300; the one at 200 must still differ from the
		// background read at 400.
		assertNotEquals(pixel(view, saved, 160, 400), pixel(view, saved, 160, 200));
	}

	/** The brush with its width bar (numbered 1) at 0, which is sent as 1, and its opacity bar (2). */
	private static void chooseThinnest(DrawingActivity drawing, int buttonId, int opacity) {
		IntentForResult toProperties = click(drawing, R.id.drawing_settingsId);
		Activity properties = Robolectric.buildActivity(LinePropertiesDialogActivity.class, toProperties.intent).setup().get();
		// Bars are found by the plain ids 1 and 2 that the properties screen gives them.
		properties.findViewById(buttonId).performClick();
		((SeekBar) properties.findViewById(1)).setProgress(0);
		((SeekBar) properties.findViewById(2)).setProgress(opacity);
		// OK sets the properties screen's result, which deliver then hands to the drawing.
		properties.findViewById(R.id.button_ok).performClick();
		deliver(drawing, toProperties, properties);
	}

	private static void chooseBrush(DrawingActivity drawing, int buttonId) {
		// The same round trip as chooseThinnest, with the width and opacity bars left as the
		// screen opens them.
		IntentForResult toProperties = click(drawing, R.id.drawing_settingsId);
		Activity properties = Robolectric.buildActivity(LinePropertiesDialogActivity.class, toProperties.intent).setup().get();
		properties.findViewById(buttonId).performClick();
		properties.findViewById(R.id.button_ok).performClick();
		deliver(drawing, toProperties, properties);
	}
}
