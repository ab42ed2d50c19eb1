/*
 * Two static helpers: a connectivity check run before uploads, and a plain URL stream opener used
 * for thumbnails.
 */
package com.taldetor.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Network state and downloads.
 */
public class NetUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network counts as offline, giving false rather than an
		// exception.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Opens the address for reading; the caller closes the stream.
	 */
	public static InputStream fetch(String address) throws MalformedURLException, IOException {
		// Blocks while connecting, so it must run off the UI thread.
		return new URL(address).openStream();
	}
}
