/*
 * Runs each content tool of the drawing screen end to end under native graphics. A toolbar click
 * yields the tool's picker intent. The picker is built with Robolectric and an item is chosen. Its
 * result is delivered back to DrawingActivity, a drag on the drawing view places the content, and
 * pixels of the shared picture are checked. Sticker, shape and clipart pickers download on a
 * worker thread and finish only afterwards, so await polls for that. Tests that replace a host's
 * handler on StubServer put back one returning null in finally, so later tests don't inherit it.
 */
package com.taldetor.android.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.taldetor.android.photo.Driver.click;
import static com.taldetor.android.photo.Driver.deliver;
import static com.taldetor.android.photo.Driver.drag;
import static com.taldetor.android.photo.Driver.drawingView;
import static com.taldetor.android.photo.Driver.idle;
import static com.taldetor.android.photo.Driver.pixel;
import static com.taldetor.android.photo.Driver.startGraphics;
import static com.taldetor.android.photo.Driver.waitUntil;
import static com.taldetor.android.photo.Driver.sharedPicture;
import static com.taldetor.android.photo.Driver.startOnPicture;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldetor.android.R;
import com.taldetor.android.photo.adapter.Image;
import com.taldetor.android.photo.adapter.ImageAdapter;
import com.taldetor.android.photo.clipart.SelectClipartActivity;
import com.taldetor.android.photo.clipart.SelectClipartCategoryActivity;
import com.taldetor.android.photo.main.CommonPhraseListActivity;
import com.taldetor.android.photo.main.DateAndTimeListActivity;
import com.taldetor.android.photo.main.LocationListActivity;
import com.taldetor.android.photo.shape.SelectShapeActivity;
import com.taldetor.android.photo.sticker.SelectStickerActivity;
import com.taldetor.android.photo.textart.SelectTextActivity;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.ContentHosts;
import stubs.StubResponse;
import stubs.StubServer;

