package com.taldetor.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import com.taldetor.android.L;
import com.taldetor.android.R;

/**
 * Small helpers used by the screens and views.
 */
public class Utils {

	public static void showToastShort(Context context, String text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	public static void showToastShort(Context context, int resId) {
		showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showToastLong(Context context, String text) {
		showToast(context, text, Toast.LENGTH_LONG);
	}

	public static void showToastLong(Context context, int resId) {
		showToast(context, context.getString(resId), Toast.LENGTH_LONG);
	}

	/**
	 * Toasts need the UI thread; calls from worker threads (the save thread) are posted to it.
	 */
	private static void showToast(final Context context, final String text, final int duration) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, duration).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, duration).show();
				}
			});
		}
	}

	public static String getEmailBody(Context context) {
		return context.getString(R.string.email_text);
	}

	/**
	 * Lets the user send the picture with an app of their choice; the chooser is titled fromType.
	 */
	public static void shareImage(Activity activity, Uri uri, String fromType, String[] emails) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		if (emails != null) {
			intent.putExtra(Intent.EXTRA_EMAIL, emails);
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, getEmailBody(activity));
		activity.startActivity(Intent.createChooser(intent, fromType));
	}

	/**
	 * The file path behind a media content URI, or null when the provider doesn't know it.
	 */
	public static String getRealPathFromURI(Uri uri, Activity activity) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
		} finally {
			cursor.close();
		}
	}

	public static void dumpMemory() {
		long heap = Runtime.getRuntime().totalMemory() / 1024 / 1024;
		long nativeHeap = Debug.getNativeHeapAllocatedSize() / 1024 / 1024;
		L.d("Memory - heap:" + heap + " native:" + nativeHeap + " total:" + (heap + nativeHeap));
	}
}
