/*
 * Builds its action list in onCreate from the launching intent, keeping exports and labels in step
 * so a clicked row maps back to an action code. onItemClick dispatches that code: saving copies
 * the picture with FileUtils, sending opens a chooser, and either upload starts another screen for
 * a result that onActivityResult turns into a toast. Every action reads imageUri, taken from the
 * intent's data.
 */
package com.taldetor.android.ui.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.taldetor.android.L;
import com.taldetor.android.R;
import com.taldetor.android.flickr.webview.FlickrOAuth;
import com.taldetor.android.util.FileUtils;
import com.taldetor.android.util.NetUtils;
import com.taldetor.android.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The share screen that DrawingActivity opens by class name with the file:// URI of a copy of the
 * drawing. It lists the ways out that its extras configure: save to the SD card under subFolderName,
 * send by e-mail or another app (subject, body), upload to Facebook (fbAppId, appGalleryName,
 * fbAppName) and upload to Flickr (fApiKey, fApiSecret). The contact-photo and public-gallery
 * entries are switched off by showContactIcon and showPublicGallery and are not listed.
 */
public class SaveExportActivity extends Activity implements OnItemClickListener {

	/**
	 * Action codes kept in exports; they only need to differ, since row positions, not codes,
	 * index the list.
	 */
	private static final int EXPORT_SAVE = 0;
	private static final int EXPORT_SEND = 1;
	private static final int EXPORT_FACEBOOK = 2;
	private static final int EXPORT_FLICKR = 3;

	/**
	 * onActivityResult uses these to pick the success message.
	 */
	private static final int REQUEST_UPLOAD_TO_FACEBOOK = 1;
	private static final int REQUEST_UPLOAD_TO_FLICKR = 2;

