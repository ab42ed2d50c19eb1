package com.taldetor.android.photo;

import com.taldetor.android.R;

/**
 * Drawing settings that depend on the device, set once by the entry screen, and the sounds of
 * kids drawing.
 */
public class AndrawingContext {

	public static float scaleFactor = 1.0f;

	/**
	 * 2 on devices with a small heap: downloaded images are then decoded at half size.
	 */
	public static int memoryType = 1;

	public static int[] soundArray = new int[] {
		R.raw.sound_1, R.raw.sound_2, R.raw.sound_3, R.raw.sound_4,
		R.raw.sound_5, R.raw.sound_6, R.raw.sound_7, R.raw.sound_8,
		R.raw.sound_9, R.raw.sound_10, R.raw.sound_11, R.raw.sound_12,
		R.raw.sound_13, R.raw.sound_14, R.raw.sound_15, R.raw.sound_16
	};
}
