package com.taldetor.android.photo.bean;

import android.graphics.Paint;

import com.taldetor.android.photo.sticker.Sticker;

/**
 * Hands the current drawing paint to the text screens, and lists the sticker drawables.
 */
public class ContextBean {

	/**
	 * The sticker icons, in the order of the sticker list.
	 */
	public static int[] symbol_big = Sticker.stickerIcons;

	private static ContextBean instance = null;

	private Paint paint = new Paint();

	public static synchronized ContextBean getContext() {
		if (instance == null) {
			instance = new ContextBean();
		}
		return instance;
	}

	public Paint getPaint() {
		return paint;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}
}
