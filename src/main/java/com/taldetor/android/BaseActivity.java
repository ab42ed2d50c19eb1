package com.taldetor.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import org.json.JSONObject;

/**
 * Base of the entry screen: keeps a reference to itself for inner classes, listens for
 * configuration changes and owns the exit dialog (id 103).
 */
public class BaseActivity extends Activity implements SinContext.SinContextListener {

	public static final int DIALOG_EXIT = 103;

	protected Activity self = this;

	@Override
	public void onSinConfigurationChange(JSONObject config) {
		L.d("onSinConfigurationChange: " + config);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_EXIT) {
			return new AlertDialog.Builder(this).setMessage(R.string.lbl_quit)
					.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setNegativeButton(R.string.button_cancel, null).create();
		}
		return super.onCreateDialog(id);
	}
}
