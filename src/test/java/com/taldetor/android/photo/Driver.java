package com.taldetor.android.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.taldetor.android.PhotoContext;
import com.taldetor.android.R;
import com.taldetor.android.photo.drawingpro2.FirstActivity;
import com.taldetor.android.photo.drawingpro2.FirstActivityPRO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Drives the screens the way a user does: taps, strokes, results handed back. */
public final class Driver {

	private Driver() {
	}

	/**
	 * Decodes a picture from a file on the test's thread, because Robolectric's native graphics look up
	 * the file-descriptor and buffer classes on the first decode from a file and abort the JVM when
	 * several icon-loading threads make that first lookup at once.
	 */
	public static void startGraphics() throws IOException {
		File png = File.createTempFile("start", ".png");
		png.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		BitmapFactory.decodeFile(png.getPath());
	}

	/** The drawing view that DrawingActivity put into its panel. */
	public static View drawingView(Activity drawing) {
		return ((ViewGroup) drawing.findViewById(R.id.drawingPanelId)).getChildAt(0);
	}

	public static IntentForResult click(Activity activity, int buttonId) {
		activity.findViewById(buttonId).performClick();
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	public static void deliver(Activity to, IntentForResult request, Activity from) {
		shadowOf(to).receiveResult(request.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle(0);
	}

	public static void idle(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void drag(View view, int x1, int y1, int x2, int y2) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x2, y2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	/** FirstActivity with FirstActivityPRO's RESULT_OK delivered as its onContinue sends it: past the licence check. */
	public static FirstActivity pastTheCheck(Intent start) {
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class, start).setup().get();
		Intent check = shadowOf(first).getNextStartedActivityForResult().intent;
		assertEquals(FirstActivityPRO.class.getName(), check.getComponent().getClassName());
		shadowOf(first).receiveResult(check, Activity.RESULT_OK, new Intent().putExtra("toxnel", false));
		idle(0);
		return first;
	}

	/** Lets the main looper and worker threads run until the condition holds, for ten seconds at most. */
	public static void waitUntil(Callable<Boolean> condition) {
		try {
			boolean met = condition.call();
			for (int i = 0; i < 200 && !met; i++) {
				idle(50);
				met = condition.call();
			}
			assertTrue(met);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The next screen the activity starts, waiting for its worker thread. */
	public static Intent awaitStarted(Activity activity) {
		Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	/** The share button saves the drawing and hands its copy to the share screen. */
	public static Bitmap sharedPicture(Activity drawing) {
		while (shadowOf(drawing).getNextStartedActivity() != null) {
			// screens started earlier
		}
		drawing.findViewById(R.id.drawing_shareId).performClick();
		Intent share = awaitStarted(drawing);
		assertNotNull(share.toString(), share.getData());
		return BitmapFactory.decodeFile(share.getData().getPath());
	}

	/** A picture drawing (type 2) over a white picture of the given size, as after a pick. */
	public static DrawingActivity startOnPicture(int width, int height) throws IOException {
		File png = File.createTempFile("picture", ".png");
		png.deleteOnExit();
		Bitmap white = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		white.eraseColor(Color.WHITE);
		try (FileOutputStream out = new FileOutputStream(png)) {
			white.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		PhotoContext.getContext().setRecentImagePath(png.getPath());
		return startDrawing(2);
	}

	/**
	 * A new drawing screen of the given drawing_type. The drawing type is static, and only leaving
	 * through the cancel dialog sets it back to 1, so it is set to 1 first, as on a first start.
	 */
	public static DrawingActivity startDrawing(int type) {
		DrawingActivity.currentDrawingType = 1;
		return Robolectric.buildActivity(DrawingActivity.class, new Intent().putExtra("drawing_type", type)).setup().get();
	}

	/** The saved pixel under screen point x, y (the picture is the screen scaled). */
	public static int pixel(View view, Bitmap saved, int x, int y) {
		float scale = saved.getWidth() / (float) view.getResources().getDisplayMetrics().widthPixels;
		return saved.getPixel((int) (x * scale), (int) (y * scale));
	}
}