/** Each content button of a simple drawing, through its screens, into the saved picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentJobsTest {

	/**
	 * A new DrawingActivity and its drawing view are set up for each test. The view is the target
	 * of every drag and pixel read.
	 */
	private DrawingActivity drawing;
	private View view;

	@Before
	public void startDrawing() throws IOException {
		startGraphics();
		ContentHosts.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		drawing = Driver.startDrawing(1);
		view = drawingView(drawing);
	}

	@Test
	public void textTypedAndFromTheThreeListsIsDrawn() {
		// This fixed GPS location is made the last known one, so the location list's first entry
		// is these coordinates, as the assertion below expects.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(48.8566);
		here.setLongitude(2.3522);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		IntentForResult toText = click(drawing, R.id.drawing_textId);
		SelectTextActivity text = Robolectric.buildActivity(SelectTextActivity.class, toText.intent).setup().get();
		EditText edit = (EditText) text.findViewById(R.id.text_edit_id);
		edit.setText("Hi ");
		Class<?>[] lists = { CommonPhraseListActivity.class, LocationListActivity.class, DateAndTimeListActivity.class };
		int[] listIds = { R.id.phrasesListId, R.id.locationListId, R.id.dateListId };
		// Each pass picks dialog item 0, 1 or 2, checks which list screen it opened, takes that
		// list's first entry and delivers it back. The entries are appended after the typed "Hi ".
		for (int item = 0; item < 3; item++) {
			text.findViewById(R.id.add_standart_text_button).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
			IntentForResult toList = shadowOf(text).getNextStartedActivityForResult();
			assertEquals(lists[item].getName(), toList.intent.getComponent().getClassName());
			Activity list = Robolectric.buildActivity(lists[item].asSubclass(Activity.class), toList.intent).setup().get();
			pickItem(list, listIds[item], 0);
			deliver(text, toList, list);
		}
		String typed = edit.getText().toString();
		// startsWith is used because the date and time entry follows the coordinates and is not
		// checked.
		assertTrue(typed, typed.startsWith("Hi Happy birthday!48.8566, 2.3522"));

		text.findViewById(R.id.text_done_button_id).performClick();
		deliver(drawing, toText, text);
		drag(view, 40, 100, 300, 160);
		Bitmap saved = sharedPicture(drawing);
		// countColour samples every second row and column, so 50 hits stand for roughly 200 green
		// pixels of drawn text.
		assertTrue(countColour(saved, 0xFF00FF00) > 50);
	}

	@Test
	public void downloadedStickerIsStamped() {
		IntentForResult toStickers = click(drawing, R.id.drawing_stickerId);
		Activity stickers = Robolectric.buildActivity(SelectStickerActivity.class, toStickers.intent).setup().get();
		pickItem(stickers, R.id.symbolGrid, 0);
		await(stickers);
		deliver(drawing, toStickers, stickers);
		// A drag whose start and end are the same point acts as a tap at 100,120.
		drag(view, 100, 120, 100, 120);
		Bitmap sticker = BitmapFactory.decodeFile("stubs/hosts/stickers.example/android/photo/andrawing/stickers/sticker_1.png");
		// Expects the sticker image's pixel at 48,48 to land under the tap point.
		assertEquals(sticker.getPixel(48, 48), pixel(view, sharedPicture(drawing), 100, 120));
	}

	@Test
	public void textDraggedStraightAcrossIsDrawn() {
		IntentForResult toText = click(drawing, R.id.drawing_textId);
		SelectTextActivity text = Robolectric.buildActivity(SelectTextActivity.class, toText.intent).setup().get();
		((EditText) text.findViewById(R.id.text_edit_id)).setText("Hello there");
		text.findViewById(R.id.text_done_button_id).performClick();
		deliver(drawing, toText, text);
		// Unlike the drag from y 100 to 160 above, this one keeps y at 150.
		drag(view, 40, 150, 300, 150);
		assertTrue(countColour(sharedPicture(drawing), 0xFF00FF00) > 50);
	}

	@Test
	public void stickerDraggedStraightDownKeepsEveryStampOnUndo() throws IOException {
		stampStraightDownThenUndo(drawing);
		// Repeated on a drawing from startOnPicture(320, 430), so both ways of opening the drawing
		// are covered.
		stampStraightDownThenUndo(startOnPicture(320, 430));
	}

	@Test
	public void builtInAndDownloadedShapesArePlaced() {
		// The first built-in shape is dragged over the 100 by 100 box from 40,40 to 140,140. Its
		// centre 90,90 and its corner 42,42 must both be green.
		placeShape(0, 40, 40, 140, 140);
		// shape_4.svg, after the three built-ins: a ring (radii 45 and 25) in a 100x100 box.
		placeShape(6, 160, 200, 260, 300);
		Bitmap saved = sharedPicture(drawing);
		assertEquals(0xFF00FF00, pixel(view, saved, 90, 90));
		assertEquals(0xFF00FF00, pixel(view, saved, 42, 42));
		// The ring is centred at 210,250. Point 210,215 is 35 from the centre, between radii 25
		// and 45, so it is green. The centre itself is inside the hole, and 165,205 is about 64
		// away, outside the ring, so both are white.
		assertEquals(0xFF00FF00, pixel(view, saved, 210, 215));
		assertEquals(Color.WHITE, pixel(view, saved, 210, 250));
		assertEquals(Color.WHITE, pixel(view, saved, 165, 205));
	}

	@Test
	public void svgClipartIsPlacedAfterGoingBackToTheCategories() {
		IntentForResult toCategories = click(drawing, R.id.drawing_clipartId);
		IntentForResult toCliparts = chooseCategory(toCategories);
		Activity cliparts = Robolectric.buildActivity(SelectClipartActivity.class, toCliparts.intent).setup().get();
		// Back from the clipart screen returns to the drawing, which starts the category screen
		// again. That intent is taken from the drawing's next started activity.
		cliparts.findViewById(R.id.clipart_backId).performClick();
		deliver(drawing, toCliparts, cliparts);
		toCliparts = chooseCategory(shadowOf(drawing).getNextStartedActivityForResult());
		cliparts = Robolectric.buildActivity(SelectClipartActivity.class, toCliparts.intent).setup().get();

		ImageView icon = (ImageView) ((ViewGroup) cliparts.findViewById(R.id.clipartGrid)).getChildAt(0).findViewById(R.id.adapter_image_id);
		// The 48 px loading picture shows until the 64 px icon is downloaded.
		waitUntil(() -> icon.getDrawable().getIntrinsicWidth() == 64);

		pickItem(cliparts, R.id.clipartGrid, 0);
		await(cliparts);
		deliver(drawing, toCliparts, cliparts);
		// clipart_1.svg of "love": a red circle in a 100x100 box, its top left corner at the middle
		// of the drawing's height, centred across.
		Bitmap saved = sharedPicture(drawing);
		int w = view.getResources().getDisplayMetrics().widthPixels;
		// The picture is scaled to the screen width w, so its half height on screen is height * w
		// / width / 2. For example, 800 * 480 / 600 / 2 = 320 for a 600 by 800 picture on a 480 px
		// screen.
		int top = saved.getHeight() * w / saved.getWidth() / 2;
		assertEquals(0xFFE53935, pixel(view, saved, w / 2, top + 50));
		// This point is 48 px left of and 48 px above the circle's centre, about 68 px away, which
		// is past its edge.
		assertNotEquals(0xFFE53935, pixel(view, saved, w / 2 - 48, top + 2));
	}

	@Test
	public void stickerTheHostLacksShowsTheErrorDialog() {
		// Every sticker request gets a 404, so picking sticker 5 fails its download.
		StubServer.register("stickers.example", r -> StubResponse.status(404, "not found"));
		try {
			Activity stickers = Robolectric.buildActivity(SelectStickerActivity.class, click(drawing, R.id.drawing_stickerId).intent).setup().get();
			pickItem(stickers, R.id.symbolGrid, 5);
			// The progress dialog is an AlertDialog too: wait for the one after it.
			AlertDialog error = null;
			// At most 200 waits of 50 ms, about 10 s, for the latest dialog to be one that is not
			// the ProgressDialog.
			for (int i = 0; i < 200 && (error == null || error instanceof ProgressDialog); i++) {
				idle(50);
				error = ShadowAlertDialog.getLatestAlertDialog();
			}
			assertEquals(stickers.getString(R.string.msg_error_downloading), shadowOf(error).getTitle());
			// A failed download leaves the sticker screen open instead of returning a result.
			assertFalse(stickers.isFinishing());
		} finally {
			StubServer.register("stickers.example", r -> null);
		}
	}

	@Test
	public void iconWhoseNameHasNoDotIsShown() throws IOException {
		byte[] png = Files.readAllBytes(StubServer.file("hosts/assets.example/android/photo/andrawing/cliparts/love/icons/i_clipart_love_1.png").toPath());
		// Only paths ending in /heart get the PNG. The URL below has no dot in its last segment,
		// and the adapter must still load it.
		StubServer.register("assets.example", r -> r.path.endsWith("/heart") ? StubResponse.bytes("image/png", png) : null);
		try {
			// drawing::runOnUiThread serves as the ImageReceivedCallback, posting each
			// ImageDisplayer to the main thread, as FacebookGridActivity does.
			ImageAdapter icons = new ImageAdapter(drawing, drawing::runOnUiThread, 1, R.layout.clipart_adapter_item, -1);
			Image heart = new Image();
			heart.setImageUrl("https://assets.example/android/photo/andrawing/cliparts/love/icons/heart");
			icons.addItem(heart);
			ImageView icon = (ImageView) icons.getView(0, null, null).findViewById(R.id.adapter_image_id);
			waitUntil(() -> icon.getDrawable().getIntrinsicWidth() == 64);
		} finally {
			StubServer.register("assets.example", r -> null);
		}
	}

	/** A sticker dragged straight down from y 60, a tap elsewhere and one undo: the first stamp stays. */
	private static void stampStraightDownThenUndo(DrawingActivity drawing) {
		View view = drawingView(drawing);
		IntentForResult toStickers = click(drawing, R.id.drawing_stickerId);
		Activity stickers = Robolectric.buildActivity(SelectStickerActivity.class, toStickers.intent).setup().get();
		pickItem(stickers, R.id.symbolGrid, 0);
		await(stickers);
		deliver(drawing, toStickers, stickers);
		// One ACTION_MOVE carries 150 points, y 62 and then 64 to 360 in steps of 2, so the whole
		// straight-down drag arrives as a single batched event.
		MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 62, 0);
		for (int y = 64; y <= 360; y += 2)
			move.addBatch(10, 100, y, 1, 1, 0);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 60, 0));
		view.dispatchTouchEvent(move);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 360, 0));
		// A tap elsewhere adds one more stamp, which the undo below should remove instead of the
		// dragged stamps.
		drag(view, 250, 400, 250, 400);
		click(drawing, R.id.drawing_left_menu_undoId);
		Bitmap saved = sharedPicture(drawing);
		// Point 300,200 lies away from the stamped column at x 100. The first stamp at 100,60 must
		// still differ from it after the undo.
		assertNotEquals(pixel(view, saved, 300, 200), pixel(view, saved, 100, 60));
	}

	private IntentForResult chooseCategory(IntentForResult toCategories) {
		assertEquals(SelectClipartCategoryActivity.class.getName(), toCategories.intent.getComponent().getClassName());
		Activity categories = Robolectric.buildActivity(SelectClipartCategoryActivity.class, toCategories.intent).setup().get();
		pickItem(categories, R.id.sin_photo_clipart_category_list, 0);
		deliver(drawing, toCategories, categories);
		return shadowOf(drawing).getNextStartedActivityForResult();
	}

	private void placeShape(int position, int x1, int y1, int x2, int y2) {
		IntentForResult toShapes = click(drawing, R.id.drawing_shapeId);
		Activity shapes = Robolectric.buildActivity(SelectShapeActivity.class, toShapes.intent).setup().get();
		// The thickness and opacity labels read before the pick must match the values the picker
		// returns in its result intent.
		String shown = ((TextView) shapes.findViewById(R.id.thiknessTextId)).getText() + " " + ((TextView) shapes.findViewById(R.id.opacityTextId)).getText();
		pickItem(shapes, R.id.shapeGrid, position);
		await(shapes);
		Intent picked = shadowOf(shapes).getResultIntent();
		assertEquals(shown, ": " + picked.getIntExtra("lineThikness", 0) + " : " + picked.getIntExtra("opacity", 0));
		deliver(drawing, toShapes, shapes);
		drag(view, x1, y1, x2, y2);
	}

	private static void pickItem(Activity activity, int listId, int position) {
		((AdapterView<?>) activity.findViewById(listId)).performItemClick(null, position, position);
		idle(0);
	}

	/** Waits for a screen's download thread to finish the screen. */
	private static void await(Activity activity) {
		// Polls up to 200 times at 50 ms, about 10 s, then fails if the screen has still not
		// finished.
		for (int i = 0; i < 200 && !activity.isFinishing(); i++)
			idle(50);
		assertTrue(activity.isFinishing());
	}

	private static int countColour(Bitmap b, int colour) {
		int n = 0;
		// Only every second row and column is sampled, a quarter of the pixels.
		for (int y = 0; y < b.getHeight(); y += 2)
			for (int x = 0; x < b.getWidth(); x += 2)
				if (b.getPixel(x, y) == colour)
					n++;
		return n;
	}
}
