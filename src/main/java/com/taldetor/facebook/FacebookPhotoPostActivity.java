package com.taldetor.facebook;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.taldetor.android.L;

/**
 * What the upload and wall post screens share: the picture at "path" with a text field; the
 * button posts it on a worker thread and returns RESULT_OK only after the post succeeded,
 * otherwise a toast says it failed and the screen stays. Signs in first when needed.
 */
public abstract class FacebookPhotoPostActivity extends Activity
{
	protected String appId = null;
	protected String path = null;
	private EditText text = null;
	private Button button = null;

	/** Posts the picture at path with the text; throws when the post failed. */
	protected abstract void post(String text) throws Exception;

	protected void init(int layoutId, int pictureId, int textId, int buttonId, final int failedMessageId) {
		if (getIntent().getIntExtra("orientation", Configuration.ORIENTATION_UNDEFINED) == Configuration.ORIENTATION_PORTRAIT)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(layoutId);
		appId = getIntent().getStringExtra("fbAppId");
		path = getIntent().getStringExtra("path");
		((ImageView) findViewById(pictureId)).setImageBitmap(BitmapFactory.decodeFile(path));
		text = (EditText) findViewById(textId);
		button = (Button) findViewById(buttonId);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send(failedMessageId);
			}
		});
		FacebookSession.authorize(this, appId, new FacebookSessionListener() {
			public void onSessionValid() {
			}

			public void onSessionInvalid() {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	private void send(final int failedMessageId) {
		button.setEnabled(false);
		final String message = text.getText().toString();
		new Thread() {
			@Override
			public void run() {
				boolean posted = false;
				try {
					post(message);
					posted = true;
				} catch (Exception e) {
					L.d("facebook post of " + path + " failed: " + e);
				}
				final boolean done = posted;
				runOnUiThread(new Runnable() {
					public void run() {
						if (done) {
							setResult(RESULT_OK);
							finish();
						} else {
							Toast.makeText(FacebookPhotoPostActivity.this, failedMessageId, Toast.LENGTH_SHORT).show();
							button.setEnabled(true);
						}
					}
				});
			}
		}.start();
	}
}
