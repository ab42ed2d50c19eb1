package com.taldetor.facebook;

import android.os.Bundle;

import java.io.File;

/**
 * Posts the picture at "path" with a message to the user's wall.
 */
public class WallPostActivity extends FacebookPhotoPostActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.fb_wall_post_layout, R.id.posted_pic, R.id.fb_wall_post_message, R.id.wall_post_button, R.string.sin_share_post_to_fb_wall_failed);
	}

	@Override
	protected void post(String message) throws Exception {
		FacebookSession.request(this, appId, "me/photos", new String[] { "message", message }, new File(path));
	}
}
