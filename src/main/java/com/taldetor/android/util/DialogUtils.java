/*
 * Shows a rating prompt: the dialog is built in a Runnable posted to the given handler, and OK
 * opens the store page of the calling activity's own package.
 */
package com.taldetor.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.taldetor.android.R;

/**
 * Dialogs shared by several screens.
 */
public class DialogUtils {

	/**
	 * Asks the user to comment on the app; OK opens its store page.
	 */
	public static void showCommentThisAppDialog(final Activity activity, Handler handler) {
		// The dialog is built when the handler runs the Runnable, on the handler's thread rather
		// than the caller's.
		handler.post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setTitle(R.string.menu_comment).setMessage("Please rate and comment on this app in the store.")
						.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// getPackageName makes the market link point at whichever app
								// calls this; Cancel just closes.
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
								activity.startActivity(intent);
							}
						}).setNegativeButton(R.string.button_cancel, null).show();
			}
		});
	}
}
