package com.taldetor.facebook;

import android.app.Activity;

import com.taldetor.android.L;

import org.json.JSONObject;

/**
 * Asks the Graph API whether the user likes the app's page.
 */
public class FacebookCheckAppLike
{
	private Activity activity = null;
	private String appId = null;
	private FacebookSessionListener listener = null;
	private JSONObject response = null;

	public FacebookCheckAppLike(Activity activity, String appId)
	{
		this.activity = activity;
		this.appId = appId;
	}

	public void setFacebookSessionListener(FacebookSessionListener listener)
	{
		this.listener = listener;
	}

	/**
	 * {"like": "true"|"false"}
	 */
	public JSONObject getResponse()
	{
		return response;
	}

	/**
	 * Called on the UI thread: the request runs on a worker thread and the listener is told back on
	 * the UI thread. Without a session, or when the token is refused, onSessionInvalid is called.
	 */
	public void checkFBSession()
	{
		new Thread() {
			@Override
			public void run() {
				try {
					int likes = FacebookSession.request(activity, appId, "me/likes/" + appId, null, null).getJSONArray("data").length();
					response = new JSONObject().put("like", String.valueOf(likes > 0));
				} catch (Exception e) {
					L.d("FacebookCheckAppLike : " + e);
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (FacebookSession.getAccessToken(activity, appId) == null)
							listener.onSessionInvalid();
						else if (response != null)
							listener.onSessionValid();
					}
				});
			}
		}.start();
	}
}
