/*
 * Runs in three stages across threads. onCreate asks AccountManager for a token for the first
 * Google account. The callback stores the token in the shared PicasaContext and starts a worker
 * thread. On that thread, getAlbums fetches the album feed and posts the grid setup back to the UI
 * thread. A cancellable progress dialog covers the wait, and a failure goes through close(). Album
 * picks return through onActivityResult, which passes a chosen photo back to this activity's
 * caller.
 */
package com.taldetor.android.picasa;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldetor.android.L;
import com.taldetor.android.picasa.adapter.ImageActivity;
import com.taldetor.android.picasa.adapter.PicasaAdapter;
import com.taldetor.android.picasa.model.AlbumFeed;
import com.taldetor.android.picasa.model.PhotoEntry;
import com.taldetor.android.picasa.model.PicasaItem;
import com.taldetor.android.picasa.model.PicasaUrl;

import java.io.IOException;

/**
 * Signs in with the phone's first Google account (auth token type "lh2") and lists the user's
 * albums; an album opens PicasaAlbumPhotosActivity, whose picked "path" is handed back with
 * RESULT_OK. Extra "method": "get".
 */
public class PicasaAuthAndAlbumsActivity extends ImageActivity {

	private static final String TAG = "PicasaAuthAndAlbumsActivity - ";
	private static final String AUTH_TOKEN_TYPE = "lh2";
	/**
	 * Tells the album-photos result apart from any other result in onActivityResult.
	 */
	private static final int REQUEST_ALBUM_PHOTOS = 1;
	// PicasaAlbumPhotosActivity's result when the album feed has no photos.
	static final int RESULT_EMPTY_ALBUM = 3;
	private GridView picasaGridView;
	private TextView picasaUser;
	private ProgressDialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.picasa_main_layout);
		picasaGridView = (GridView) findViewById(R.id.picasa_gridview);
		picasaUser = (TextView) findViewById(R.id.picasa_user_name);
		L.d(TAG, "onCreate() - method: " + getIntent().getStringExtra("method"));

		AccountManager manager = AccountManager.get(this);
		Account[] accounts = manager.getAccountsByType("com.google");
		// Without an account, the activity ends before any dialog or request.
		if (accounts.length == 0) {
			Toast.makeText(this, "No Google account on this phone", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Cancelable, so the back key ends the whole activity along with the pending load.
		progressDialog = ProgressDialog.show(this, "", "Loading Albums, please wait...", true, true,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
		// Passing the activity lets AccountManager show its own prompt if one is needed; with a
		// null handler the callback runs on the main thread.
		manager.getAuthToken(accounts[0], AUTH_TOKEN_TYPE, null, this, new AccountManagerCallback<Bundle>() {
			public void run(AccountManagerFuture<Bundle> future) {
				try {
					// getResult throws when the request fails or is cancelled, and the catch below
					// then closes the screen.
					PicasaContext.getContext().setAuthToken(future.getResult().getString(AccountManager.KEY_AUTHTOKEN));
					// The feed request blocks on the network, so it runs off the main thread.
					new Thread(new Runnable() {
						public void run() {
							getAlbums();
						}
					}).start();
				} catch (Exception e) {
					e.printStackTrace();
					close();
				}
			}
		}, null);
	}

	private void getAlbums() {
		try {
			// Album entries have the shape of photo entries: gphoto:id is the album id, the
			// thumbnail is the album cover.
			final AlbumFeed feed = AlbumFeed.executeGet(PicasaContext.getContext().getTransport(),
					PicasaUrl.relativeToRoot("feed/api/user/default?kind=album"));
			final PicasaAdapter adapter = new PicasaAdapter(this, this, true, feed.photos != null ? feed.photos.size() : 0);
			if (feed.photos != null) {
				for (PhotoEntry album : feed.photos) {
					PicasaItem item = new PicasaItem();
					item.setId(album.photoId);
					item.setTitle(album.title);
					item.setThumb(album.mediaGroup.thumbnail.url);
					adapter.addItem(item);
				}
			}
			runOnUiThread(new Runnable() {
				public void run() {
					picasaUser.setText(feed.author.name);
					picasaGridView.setAdapter(adapter);
					picasaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							PicasaItem album = adapter.items.get(position);
							Intent intent = new Intent(PicasaAuthAndAlbumsActivity.this, PicasaAlbumPhotosActivity.class);
							intent.putExtra("albumId", album.getId());
							intent.putExtra("albumTitle", album.getTitle());
							startActivityForResult(intent, REQUEST_ALBUM_PHOTOS);
						}
					});
					// The dialog may already be gone, so it is dismissed only while it is still
					// showing.
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			close();
		}
	}

	/**
	 * Called from both the token callback and the worker thread, so the dialog and finish calls
	 * are posted to the UI thread.
	 */
	private void close() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_ALBUM_PHOTOS) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			// The photo activity's intent is forwarded unchanged, so its "path" extra reaches this
			// activity's caller.
			setResult(Activity.RESULT_OK, data);
			finish();
		} else if (resultCode == RESULT_EMPTY_ALBUM) {
			Toast.makeText(this, R.string.picasa_empty_album, Toast.LENGTH_SHORT).show();
		}
	}
}
