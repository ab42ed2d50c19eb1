/*
 * Shows a grid of Facebook friends passed in by the launching intent and turns a chosen friend's
 * photo into the image for DrawingActivity. A grid tap opens that friend's albums, and the see-all
 * button opens the full friend list when the network is up. Either screen returns a "path" that is
 * fetched on a worker thread, written to the SD card, stored as the recent image and sent to a
 * crop screen. The crop result, or on cancel the uncropped download, is stored again, and
 * DrawingActivity starts while this screen finishes. realPath and picDrawingType carry state from
 * the download to the crop result.
 */
package com.taldetor.android.photo.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.taldetor.android.L;
import com.taldetor.android.PhotoContext;
import com.taldetor.android.R;
import com.taldetor.android.SinContext;
import com.taldetor.android.photo.DrawingActivity;
import com.taldetor.android.photo.adapter.Image;
import com.taldetor.android.photo.adapter.ImageAdapter;
import com.taldetor.android.photo.adapter.ImageDisplayer;
import com.taldetor.android.photo.adapter.ImageReceivedCallback;
import com.taldetor.android.photo.crop.CropImage;
import com.taldetor.android.photo.crop.CropImageVer3;
import com.taldetor.android.preference.AppPreferenceManager;
import com.taldetor.android.util.FileUtils;
import com.taldetor.android.util.NetUtils;
import com.taldetor.android.util.ReflectionUtils;
import com.taldetor.android.util.Utils;
import com.taldetor.facebook.FacebookFriendsActivity;
import com.taldetor.facebook.FacebookFriendsAlbumsActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FacebookRandomFriendsDialogActivity extends Activity implements ImageReceivedCallback {
	/**
	 * Request codes tell the three sub-activities apart in onActivityResult; the two Facebook
	 * codes share one handler.
	 */
	private static final int REQUEST_GET_FRIEND_PHOTOS = 5;
	private static final int REQUEST_GET_PICTURE_FROM_FACEBOOK_FRIENDS = 6;
	private static final int REQUEST_CROP_IMAGE = 9;
	/**
	 * DIALOG_ERROR_NETWORK is an id for showDialog, while DRAWING_FROM_FACEBOOK is the
	 * drawing_type value sent to DrawingActivity. The two are unrelated despite both being ints.
	 */
	private static final int DIALOG_ERROR_NETWORK = 1;
	private static final int DRAWING_FROM_FACEBOOK = 2;

	private String[] friendIds = null;
	private String[] friendNames = null;
	private String[] friendPictures = null;

	/**
	 * Set to DRAWING_FROM_FACEBOOK once a download is written; stays 0 until then.
	 */
	private int picDrawingType = 0;

	/**
	 * Path of the downloaded file, reused when the crop is cancelled so the uncropped image still
	 * reaches the drawing screen.
	 */
	private String realPath = null;

	private AppPreferenceManager pm = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_fb_random_friends);
		pm = new AppPreferenceManager(this);
		
		Button seeAllFriendsButton = (Button) findViewById(R.id.allFriendsButtonId);
		seeAllFriendsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SinContext.trackEvent("clicks", "facebook_random_friends_see_all", "clicked");
				getFacebookFriends();
			}
		});
		
		// The three arrays are read by the same index, here and in the click handler. Each must be
		// at least as long as friendIds.
		Bundle extras = getIntent().getExtras();
		friendIds = extras.getStringArray("friendIds");
		friendNames = extras.getStringArray("friendNames");
		friendPictures = extras.getStringArray("friendPictures");

		GridView fbFriendsGrid = (GridView) findViewById(R.id.fbFriendsGrid);

		// The adapter gets the item count up front, then one Image per friend holding the picture
		// URL and name.
		ImageAdapter iAdapter = new ImageAdapter(this, this, friendIds.length, R.layout.fb_random_adapter_item, -1);

		for (int i = 0; i < friendIds.length; i++) {
			Image icon = new Image();
			icon.setImageUrl(friendPictures[i]);
			icon.setImageTitle(friendNames[i]);
			iAdapter.addItem(icon);
		}

		fbFriendsGrid.setAdapter(iAdapter);

		fbFriendsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// position indexes straight into the arrays, so grid order must match array order.
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				SinContext.trackEvent("clicks", "facebook_random_friends_item", "clicked");
				Intent i = new Intent(FacebookRandomFriendsDialogActivity.this, FacebookFriendsAlbumsActivity.class);
				i.putExtra("direct", true);
				i.putExtra("fbFriendId", friendIds[position]);
				i.putExtra("fbSelectedFriendName", friendNames[position]);
				i.putExtra("fbSelectedFriendImageUrl", friendPictures[position]);
				startActivityForResult(i, REQUEST_GET_FRIEND_PHOTOS);
			}
		});
	}
	
	/**
	 * Without a network, the error dialog appears instead. runOnUiThread runs it at once when
	 * already on the UI thread, as when called from the click handler.
	 */
	private void getFacebookFriends() {
		if (NetUtils.isNetworkAvailable(this)) {
			Intent i = new Intent(FacebookRandomFriendsDialogActivity.this, FacebookFriendsActivity.class);
			i.putExtra("fbAppId", getString(R.string.facebook_app_id));
			i.putExtra("useAuth", true);
			startActivityForResult(i, REQUEST_GET_PICTURE_FROM_FACEBOOK_FRIENDS);
		} else {
			Log.d(L.LOGTAG, "Network error occurred");
			runOnUiThread(new Runnable() {
				public void run() {
					showDialog(DIALOG_ERROR_NETWORK);
				}
			});
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
			case DIALOG_ERROR_NETWORK: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				builder.setMessage(R.string.msg_error_downloading);

				dialog = builder.create();

				dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

				dialog.setCanceledOnTouchOutside(true);

				break;
			}

			default:
				dialog = super.onCreateDialog(id);

				break;
		}

		return dialog;
	}

	/**
	 * The path is stored first because openCropImage reads it back from PhotoContext rather than
	 * taking it as an argument. Cropped images go straight to drawing; uncropped ones go to the
	 * crop screen.
	 */
	private void startActivityFor(String path, boolean isCropped) {
		setData(path);
		if(isCropped) {
			startDrawingActivity(picDrawingType);
		}else{
			openCropImage();
		}
	}

	private void startDrawingActivity(int drawingType) {
		Intent intent = new Intent(FacebookRandomFriendsDialogActivity.this, DrawingActivity.class);
		intent.putExtra("drawing_type", drawingType);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Picks the crop activity by API level. It asks for a scaled 600 by 600 result with face
	 * detection on and the stored image orientation.
	 */
	private void openCropImage() {
		Intent intent;
		if(ReflectionUtils.isApiLessThan4()) {
			intent = new Intent(FacebookRandomFriendsDialogActivity.this, CropImageVer3.class);
		}else{ 
			intent = new Intent(FacebookRandomFriendsDialogActivity.this, CropImage.class);
		}
		intent.putExtra("imagePath", PhotoContext.getContext().getRecentImagePath());
		intent.putExtra("noFaceDetection", false);
		intent.putExtra("degree", PhotoContext.getContext().getImageOrientation());
		intent.putExtra("scale", true);
		intent.putExtra("width", 600);
		intent.putExtra("height", 600);
		startActivityForResult(intent, REQUEST_CROP_IMAGE);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results are handled in this block; a cancelled crop is handled below.
		if(resultCode==RESULT_OK) {
			if (requestCode == REQUEST_GET_FRIEND_PHOTOS || requestCode == REQUEST_GET_PICTURE_FROM_FACEBOOK_FRIENDS) {
				if (!FileUtils.isSdcardAvailable()) {
					Utils.showToastShort(this, "No SD card Available!");
					return;
				}
				
				SinContext.trackPageView("use_pic_from_facebook_random_friends");
				
				// The friend screens return a URL under "path". The file is named by the signer's
				// signature of that string and written under the recent directory.
				final String fileName = data.getExtras().getString("path");
				// The download runs off the UI thread.
				new Thread() {
					@Override
					public void run() {
						try {
							InputStream is = NetUtils.fetch(fileName);
							File f = FileUtils.writeSdCard(getString(R.string.resent_dir), SinContext.getContext().getSigner().getSignature(fileName), is);
							// If nothing was written, or the fetch throws, the dialog stays open and says so.
							if(f!=null) {
								// These fields are written on the worker thread and read later
								// when the crop result arrives. startActivityFor is called from
								// this worker thread.
								realPath = f.getPath();
								picDrawingType = DRAWING_FROM_FACEBOOK;
								startActivityFor(realPath, false);
							} else {
								Utils.showToastShort(FacebookRandomFriendsDialogActivity.this, R.string.msg_error_cannot_save_file);
							}
						} catch (IOException e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								public void run() {
									showDialog(DIALOG_ERROR_NETWORK);
								}
							});
						}
					}
				}.start();
			}
			// A successful crop returns the cropped file's path, which replaces the recent image
			// before drawing starts.
			if(requestCode == REQUEST_CROP_IMAGE) {
				String path = data.getExtras().getString("path");
				startActivityFor(path, true);
			}
		}
		// A cancelled crop falls back to realPath, the uncropped download saved before the crop
		// launched, so drawing still opens.
		if(resultCode==RESULT_CANCELED && requestCode == REQUEST_CROP_IMAGE) {
			startActivityFor(realPath, true);
		}
	}
	
	/**
	 * Keeps the in-memory PhotoContext and the persisted preference pointing at the same path.
	 */
	private void setData(String path) {
		PhotoContext.getContext().setRecentImagePath(path);
		pm.storeRecentImagePath(path);
	}

	/**
	 * Runs the displayer on the UI thread, so the adapter can hand over images from whichever
	 * thread delivers them.
	 */
	public void onImageReceived(ImageDisplayer imageDisplayer) {
		runOnUiThread(imageDisplayer);
	}
}
