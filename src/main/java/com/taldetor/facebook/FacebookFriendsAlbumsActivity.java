package com.taldetor.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A friend's albums, then the photos of the album tapped; a photo returns RESULT_OK with its
 * full-size URL as "path". Uses the kept session of the app; "direct" (not opened from the friends
 * list) lets it sign in when there is none.
 */
public class FacebookFriendsAlbumsActivity extends FacebookGridActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText(getIntent().getStringExtra("fbSelectedFriendName"));
		start(getString(R.string.facebook_app_id), getIntent().getBooleanExtra("direct", false),
				getIntent().getStringExtra("fbFriendId") + "/albums");
	}

	@Override
	protected void onItemPicked(JSONObject item) throws JSONException {
		if (item.has("source"))
			returnPath(item);
		else
			load(item.getString("id") + "/photos?fields=id,name,picture,source");
	}
}
