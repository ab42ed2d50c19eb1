// Starts the program the way a user starts it here: the stand-ins first, then FirstActivity in
// Robolectric, playing Android's part of starting the screens it asks for and handing their results
// back. Prints which screen or dialog shows and saves a PNG of it as target/start-screen.png.
// Not a test (no "Test" in its name, so the test run skips it); run it with
//   mvn -B -q test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.taldetor.android.photo.drawingpro2.FirstActivity;
import com.taldetor.android.photo.drawingpro2.FirstActivityPRO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

	@Test
	public void start() throws Exception {
		ContentHosts.start();
		FacebookGraph.start();
		FlickrHost.start();
		PicasaHost.start();
		GoogleAccounts.signIn(RuntimeEnvironment.getApplication());
		StoreLicensing.start();
		MediaStoreProvider.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		IntentForResult check = shadowOf(first).getNextStartedActivityForResult();
		FirstActivityPRO pro = Robolectric.buildActivity(FirstActivityPRO.class, check.intent).setup().get();
		for (int i = 0; i < 400 && !pro.isFinishing(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(first).receiveResult(check.intent, shadowOf(pro).getResultCode(), shadowOf(pro).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();

		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing())
			dialog = null;
		System.out.println("Screen: " + first.getClass().getSimpleName() + (first.isFinishing() ? " (finishing)" : ""));
		if (dialog instanceof AlertDialog) {
			AlertDialog alert = (AlertDialog) dialog;
			System.out.println("Dialog: " + shadowOf(alert).getTitle() + " - " + shadowOf(alert).getMessage());
			for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE }) {
				Button button = alert.getButton(which);
				if (button != null && button.getVisibility() == View.VISIBLE)
					System.out.println("  [" + button.getText() + "]");
			}
		}
		File png = new File("target/start-screen.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			screenshot(first, dialog).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the screen: " + png.getAbsolutePath());
	}

	/** The screen's window with the dialog's window drawn centred over it, dimmed behind. */
	private static Bitmap screenshot(Activity activity, Dialog dialog) {
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		if (dialog != null) {
			View window = dialog.getWindow().getDecorView();
			canvas.drawColor(0x99000000);
			canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		return bitmap;
	}
}
