package com.taldetor.facebook;

import android.app.Activity;

import com.taldetor.android.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the user's friends from the Graph API and picks a random few of them.
 */
public class FacebookGetRandomFriends
{
	private static final int RANDOM_FRIENDS_COUNT = 4;

	private Activity activity = null;
	private String appId = null;
	private FacebookSessionListener listener = null;
	private JSONObject response = null;

	public FacebookGetRandomFriends(Activity activity, String appId)
	{
		this.activity = activity;
		this.appId = appId;
	}

	public void setFacebookSessionListener(FacebookSessionListener listener)
	{
		this.listener = listener;
	}

	/**
	 * {"friendsCount": n, "randomFriends": [{"friendId", "friendName", "friendPicture"}...]}
	 */
	public JSONObject getRandomFriendsResponse()
	{
		return response;
	}

	/**
	 * Blocks the calling thread and tells the listener on it. Without a session, or when the
	 * Graph API refuses the token, onSessionInvalid is called.
	 */
	public void getRandomFriends()
	{
		try {
			JSONArray friends = FacebookSession.request(activity, appId, "me/friends?fields=id,name,picture", null, null).getJSONArray("data");
			List<Integer> order = new ArrayList<Integer>();
			for (int i = 0; i < friends.length(); i++)
				order.add(i);
			Collections.shuffle(order);
			JSONArray randomFriends = new JSONArray();
			for (int i = 0; i < Math.min(RANDOM_FRIENDS_COUNT, order.size()); i++) {
				JSONObject friend = friends.getJSONObject(order.get(i));
				randomFriends.put(new JSONObject().put("friendId", friend.getString("id")).put("friendName", friend.getString("name"))
						.put("friendPicture", friend.getJSONObject("picture").getJSONObject("data").getString("url")));
			}
			response = new JSONObject().put("friendsCount", friends.length()).put("randomFriends", randomFriends);
		} catch (Exception e) {
			L.d("FacebookGetRandomFriends : " + e);
		}
		if (FacebookSession.getAccessToken(activity, appId) == null)
			listener.onSessionInvalid();
		else if (response != null)
			listener.onSessionValid();
	}
}
