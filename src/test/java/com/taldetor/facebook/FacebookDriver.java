package com.taldetor.facebook;

import static com.taldetor.android.photo.Driver.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import com.taldetor.android.photo.adapter.Image;
import com.taldetor.android.photo.drawingpro2.FirstActivity;
import com.taldetor.android.photo.drawingpro2.FirstActivityPRO;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.FacebookGraph;

/** Drives the Facebook screens the way a user does, with the Graph stand-in running. */
final class FacebookDriver {

	private FacebookDriver() {
	}

	static String appId() {
		return RuntimeEnvironment.getApplication().getString(R.string.facebook_app_id);
	}

	static void start() {
		FacebookGraph.start();
		FacebookGraph.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FirstActivity.isKidModeActive = false;
	}

	/** As if the user had signed in earlier: a token the stand-in issued, kept by the app. */
	static String signedIn() {
		String token = FacebookGraph.issueToken(appId());
		FacebookSession.storeAccessToken(RuntimeEnvironment.getApplication(), appId(), token);
		return token;
	}



	/** The next screen of that class that the activity starts (others it started are passed over). */
	static IntentForResult awaitStarted(Activity activity, Class<?> screen) throws Exception {
		IntentForResult[] found = new IntentForResult[1];
		waitUntil(() -> {
			IntentForResult next;
			while (found[0] == null && (next = shadowOf(activity).getNextStartedActivityForResult()) != null)
				if (next.intent.getComponent() != null && screen.getName().equals(next.intent.getComponent().getClassName()))
					found[0] = next;
			return found[0] != null;
		});
		return found[0];
	}

	static <T extends Activity> T open(Class<T> screen, IntentForResult request) {
		return Robolectric.buildActivity(screen, request.intent).setup().get();
	}

	/** Taps the first item the grid shows that matches, once it shows one. */
	static void tap(Activity activity, int gridId, Predicate<Image> which) throws Exception {
		GridView grid = (GridView) activity.findViewById(gridId);
		int[] position = { -1 };
		waitUntil(() -> {
			for (int i = (grid.getAdapter() == null ? 0 : grid.getAdapter().getCount()) - 1; i >= 0; i--)
				if (which.test((Image) grid.getAdapter().getItem(i)))
					position[0] = i;
			return position[0] >= 0;
		});
		grid.performItemClick(grid.getAdapter().getView(position[0], null, grid), position[0], position[0]);
	}

	static void tap(Activity activity, int gridId, String title) throws Exception {
		tap(activity, gridId, image -> title.equals(image.getImageTitle()));
	}

	/** A read of the Graph stand-in, as another Facebook client would make it. */
	static JSONObject graph(String path, String token) throws Exception {
		try (InputStream in = new URL("https://graph.facebook.com/" + path + "?access_token=" + token).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Hands the finished screen's result back to the one that started it. */
	static void deliver(Activity to, IntentForResult request, Activity from) throws Exception {
		waitUntil(from::isFinishing);
		shadowOf(to).receiveResult(request.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
