/*
 * Reads and writes a few values in one private SharedPreferences file named "sinPref_" plus the
 * app's short-name string, which is looked up through ResManager on every call. Each getter pairs
 * with a store method through a shared key: the original image path, the recent image path (key
 * "resentImagePath") and a visit counter. Getters return null for paths, or 0 for the counter,
 * when nothing has been stored yet.
 */
package com.taldetor.android.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.taldetor.android.util.ResManager;

public class AppPreferenceManager
{
	private Context context = null;

	public AppPreferenceManager(Context context)
	{
		this.context = context;
	}

	/**
	 * @return the original image's path if saved before
	 */
	public String getOriginalPath()
	{
		String originalPath;
		SharedPreferences preferences = context.getSharedPreferences("sinPref_" + context.getResources().getString(ResManager.getResStringId(context, "app_name_short")), Context.MODE_PRIVATE);
		// Gives null until storeOriginalPath has run at least once.
		originalPath = preferences.getString("originalImagePath", null);
		return originalPath;
	}

	/**
	 * @param path Store this path as the path of the original image to preference
	 */
	public void storeOriginalPath(String path)
	{
		Resources res = context.getResources();
		SharedPreferences preferences = context.getSharedPreferences("sinPref_" + res.getString(ResManager.getResStringId(context, "app_name_short")), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor;
		editor = preferences.edit();

		editor.putString("originalImagePath", path);

		// commit writes synchronously before returning, so a getter called right after sees the
		// new value.
		editor.commit();
	}
	public void storeRecentImagePath(String path)
	{
		Resources res = context.getResources();
		SharedPreferences preferences = context.getSharedPreferences("sinPref_" + res.getString(ResManager.getResStringId(context, "app_name_short")), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor;
		editor = preferences.edit();

		// The key must match the one read in getStoredRecentImagePath exactly, or the stored path
		// is never found.
		editor.putString("resentImagePath", path);

		editor.commit();
	}
	public String getStoredRecentImagePath()
	{
		String path;
		SharedPreferences preferences = context.getSharedPreferences("sinPref_" + context.getResources().getString(ResManager.getResStringId(context, "app_name_short")), Context.MODE_PRIVATE);
		// Gives null when storeRecentImagePath has never been called.
		path = preferences.getString("resentImagePath", null);
		return path;
	}
	/**
	 * @return the count of visits.
	 */
	public int getVisitsCount()
	{
		SharedPreferences preferences = context.getSharedPreferences("sinPref_" + context.getResources().getString(ResManager.getResStringId(context, "app_name_short")), Context.MODE_PRIVATE);
		// Defaults to 0, so a first run reports zero visits.
		int visitCount = preferences.getInt("visitsCount", 0);
		return visitCount;
	}

	/**
	 * Increment the visits count value in preference
	 */
	public void storeVisitsCount()
	{
		// Reads the current count and adds one, e.g. a stored 4 becomes 5, and an empty file gives
		// 1.
		int visitsCount = getVisitsCount() + 1;
		Resources res = context.getResources();
		SharedPreferences preferences = context.getSharedPreferences("sinPref_" + res.getString(ResManager.getResStringId(context, "app_name_short")), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor;
		editor = preferences.edit();

		editor.putInt("visitsCount", visitsCount);

		editor.commit();
	}
}
