/*
 * Two Log.d wrappers: one logs under LOGTAG, the other under the caller's tag.
 */
package com.taldetor.android;

import android.util.Log;

/**
 * Debug logging under one tag.
 */
public class L {

	public static final String LOGTAG = "andrawing";

	public static void d(String msg) {
		Log.d(LOGTAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
