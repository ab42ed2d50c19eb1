/*
 * Uploads the picture at "path" with a caption into an album of the user that is found by exact
 * name, or created when there is none. post runs on the worker thread that
 * FacebookPhotoPostActivity starts. Any failed Graph request throws, so the base class shows the
 * failure toast and re-enables the button.
 */
package com.taldetor.facebook.upload;

import android.os.Bundle;

import com.taldetor.facebook.FacebookPhotoPostActivity;
import com.taldetor.facebook.FacebookSession;
import com.taldetor.facebook.R;

import java.io.File;

import org.json.JSONArray;

/**
 * Uploads the picture at "path" with a caption into the user's album named "appGalleryName",
 * made (described by "fbAppName") when the user has none yet.
 */
public class UploadToFacebookActivity extends FacebookPhotoPostActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.fb_upload_layout, R.id.uploaded_picture, R.id.photo_caption_id, R.id.upload_button, R.string.sin_share_upload_into_gallery_failed);
	}

	@Override
	protected void post(String caption) throws Exception {
		String galleryName = getIntent().getStringExtra("appGalleryName");
		String albumId = null;
		JSONArray albums = FacebookSession.request(this, appId, "me/albums", null, null).getJSONArray("data");
		// The loop does not stop at a match, so when several albums share the name, the last one
		// listed wins.
		for (int i = 0; i < albums.length(); i++)
			if (albums.getJSONObject(i).getString("name").equals(galleryName))
				albumId = albums.getJSONObject(i).getString("id");
		// Creating the album is a second POST before the photo. If it throws, no photo is sent.
		if (albumId == null)
			albumId = FacebookSession.request(this, appId, "me/albums",
					new String[] { "name", galleryName, "message", getIntent().getStringExtra("fbAppName") }, null).getString("id");
		FacebookSession.request(this, appId, albumId + "/photos", new String[] { "message", caption }, new File(path));
	}
}
