package com.taldetor.facebook;

import static com.taldetor.android.photo.Driver.pastTheCheck;
import static com.taldetor.android.photo.Driver.waitUntil;
import static com.taldetor.facebook.FacebookDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.taldetor.android.photo.crop.CropImage;
import com.taldetor.android.photo.dialog.SocialDialogActivity;
import com.taldetor.android.photo.drawingpro2.FirstActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubs.FacebookSignIn;

/** Pictures from Facebook drawn on from the menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacebookPicturesTest {

	@Before
	public void setUp() {
		start();
	}

	/** The picture FirstActivity downloaded and hands to the crop screen. */
	private static Bitmap croppedPicture(FirstActivity first) throws Exception {
		// awaitStarted skips whatever else FirstActivity started; decoding the file named by
		// imagePath shows that the download was saved as a readable image.
		IntentForResult toCrop = awaitStarted(first, CropImage.class);
		return BitmapFactory.decodeFile(toCrop.intent.getStringExtra("imagePath"));
	}

	/** "fbPhotos" -> sign-in -> the user's own photos -> the picked one reaches the crop screen. */
	@Test
	public void ownPhotoReachesTheCrop() throws Exception {
		FirstActivity first = pastTheCheck(null);
		first.findViewById(R.id.start_button_draw_on_pic).performClick();
		IntentForResult toSocial = awaitStarted(first, SocialDialogActivity.class);
		SocialDialogActivity social = open(SocialDialogActivity.class, toSocial);
		social.findViewById(R.id.select_from_fb).performClick();
		deliver(first, toSocial, social);

		IntentForResult toFacebook = awaitStarted(first, FacebookMainScreenActivity.class);
		FacebookMainScreenActivity photos = open(FacebookMainScreenActivity.class, toFacebook);
		assertTrue(FacebookSignIn.approve());
		tap(photos, R.id.gridview, "Hills");
		deliver(first, toFacebook, photos);

		Bitmap picture = croppedPicture(first);
		assertEquals(480, picture.getWidth());
		assertEquals(640, picture.getHeight());
		assertEquals(Color.parseColor("#55aa33"), picture.getPixel(5, 5));
	}

	/** Friends button -> a friend -> an album -> a photo -> the crop screen. */
	@Test
	public void friendsPhotoReachesTheCrop() throws Exception {
		FirstActivity first = pastTheCheck(null);
		first.findViewById(R.id.andraw_friends_click_id).performClick();
		IntentForResult toFriends = awaitStarted(first, FacebookFriendsActivity.class);
		FacebookFriendsActivity friends = open(FacebookFriendsActivity.class, toFriends);
		assertTrue(FacebookSignIn.approve());
		tap(friends, R.id.gridview, "Maya Cohen");

		IntentForResult toAlbums = awaitStarted(friends, FacebookFriendsAlbumsActivity.class);
		FacebookFriendsAlbumsActivity albums = open(FacebookFriendsAlbumsActivity.class, toAlbums);
		tap(albums, R.id.gridview, "City");
		// Both taps are on the same grid: the first opens the album, and the second waits inside
		// tap until its photos replace the albums.
		tap(albums, R.id.gridview, "Bridge");
		// Results go back innermost first, because deliver waits for each sender to finish and the
		// friends screen is the sender of the second call.
		deliver(friends, toAlbums, albums);
		deliver(first, toFriends, friends);

		Bitmap picture = croppedPicture(first);
		assertEquals(640, picture.getWidth());
		assertEquals(Color.parseColor("#886644"), picture.getPixel(5, 5));
	}
}
