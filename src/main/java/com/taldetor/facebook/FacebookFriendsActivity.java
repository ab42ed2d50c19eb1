/*
 * Lists the user's friends in the shared grid and, on a tap, opens FacebookFriendsAlbumsActivity
 * with that friend's id and name. When that screen returns RESULT_OK, its intent, which carries
 * the photo's "path", becomes this screen's result, and this screen closes.
 */
package com.taldetor.facebook;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's friends; a friend opens FacebookFriendsAlbumsActivity, whose "path" is handed back.
 */
public class FacebookFriendsActivity extends FacebookGridActivity
{
	/**
	 * Checked in onActivityResult, so only the albums screen's result is forwarded.
	 */
	private static final int REQUEST_GET_FRIEND_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText(R.string.choose_friend);
		// When useAuth is false and no token is kept, start ends the screen with RESULT_CANCELED
		// instead of opening sign-in.
		start(getIntent().getStringExtra("fbAppId"), getIntent().getBooleanExtra("useAuth", false), "me/friends?fields=id,name,picture");
	}

	@Override
	protected void onItemPicked(JSONObject friend) throws JSONException {
		Intent intent = new Intent(this, FacebookFriendsAlbumsActivity.class);
		intent.putExtra("fbFriendId", friend.getString("id"));
		intent.putExtra("fbSelectedFriendName", friend.getString("name"));
		startActivityForResult(intent, REQUEST_GET_FRIEND_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled albums screen leaves the friend list open for another pick.
		if (requestCode == REQUEST_GET_FRIEND_PHOTO && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
