/*
 * Both buttons share one listener, and onClick tells them apart by view id: button_okId gives
 * RESULT_OK and any other view gives RESULT_CANCELED. The activity finishes either way, and the
 * result carries no data intent.
 */
package com.taldetor.android.photo.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.taldetor.android.R;

/**
 * Asks the user to log in to Facebook: "log in" returns RESULT_OK, close RESULT_CANCELED.
 */
public class FacebookLoginDialogActivity extends Activity implements View.OnClickListener {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_fb_login);

		Button loginButton = (Button)findViewById(R.id.button_okId);
		loginButton.setOnClickListener(this);

		Button closeButton = (Button)findViewById(R.id.button_cancelId);
		closeButton.setOnClickListener(this);
	}

	public void onClick(View v) {
		setResult(v.getId() == R.id.button_okId ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}
