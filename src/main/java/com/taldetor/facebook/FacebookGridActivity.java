package com.taldetor.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldetor.android.L;
import com.taldetor.android.photo.adapter.Image;
import com.taldetor.android.photo.adapter.ImageAdapter;
import com.taldetor.android.photo.adapter.ImageDisplayer;
import com.taldetor.android.photo.adapter.ImageReceivedCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The grid that the Facebook picker screens share: it signs in, loads a Graph list (friends,
 * albums or photos) on a worker thread and shows each item with its picture and name.
 */
public abstract class FacebookGridActivity extends Activity implements ImageReceivedCallback
{
	protected String appId = null;
	protected TextView title = null;
	private GridView grid = null;
	private JSONArray items = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fb_main_layout);
		title = (TextView) findViewById(R.id.title);
		grid = (GridView) findViewById(R.id.gridview);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				try {
					onItemPicked(items.getJSONObject(position));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	protected abstract void onItemPicked(JSONObject item) throws JSONException;

	/**
	 * Loads path once there is a session. Without a kept token the sign-in dialog opens when signIn
	 * is set; a refused or cancelled sign-in ends the screen with RESULT_CANCELED.
	 */
	protected void start(String appId, boolean signIn, final String path) {
		this.appId = appId;
		if (!signIn && FacebookSession.getAccessToken(this, appId) == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		FacebookSession.authorize(this, appId, new FacebookSessionListener() {
			public void onSessionValid() {
				load(path);
			}

			public void onSessionInvalid() {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	protected void load(final String path) {
		new Thread() {
			@Override
			public void run() {
				try {
					final JSONArray data = FacebookSession.request(FacebookGridActivity.this, appId, path, null, null).getJSONArray("data");
					runOnUiThread(new Runnable() {
						public void run() {
							show(data);
						}
					});
				} catch (Exception e) {
					L.d("facebook list " + path + " failed: " + e);
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(FacebookGridActivity.this, R.string.msg_error_downloading, Toast.LENGTH_SHORT).show();
							finish();
						}
					});
				}
			}
		}.start();
	}

	private void show(JSONArray data) {
		items = data;
		ImageAdapter adapter = new ImageAdapter(this, this, data.length(), R.layout.fb_adapter_item, -1);
		for (int i = 0; i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			Image image = new Image();
			image.setImageTitle(item.optString("name"));
			// Friends have their picture as an object, photos as a URL; albums show a cover icon.
			Object picture = item.opt("picture");
			if (picture instanceof JSONObject)
				image.setImageUrl(((JSONObject) picture).optJSONObject("data").optString("url"));
			else if (picture != null)
				image.setImageUrl((String) picture);
			else
				image.setResId(R.drawable.fb_album_cover);
			adapter.addItem(image);
		}
		grid.setAdapter(adapter);
	}

	/** Hands back the photo's full-size URL as "path". */
	protected void returnPath(JSONObject photo) throws JSONException {
		Intent intent = new Intent();
		intent.putExtra("path", photo.getString("source"));
		setResult(RESULT_OK, intent);
		finish();
	}

	public void onImageReceived(ImageDisplayer imageDisplayer) {
		runOnUiThread(imageDisplayer);
	}
}
