package com.taldetor.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's own Facebook photos; a tap returns RESULT_OK with the photo's full-size URL as "path".
 */
public class FacebookMainScreenActivity extends FacebookGridActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText(R.string.list_button_facebook);
		start(getIntent().getStringExtra("fbAppId"), true, "me/photos?fields=id,name,picture,source");
	}

	@Override
	protected void onItemPicked(JSONObject photo) throws JSONException {
		returnPath(photo);
	}
}
