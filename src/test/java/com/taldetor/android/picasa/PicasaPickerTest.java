package com.taldetor.android.picasa;

import static com.taldetor.android.photo.Driver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


import stubs.GoogleAccounts;

@RunWith(RobolectricTestRunner.class)
public class PicasaPickerTest {

	private PicasaAuthAndAlbumsActivity albums;

	@Before
	public void signIn() throws Exception {
		GoogleAccounts.signIn(RuntimeEnvironment.getApplication());
		albums = Robolectric.buildActivity(PicasaAuthAndAlbumsActivity.class, new Intent().putExtra("method", "get")).setup().get();
	}


	private static void tap(GridView grid, int position) throws Exception {
		waitUntil(() -> grid.getAdapter() != null);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** Opens the album at position in PicasaAlbumPhotosActivity, taps a photo if any, and hands the result back. */
	private void pickFromAlbum(int album, int photo) throws Exception {
		tap((GridView) albums.findViewById(R.id.picasa_gridview), album);
		ShadowActivity.IntentForResult started = shadowOf(albums).getNextStartedActivityForResult();
		PicasaAlbumPhotosActivity photos = Robolectric.buildActivity(PicasaAlbumPhotosActivity.class, started.intent).setup().get();
		if (photo >= 0)
			tap((GridView) photos.findViewById(R.id.picasa_gridview), photo);
		waitUntil(photos::isFinishing);
		shadowOf(albums).receiveResult(started.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
	}

	/** Account, albums, an album's photos; the tapped photo's full-size URL comes back as "path". */
	@Test
	public void pickedPhotoComesBackAsPath() throws Exception {
		pickFromAlbum(0, 1);

		assertEquals(Activity.RESULT_OK, shadowOf(albums).getResultCode());
		assertEquals("https://lh3.googleusercontent.com/5902/Dunes.jpg", shadowOf(albums).getResultIntent().getStringExtra("path"));
	}

	/** An album without photos says so, and the album list stays. */
	@Test
	public void emptyAlbumSaysSo() throws Exception {
		pickFromAlbum(1, -1);

		assertEquals(albums.getString(R.string.picasa_empty_album), ShadowToast.getTextOfLatestToast());
		assertFalse(albums.isFinishing());
	}

	/** An album whose feed can't be had (gone since the list came) closes with a message, and the album list stays. */
	@Test
	public void albumThatFailsToLoadSaysSo() throws Exception {
		tap((GridView) albums.findViewById(R.id.picasa_gridview), 0);
		ShadowActivity.IntentForResult started = shadowOf(albums).getNextStartedActivityForResult();
		PicasaAlbumPhotosActivity photos = Robolectric.buildActivity(PicasaAlbumPhotosActivity.class, started.intent.putExtra("albumId", "5899")).setup().get();
		waitUntil(photos::isFinishing);
		shadowOf(albums).receiveResult(started.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());

		assertEquals(albums.getString(R.string.msg_error_downloading), ShadowToast.getTextOfLatestToast());
		assertFalse(albums.isFinishing());
	}
}
