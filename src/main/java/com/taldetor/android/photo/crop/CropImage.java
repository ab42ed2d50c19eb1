package com.taldetor.android.photo.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.taldetor.android.PhotoContext;
import com.taldetor.android.util.PhotoUtils;
import com.taldetor.android.util.Utils;

import java.io.File;

/**
 * Crop screen. Extras: imagePath, degree (the picture is shown turned by it), scale, width and
 * height (the box keeps their aspect; with scale the crop is scaled to width x height). Save
 * writes the crop upright under <sd>/<image_dir>/<resent_dir> and returns RESULT_OK with "path";
 * cancel or Back returns RESULT_CANCELED. noFaceDetection is not read: the box starts centred.
 */
public class CropImage extends Activity implements View.OnClickListener {

	private static final int MAX_PICTURE_SIZE = 1200;

	private Bitmap bitmap = null;
	private CropImageView cropView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sin_photo_crop_image);

		Bundle extras = getIntent().getExtras();
		bitmap = PhotoUtils.getScaledBitmapFromRealPath(extras.getString("imagePath"), MAX_PICTURE_SIZE, MAX_PICTURE_SIZE, extras.getInt("degree"));
		if (bitmap == null) {
			Utils.showToastShort(this, R.string.msg_faild);
			finish();
			return;
		}
		cropView = (CropImageView) findViewById(R.id.sin_crop_image_view);
		cropView.setImage(bitmap, extras.getInt("width"), extras.getInt("height"));

		findViewById(R.id.sin_photo_crop_image_save).setOnClickListener(this);
		findViewById(R.id.sin_photo_crop_image_discard).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.sin_photo_crop_image_save) {
			save();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private void save() {
		Bundle extras = getIntent().getExtras();
		Rect box = cropView.getCropRect();
		Bitmap cropped = Bitmap.createBitmap(bitmap, box.left, box.top, box.width(), box.height());
		if (extras.getBoolean("scale")) {
			cropped = PhotoUtils.scale(cropped, extras.getInt("width"), extras.getInt("height"));
		}
		File file = PhotoUtils.saveBitmapToSdCard(getString(R.string.resent_dir), "crop_" + System.currentTimeMillis() + ".jpg", cropped, this,
				Bitmap.CompressFormat.JPEG, false);
		if (file == null) {
			Utils.showToastShort(this, R.string.msg_error_cannot_save_file);
			return;
		}
		// The crop is saved upright, so the drawing screen must not turn it again.
		PhotoContext.getContext().setImageOrientation(0);
		setResult(RESULT_OK, new Intent().putExtra("path", file.getPath()));
		finish();
	}
}
