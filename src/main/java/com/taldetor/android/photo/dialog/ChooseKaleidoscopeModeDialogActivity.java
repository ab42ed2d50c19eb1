/*
 * Full-screen, untitled picker that offers three kaleidoscope modes as tappable images. A tap
 * returns the matching DrawingActivity mode constant under the "mode" extra with RESULT_OK and
 * closes the screen. Leaving by back gives the platform default result, RESULT_CANCELED.
 */
package com.taldetor.android.photo.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.taldetor.android.R;
import com.taldetor.android.photo.DrawingActivity;

public class ChooseKaleidoscopeModeDialogActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.kaleidoscope_dialog_choose_mode);

		ImageView ci = (ImageView) findViewById(R.id.classic_image_id);
		ci.setOnClickListener(this);
		ImageView ni = (ImageView) findViewById(R.id.neon_image_id);
		ni.setOnClickListener(this);
		ImageView si = (ImageView) findViewById(R.id.snowflake_image_id);
		si.setOnClickListener(this);
	}

	/**
	 * The three checks are separate ifs, but a view has one id, so at most one of them matches.
	 * Any other view does nothing.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.classic_image_id) {
			chooseMode(DrawingActivity.MODE_CLASSIC);
		}

		if (v.getId() == R.id.neon_image_id) {
			chooseMode(DrawingActivity.MODE_NEON);
		}

		if (v.getId() == R.id.snowflake_image_id) {
			chooseMode(DrawingActivity.MODE_SNOWFLAKE);
		}
	}

	/**
	 * Packs the mode into a fresh result intent as an int extra and finishes, so each tap ends the
	 * dialog.
	 */
	private void chooseMode(int mode) {
		Intent intent = new Intent();
		intent.putExtra("mode", mode);
		setResult(RESULT_OK, intent);
		finish();
	}
}
