/*
 * Lazy singleton with one method: each call creates its own MediaPlayer for the resource and
 * releases it when playback ends.
 */
package com.taldetor.android.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.taldetor.android.L;

/**
 * Plays short sounds from res/raw.
 */
public class SoundUtils {

	private static SoundUtils instance = null;

	/**
	 * Synchronized so two threads can't each create an instance.
	 */
	public static synchronized SoundUtils getInstance() {
		if (instance == null) {
			instance = new SoundUtils();
		}
		return instance;
	}

	public void playFromResource(Context context, int resId) {
		MediaPlayer player = MediaPlayer.create(context, resId);
		// create returns null when the resource can't be played; then nothing plays.
		if (player == null) {
			L.d("cannot play sound " + resId);
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Each player frees itself on completion; calls made before one finishes play over
				// each other.
				mp.release();
			}
		});
		player.start();
	}
}
