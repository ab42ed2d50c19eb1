package com.taldetor.facebook;

import static com.taldetor.facebook.FacebookDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The session rules the Facebook jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class FacebookSessionTest {

	@Before
	public void setUp() {
		start();
	}

	/** A kept token that the Graph API refuses is forgotten and the listener hears onSessionInvalid. */
	@Test
	public void refusedTokenMeansSessionInvalid() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FacebookSession.storeAccessToken(activity, appId(), "expired-token");
		StringBuilder heard = new StringBuilder();
		FacebookGetRandomFriends friends = new FacebookGetRandomFriends(activity, appId());
		friends.setFacebookSessionListener(new FacebookSessionListener() {
			public void onSessionValid() {
				heard.append("valid");
			}

			public void onSessionInvalid() {
				heard.append("invalid");
			}
		});
		// The assertions follow with no wait, so the listener must have been told by the time
		// getRandomFriends returns.
		friends.getRandomFriends();

		assertEquals("invalid", heard.toString());
		assertNull(FacebookSession.getAccessToken(activity, appId()));
	}

	/** Closing the sign-in dialog ends the photo screen with RESULT_CANCELED. */
	@Test
	public void cancelledSignInReturnsCanceled() {
		Activity photos = Robolectric.buildActivity(FacebookMainScreenActivity.class, new Intent().putExtra("fbAppId", appId())).setup().get();
		// No token is kept, so the latest dialog is taken to be the sign-in one; idling runs its
		// cancel handling.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(photos.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(photos).getResultCode());
	}
}
