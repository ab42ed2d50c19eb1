/*
 * Keeps the sound setting in a static field and writes it on demand to a private preference file.
 */
package com.taldetor.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldetor.android.util.ResManager;

/**
 * Settings shared by the screens; sound is on by default.
 */
public class SinPreferenceManager {

	public static boolean soundOn = true;

	public static void storePreferences(Context context) {
		// The file name is "sinPref_" followed by the string whose id ResManager gives for
		// app_name_short, so each short app name gets its own file.
		SharedPreferences preferences = context.getSharedPreferences("sinPref_" + context.getResources().getString(ResManager.getResStringId(context, "app_name_short")), Context.MODE_PRIVATE);
		preferences.edit().putBoolean("soundOn", soundOn).commit();
	}
}