	private Uri imageUri;
	/**
	 * Parallel lists: labels.get(i) is the row text for the action exports.get(i).
	 */
	private List<Integer> exports = new ArrayList<Integer>();
	private List<String> labels = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.sin_share_title);
		setContentView(R.layout.save_export_main_layout);

		Intent intent = getIntent();
		imageUri = intent.getData();
		// Only an orientation extra equal to ORIENTATION_LANDSCAPE locks landscape; a missing or
		// other value locks portrait.
		setRequestedOrientation(intent.getIntExtra("orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		addExport(EXPORT_SAVE, getString(R.string.sin_share_save_to_sd_card_title));
		addExport(EXPORT_SEND, getString(com.taldetor.android.photo.drawingpro2.R.string.sin_share_send_title));
		// Facebook is offered only when fbAppId is present and Flickr only when fApiKey is; e.g.
		// with just fApiKey the rows are save, send and Flickr at positions 0 to 2.
		if (intent.getStringExtra("fbAppId") != null) {
			addExport(EXPORT_FACEBOOK, getString(R.string.button_upload_facebook));
		}
		if (intent.getStringExtra("fApiKey") != null) {
			addExport(EXPORT_FLICKR, getString(com.taldetor.android.photo.drawingpro2.R.string.sin_share_upload_to_flickr_title));
		}

		ListView list = (ListView) findViewById(R.id.export_list_view);
		// The adapter shows labels as filled above, so every addExport call has to come before
		// this.
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.save_export_adapter_category_item_layout,
				R.id.export_category_item_text, labels));
		list.setOnItemClickListener(this);
	}

	/**
	 * Adds to both lists together so their indexes stay aligned.
	 */
	private void addExport(int export, String label) {
		exports.add(export);
		labels.add(label);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Goes through exports because positions shift when Facebook is not offered.
		switch (exports.get(position)) {
			case EXPORT_SAVE:
				saveToSdCard();
				break;
			case EXPORT_SEND:
				send();
				break;
			case EXPORT_FACEBOOK:
				// Starts the Facebook upload screen by class name, forwarding its settings and the
				// orientation from this screen's intent.
				upload(new Intent().setClassName(this, "com.taldetor.facebook.upload.UploadToFacebookActivity")
						.putExtra("fbAppId", getIntent().getStringExtra("fbAppId"))
						.putExtra("appGalleryName", getIntent().getStringExtra("appGalleryName"))
						.putExtra("fbAppName", getIntent().getStringExtra("fbAppName"))
						.putExtra("orientation", getIntent().getIntExtra("orientation", Configuration.ORIENTATION_PORTRAIT)),
						REQUEST_UPLOAD_TO_FACEBOOK);
				break;
			case EXPORT_FLICKR:
				// If FlickrOAuth is already in the task, the activities above it are cleared and
				// it receives this intent instead of a new instance starting; method tells it to
				// upload.
				upload(new Intent(this, FlickrOAuth.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
						.putExtra("fApiKey", getIntent().getStringExtra("fApiKey"))
						.putExtra("fApiSecret", getIntent().getStringExtra("fApiSecret"))
						.putExtra("method", "upload"),
						REQUEST_UPLOAD_TO_FLICKR);
				break;
		}
	}

	/**
	 * Asks for a file name, then copies the picture to <sd>/<subFolderName>/<name>.png. A name that
	 * is taken keeps the dialog open with a message.
	 */
	private void saveToSdCard() {
		if (!FileUtils.isSdcardAvailable()) {
			Utils.showToastShort(this, R.string.sin_share_sdcard_notavailable);
			return;
		}
		View view = LayoutInflater.from(this).inflate(R.layout.save_export_to_sd_card_layout, null);
		final EditText fileName = (EditText) view.findViewById(R.id.save_export_filename);
		// The suggested name is the last path segment without its extension, e.g. drawing.png
		// gives drawing; the segment is expected to contain a dot.
		String name = imageUri.getLastPathSegment();
		fileName.setText(name.substring(0, name.lastIndexOf('.')));

		// getButton returns a button only after show(), so its listener is replaced afterwards;
		// replacing it stops the automatic dismiss, which lets a taken name keep the dialog open.
		final AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.sin_share_save_to_sd_card_title)
				.setView(view)
				.setPositiveButton(R.string.button_save, null)
				.setNegativeButton(R.string.button_cancel, null)
				.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String folder = getIntent().getStringExtra("subFolderName");
				// The typed name is trimmed and always given .png, e.g. " sketch " becomes
				// sketch.png.
				String name = fileName.getText().toString().trim() + ".png";
				if (FileUtils.getFileFromSdCard(folder, name).exists()) {
					Utils.showToastShort(SaveExportActivity.this, R.string.msg_text_alredy_exists);
					return;
				}
				File file = null;
				try {
					// Reads the file behind imageUri's path; if it is missing, file stays null and
					// the error toast below is shown.
					file = FileUtils.writeSdCard(folder, name, new FileInputStream(imageUri.getPath()));
				} catch (FileNotFoundException e) {
					L.d("Picture to save not found: " + e);
				}
				if (file == null) {
					Utils.showToastShort(SaveExportActivity.this, R.string.msg_error_cannot_save_file);
				} else {
					Utils.showToastShort(SaveExportActivity.this, getString(R.string.sin_share_saved_in, file.getPath()));
					// Dismissed only on success, so after an error the user can change the name
					// and retry.
					dialog.dismiss();
				}
			}
		});
	}

	private void send() {
		// Shares the picture as a PNG stream, with the launching intent's subject and body extras
		// as subject and text.
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("image/png");
		send.putExtra(Intent.EXTRA_STREAM, imageUri);
		send.putExtra(Intent.EXTRA_SUBJECT, getIntent().getStringExtra("subject"));
		send.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("body"));
		startActivity(Intent.createChooser(send, getString(com.taldetor.android.photo.drawingpro2.R.string.sin_share_send_title)));
	}

	/**
	 * Both uploads read the picture's file path from "path" and need the network.
	 */
	private void upload(Intent intent, int requestCode) {
		// Without a connection nothing is started and only a toast is shown.
		if (NetUtils.isNetworkAvailable(this)) {
			// The path is added here, so both upload intents get it in one place.
			startActivityForResult(intent.putExtra("path", imageUri.getPath()), requestCode);
		} else {
			Utils.showToastLong(this, R.string.sin_share_network_error);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed uploads show nothing; any OK result that isn't Facebook's is
		// reported as Flickr's.
		if (resultCode == RESULT_OK) {
			Utils.showToastShort(this, requestCode == REQUEST_UPLOAD_TO_FACEBOOK
					? R.string.sin_share_upload_into_gallery_success : R.string.sin_share_upload_to_flickr_success);
		}
	}
}
