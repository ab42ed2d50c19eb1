/*
 * Shows the photos of one Picasa album in a grid and returns the URL of the photo the user taps.
 * onCreate needs an albumId extra, shows a cancelable progress dialog and starts a background
 * thread that runs getAlbumPhotos. That method fetches the album feed, fills a PicasaAdapter, and
 * hands all UI work back through runOnUiThread. The screen finishes with RESULT_OK and a path
 * extra after a tap, with RESULT_EMPTY_ALBUM when the feed has no photo list, or with a toast
 * after an IOException.
 */
package com.taldetor.android.picasa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.taldetor.android.L;
import com.taldetor.android.picasa.adapter.ImageActivity;
import com.taldetor.android.picasa.adapter.PicasaAdapter;
import com.taldetor.android.picasa.model.AlbumFeed;
import com.taldetor.android.picasa.model.PhotoEntry;
import com.taldetor.android.picasa.model.PicasaItem;
import com.taldetor.android.picasa.model.PicasaUrl;
import com.taldetor.android.util.Utils;

import java.io.IOException;

public class PicasaAlbumPhotosActivity extends ImageActivity {
	
	private static final String TAG = "PicasaAlbumPhotosActivity - ";
	private GridView picasaGridView;
	private TextView picasaUser;
	private PicasaAdapter picasaAdapter;
	private ProgressDialog progressDialog = null;
	private String albumId = "";
	private String albumTitle = "";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        Intent intent = getIntent();
		// albumId is mandatory: without it onCreate throws IllegalStateException.
		if (intent.hasExtra("albumId")) {
			albumId = intent.getStringExtra("albumId");
			L.d(TAG, "onCreate() - albumId: " + albumId);
			if (intent.hasExtra("albumTitle")) {
				albumTitle = intent.getStringExtra("albumTitle");
				L.d(TAG, "onCreate() - albumTitle: " + albumTitle);
			}else{
				// Throws and catches at once only to log a stack trace; the screen still loads,
				// and the header later falls back to the feed author's name.
				try {
					throw new IllegalStateException();
				} catch (Exception e) {
					L.d(TAG, "album title is empty");
					e.printStackTrace();
				}
				
			}
		}else{
			throw new IllegalStateException();
		}
        
        setContentView(R.layout.picasa_main_layout);
        
        //initialize widgets
        this.picasaGridView = (GridView) findViewById(R.id.picasa_gridview);
        this.picasaUser = (TextView) findViewById(R.id.picasa_user_name);

        //load album photos
        progressDialog = ProgressDialog.show( this, "", "Loading Photos, please wait...", true, true, 
        		new DialogInterface.OnCancelListener() {
					// Cancelling the dialog, for example with back, closes the screen.
					@Override
					public void onCancel(final DialogInterface dialog) {
						L.d(TAG, " Loading Photos canceled.");
						finish();
					}
				});
        
        // The feed is fetched off the UI thread, since Android doesn't allow network calls on the
        // main thread.
        Thread t = new Thread(new Runnable() {
            public void run() {
            	getAlbumPhotos();
            }
        });
        t.start();
    }
    
	public void getAlbumPhotos() {
		final PicasaUrl url = PicasaUrl.relativeToRoot("feed/api/user/default/albumid/" + albumId);
		try {
			final AlbumFeed albumFeed = AlbumFeed.executeGet(PicasaContext.getContext().getTransport(), url);
			// A null photo list is treated as an empty album and reported to the caller with
			// RESULT_EMPTY_ALBUM.
			if(albumFeed.photos!=null)
			{	
				// Items are built on this background thread; the adapter is attached to the grid
				// only inside runOnUiThread.
				picasaAdapter = new PicasaAdapter(PicasaAlbumPhotosActivity.this, this, false, albumFeed.photos.size());
				for (PhotoEntry photo : albumFeed.photos) {
					PicasaItem picasaImageItem_big = new PicasaItem();
					picasaImageItem_big.setId(photo.photoId);
					picasaImageItem_big.setTitle(photo.title);
					// Each item keeps the thumbnail URL for the grid and the full content URL,
					// which is what a tap returns.
					picasaImageItem_big.setThumb(photo.mediaGroup.thumbnail.url);
					picasaImageItem_big.setUrl(photo.mediaGroup.content.url);
					picasaAdapter.addItem(picasaImageItem_big);
				}
				runOnUiThread(new Runnable() {
					public void run() {
						// The intent's title is shown when non-empty; otherwise the feed author's
						// name is.
						picasaUser.setText(!TextUtils.isEmpty(albumTitle) ? albumTitle : albumFeed.author.name);					    
					    picasaGridView.setAdapter(picasaAdapter);
					    picasaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Intent intent = new Intent();
								// position indexes the adapter's items in feed order, so the
								// tapped photo's full-size URL goes back to the caller under path.
								intent.putExtra("path", picasaAdapter.items.get(position).getUrl());
								setResult(Activity.RESULT_OK, intent);
								finish();
							}
						});						
					    // Checked because the dialog may already be gone after a cancel.
					    if (progressDialog != null && progressDialog.isShowing())
							progressDialog.dismiss();
					}
				});
				
				
			}else{
				runOnUiThread(new Runnable() {
					public void run() {
						if (progressDialog != null && progressDialog.isShowing())
							progressDialog.dismiss();
						Intent intent = new Intent();
						setResult(PicasaAuthAndAlbumsActivity.RESULT_EMPTY_ALBUM, intent);
						finish();
					}
				});
				
			}
		} catch (IOException e) {
			// The album list stays; this screen closes and says the photos could not be had.
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					Utils.showToastShort(PicasaAlbumPhotosActivity.this, R.string.msg_error_downloading);
					finish();
				}
			});
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the key on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
    

}
