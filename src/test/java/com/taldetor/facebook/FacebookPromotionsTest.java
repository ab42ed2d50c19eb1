package com.taldetor.facebook;

import static com.taldetor.android.photo.Driver.pastTheCheck;
import static com.taldetor.android.photo.Driver.waitUntil;
import static com.taldetor.facebook.FacebookDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.taldetor.android.L;
import com.taldetor.android.photo.crop.CropImage;
import com.taldetor.android.photo.dialog.FacebookLoginDialogActivity;
import com.taldetor.android.photo.dialog.FacebookRandomFriendsDialogActivity;
import com.taldetor.android.photo.drawingpro2.FirstActivity;
import com.taldetor.android.preference.AppPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import stubs.FacebookGraph;
import stubs.FacebookSignIn;

/** The Facebook promotions FirstActivity shows by visit count. */
@RunWith(RobolectricTestRunner.class)
public class FacebookPromotionsTest {

	private static final String LIKE_PAGE = "http://promo-site.example/android/photo/andrawing/fblike.html";

	@Before
	public void setUp() {
		start();
	}

	/** FirstActivity on this visit. */
	private static FirstActivity visit(int count) throws Exception {
		// The loop tops the stored count up to count - 1 from whatever is already stored, so a
		// second visit in the same test adds only the difference; visit(1) stores nothing.
		AppPreferenceManager pm = new AppPreferenceManager(RuntimeEnvironment.getApplication());
		while (pm.getVisitsCount() < count - 1)
			pm.storeVisitsCount();
		return pastTheCheck(null);
	}

	private static boolean likePageOpened(Activity first) {
		boolean opened = false;
		// Every started intent is taken off the queue and each one is checked, so a later call
		// sees only what was started since.
		for (Intent next = shadowOf(first).getNextStartedActivity(); next != null; next = shadowOf(first).getNextStartedActivity())
			opened |= Intent.ACTION_VIEW.equals(next.getAction()) && LIKE_PAGE.equals(String.valueOf(next.getData()));
		return opened;
	}

	/** Signed in with 7 friends -> the random friends dialog -> a friend's photo -> the crop screen. */
	@Test
	public void randomFriendsPhotoReachesTheCrop() throws Exception {
		signedIn();
		FirstActivity first = visit(1);

		IntentForResult toDialog = awaitStarted(first, FacebookRandomFriendsDialogActivity.class);
		assertEquals(4, toDialog.intent.getStringArrayExtra("friendPictures").length);
		FacebookRandomFriendsDialogActivity dialog = open(FacebookRandomFriendsDialogActivity.class, toDialog);
		// tap keeps the lowest matching index, so a predicate that is true for all items taps the
		// first friend shown.
		tap(dialog, R.id.fbFriendsGrid, friend -> true);
		IntentForResult toAlbums = awaitStarted(dialog, FacebookFriendsAlbumsActivity.class);
		FacebookFriendsAlbumsActivity albums = open(FacebookFriendsAlbumsActivity.class, toAlbums);
		// The friend is not known in advance, so the two lists on this grid are told apart by
		// content: albums carry no image address, while photos do.
		tap(albums, R.id.gridview, album -> album.getImageUrl() == null);
		tap(albums, R.id.gridview, photo -> photo.getImageUrl() != null);
		deliver(dialog, toAlbums, albums);

		IntentForResult toCrop = awaitStarted(dialog, CropImage.class);
		assertTrue(BitmapFactory.decodeFile(toCrop.intent.getStringExtra("imagePath")).getWidth() > 0);
	}

	/** Signed out on visit 3 -> the sign-in prompt -> "log in" -> FacebookMainScreenActivity returns a "path". */
	@Test
	public void signInPromptLeadsToOwnPhotos() throws Exception {
		// There is no signedIn() call here, so no token is kept for this visit.
		FirstActivity first = visit(3);

		IntentForResult toPrompt = awaitStarted(first, FacebookLoginDialogActivity.class);
		FacebookLoginDialogActivity prompt = open(FacebookLoginDialogActivity.class, toPrompt);
		prompt.findViewById(R.id.button_okId).performClick();
		deliver(first, toPrompt, prompt);

		IntentForResult toFacebook = awaitStarted(first, FacebookMainScreenActivity.class);
		FacebookMainScreenActivity photos = open(FacebookMainScreenActivity.class, toFacebook);
		assertTrue(FacebookSignIn.approve());
		tap(photos, R.id.gridview, "Beach");
		// This result is read straight from the finished screen instead of being delivered to
		// FirstActivity.
		waitUntil(photos::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
		assertEquals("https://fbcdn.example/n/3001.png", shadowOf(photos).getResultIntent().getStringExtra("path"));
	}

	/** On visit 4 the like page opens when the app's page is not liked; on visit 13, liked, it does not. */
	@Test
	public void likePageOpensOnlyWhenNotLiked() throws Exception {
		signedIn();
		FirstActivity first = visit(4);
		waitUntil(() -> likePageOpened(first));

		FacebookGraph.setLiked(appId(), true);
		FirstActivity again = visit(13);
		// The log line shows the like state was read; idling the main looper then runs whatever
		// that answer queued, so the check that no page opened comes after the app has decided.
		waitUntil(() -> ShadowLog.getLogsForTag(L.LOGTAG).stream().anyMatch(log -> log.msg.endsWith("app like is +++++++++++ true")));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!likePageOpened(again));
	}
}
