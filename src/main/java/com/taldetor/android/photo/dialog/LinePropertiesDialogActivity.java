/*
 * Lets the user pick a brush and set stroke width and opacity, then returns the choice to the
 * caller. Starting values come from intent extras: width, opacity, drawing type, brush type, and
 * whether custom brush buttons are shown. Brush buttons act as one selection tracked by
 * lastPressedButtonId. Simple brushes restore the caller's width and opacity in the seek bars,
 * while custom brushes load their class defaults. OK sends the final values through
 * selectBrushType, and cancel returns RESULT_CANCELED.
 */
package com.taldetor.android.photo.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taldetor.android.R;
import com.taldetor.android.photo.brush.Dripp;
import com.taldetor.android.photo.brush.Nightmare;
import com.taldetor.android.photo.brush.Scatter;
import com.taldetor.android.photo.brush.Smoke;
import com.taldetor.android.photo.brush.Smoke2;
import com.taldetor.android.photo.brush.Webink;
import com.taldetor.android.photo.view.DrawingView;

public class LinePropertiesDialogActivity extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	/**
	 * Drawing type reported for brushes outside the four simple ones.
	 */
	private static final int CUSTOM_BRUSH_DRAWING = 6;
	private TextView mValueText;
	private TextView oValueText;
	private SeekBar lineThicknessSeekBar;
	private SeekBar opacitySeekBar;
	/**
	 * These ids replace the seek bars' layout ids in onCreate, so onProgressChanged can tell the
	 * two bars apart by these values.
	 */
	private final int STROKE_WIDTH_ID = 1;
	private final int OPACITY_ID = 2;
	/**
	 * The caller's width and opacity. The simple brushes restore them to the seek bars, and
	 * selectBrushType overwrites them with the final progress.
	 */
	private int lineThikness = 0;
	private int opacity = 0;
	private int currentDrawingType = 0;
	private int selectedBrushType = 0;
	/**
	 * Id of the brush button shown as selected. It starts at marker so an unmatched incoming brush
	 * type still highlights a button.
	 */
	private int lastPressedButtonId = R.id.button_marker;
	/**
	 * onProgressChanged appends these to the label text when they are non-null.
	 */
	private String mSuffix;
	private String oSuffix;
	private boolean openForBrushes = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = this.getIntent().getExtras();
		// Width arrives as a float and is truncated for the seek bar; for example, 7.9 becomes 7.
		lineThikness = (int) bundle.getFloat("lineThikness");
		opacity = bundle.getInt("opacity");
		currentDrawingType = bundle.getInt("currentDrawingType");
		selectedBrushType = bundle.getInt("type");
		openForBrushes = bundle.getBoolean("forBrushes");

		setContentView(R.layout.andraw_line_prop_dialog);

		mValueText = (TextView) findViewById(R.id.thiknessTextId);

		lineThicknessSeekBar = (SeekBar) findViewById(R.id.thiknessId);
		// After this, findViewById with the layout id no longer finds this bar; only the new id
		// does.
		lineThicknessSeekBar.setId(STROKE_WIDTH_ID);
		lineThicknessSeekBar.setOnSeekBarChangeListener(this);
		// Progress is set after the listener is attached so onProgressChanged fills the label.
		// Setting a value equal to the current progress fires no callback and leaves the layout's
		// text.
		lineThicknessSeekBar.setProgress(lineThikness);

		oValueText = (TextView) findViewById(R.id.opacityTextId);

		opacitySeekBar = (SeekBar) findViewById(R.id.opacityId);
		opacitySeekBar.setId(OPACITY_ID);
		opacitySeekBar.setOnSeekBarChangeListener(this);
		opacitySeekBar.setProgress(opacity);

		// Brush type 0 also counts as marker. Each custom brush block replaces the shown width and
		// opacity with that brush's defaults, while the fields keep the caller's values for the
		// simple brushes.
		if (selectedBrushType == DrawingView.BRUSH_MARKER || selectedBrushType == 0)
			lastPressedButtonId = R.id.button_marker;
		if (selectedBrushType == DrawingView.BRUSH_EMBOSS)
			lastPressedButtonId = R.id.button_emboss;
		if (selectedBrushType == DrawingView.BRUSH_BLUR)
			lastPressedButtonId = R.id.button_blur;
		if (selectedBrushType == DrawingView.BRUSH_ERASE)
			lastPressedButtonId = R.id.button_erase;
		if (selectedBrushType == DrawingView.BRUSH_DRIPP) {
			lastPressedButtonId = R.id.button_drip;
			lineThicknessSeekBar.setProgress(Dripp.getDefaultWidth());
			opacitySeekBar.setProgress(Dripp.getDefaultAlpha());
		}
		if (selectedBrushType == DrawingView.BRUSH_NIGHTMARE) {
			lastPressedButtonId = R.id.button_nightmare;
			lineThicknessSeekBar.setProgress(Nightmare.getDefaultWidth());
			opacitySeekBar.setProgress(Nightmare.getDefaultAlpha());
		}
		if (selectedBrushType == DrawingView.BRUSH_SCATTER) {
			lastPressedButtonId = R.id.button_scatter;
			lineThicknessSeekBar.setProgress(Scatter.getDefaultWidth());
			opacitySeekBar.setProgress(Scatter.getDefaultAlpha());
		}
		if (selectedBrushType == DrawingView.BRUSH_SMOKE) {
			lastPressedButtonId = R.id.button_smoke;
			lineThicknessSeekBar.setProgress(Smoke.getDefaultWidth());
			opacitySeekBar.setProgress(Smoke.getDefaultAlpha());
		}
		if (selectedBrushType == DrawingView.BRUSH_SMOKE2) {
			lastPressedButtonId = R.id.button_smoke2;
			lineThicknessSeekBar.setProgress(Smoke2.getDefaultWidth());
			opacitySeekBar.setProgress(Smoke2.getDefaultAlpha());
		}
		if (selectedBrushType == DrawingView.BRUSH_WEBINK) {
			lastPressedButtonId = R.id.button_webink;
			lineThicknessSeekBar.setProgress(Webink.getDefaultWidth());
			opacitySeekBar.setProgress(Webink.getDefaultAlpha());
		}

		Button markerButton = (Button) findViewById(R.id.button_marker);
		Button blurButton = (Button) findViewById(R.id.button_blur);
		Button embossButton = (Button) findViewById(R.id.button_emboss);
		Button eraseButton = (Button) findViewById(R.id.button_erase);
		Button cancelButton = (Button) findViewById(R.id.button_cancel);
		Button okButton = (Button) findViewById(R.id.button_ok);
		Button drippButton = (Button) findViewById(R.id.button_drip);
		Button scatterButton = (Button) findViewById(R.id.button_scatter);
		Button nightmareButton = (Button) findViewById(R.id.button_nightmare);
		Button smokeButton = (Button) findViewById(R.id.button_smoke);
		Button smoke2Button = (Button) findViewById(R.id.button_smoke2);
		Button webinkButton = (Button) findViewById(R.id.button_webink);

		// When not opened for brushes, the six custom buttons are hidden and get no listener, so
		// only the four simple brushes can be picked.
		if (!openForBrushes) {
			drippButton.setVisibility(View.GONE);
			scatterButton.setVisibility(View.GONE);
			nightmareButton.setVisibility(View.GONE);
			smokeButton.setVisibility(View.GONE);
			smoke2Button.setVisibility(View.GONE);
			webinkButton.setVisibility(View.GONE);
		}else{
			drippButton.setOnClickListener(this);
			scatterButton.setOnClickListener(this);
			nightmareButton.setOnClickListener(this);
			smokeButton.setOnClickListener(this);
			smoke2Button.setOnClickListener(this);
			webinkButton.setOnClickListener(this);
		}
		
		markerButton.setOnClickListener(this);
		blurButton.setOnClickListener(this);
		embossButton.setOnClickListener(this);
		eraseButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

		((Button) findViewById(lastPressedButtonId)).setSelected(true);
	}

	/**
	 * Labels show progress plus one, so a bar starting at 0 reads from 1; for example, progress 9
	 * shows ": 10". Each bar updates only its own label, matched by the reassigned id.
	 */
	public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {

		String t = String.valueOf(value + 1);
		if (seek.getId() == STROKE_WIDTH_ID) {
			String text = (mSuffix == null) ? t : t.concat(mSuffix);
			mValueText.setText(": " + text);
		}

		if (seek.getId() == OPACITY_ID) {
			String text = (oSuffix == null) ? t : t.concat(oSuffix);
			oValueText.setText(": " + text);
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * For a brush button, the old highlight is cleared and the new id recorded. OK and cancel are
	 * highlighted too but leave the tracked brush unchanged.
	 */
	public void onClick(View v) {
		if ((v.getId() != R.id.button_ok) && (v.getId() != R.id.button_cancel)) {
			((Button) findViewById(lastPressedButtonId)).setSelected(false);
			lastPressedButtonId = v.getId();
		}
		Button b = (Button) v;
		b.setSelected(true);

		// Simple brushes set DRAW_SIMPLE and restore the stored values, and custom brushes set
		// CUSTOM_BRUSH_DRAWING and load their defaults. No brush click closes the screen; only OK
		// or cancel do.
		switch (v.getId()) {
			case R.id.button_marker:
				currentDrawingType = DrawingView.DRAW_SIMPLE;
				selectedBrushType = DrawingView.BRUSH_MARKER;
				lineThicknessSeekBar.setProgress(lineThikness);
				opacitySeekBar.setProgress(opacity);
				break;
			case R.id.button_blur:
				currentDrawingType = DrawingView.DRAW_SIMPLE;
				selectedBrushType = DrawingView.BRUSH_BLUR;
				lineThicknessSeekBar.setProgress(lineThikness);
				opacitySeekBar.setProgress(opacity);
				break;
			case R.id.button_emboss:
				currentDrawingType = DrawingView.DRAW_SIMPLE;
				selectedBrushType = DrawingView.BRUSH_EMBOSS;
				lineThicknessSeekBar.setProgress(lineThikness);
				opacitySeekBar.setProgress(opacity);
				break;
			case R.id.button_erase:
				currentDrawingType = DrawingView.DRAW_SIMPLE;
				selectedBrushType = DrawingView.BRUSH_ERASE;
				lineThicknessSeekBar.setProgress(lineThikness);
				opacitySeekBar.setProgress(opacity);
				break;
			case R.id.button_drip:
				currentDrawingType = CUSTOM_BRUSH_DRAWING;
				selectedBrushType = DrawingView.BRUSH_DRIPP;
				lineThicknessSeekBar.setProgress(Dripp.getDefaultWidth());
				opacitySeekBar.setProgress(Dripp.getDefaultAlpha());
				break;
			case R.id.button_nightmare:
				currentDrawingType = CUSTOM_BRUSH_DRAWING;
				selectedBrushType = DrawingView.BRUSH_NIGHTMARE;
				lineThicknessSeekBar.setProgress(Nightmare.getDefaultWidth());
				opacitySeekBar.setProgress(Nightmare.getDefaultAlpha());
				break;
			case R.id.button_scatter:
				currentDrawingType = CUSTOM_BRUSH_DRAWING;
				selectedBrushType = DrawingView.BRUSH_SCATTER;
				lineThicknessSeekBar.setProgress(Scatter.getDefaultWidth());
				opacitySeekBar.setProgress(Scatter.getDefaultAlpha());
				break;
			case R.id.button_webink:
				currentDrawingType = CUSTOM_BRUSH_DRAWING;
				selectedBrushType = DrawingView.BRUSH_WEBINK;
				lineThicknessSeekBar.setProgress(Webink.getDefaultWidth());
				opacitySeekBar.setProgress(Webink.getDefaultAlpha());
				break;
			case R.id.button_smoke:
				currentDrawingType = CUSTOM_BRUSH_DRAWING;
				selectedBrushType = DrawingView.BRUSH_SMOKE;
				lineThicknessSeekBar.setProgress(Smoke.getDefaultWidth());
				opacitySeekBar.setProgress(Smoke.getDefaultAlpha());
				break;
				
			case R.id.button_smoke2:
				currentDrawingType = CUSTOM_BRUSH_DRAWING;
				selectedBrushType = DrawingView.BRUSH_SMOKE2;
				lineThicknessSeekBar.setProgress(Smoke2.getDefaultWidth());
				opacitySeekBar.setProgress(Smoke2.getDefaultAlpha());
				break;
				
			default:
				if (v.getId() == R.id.button_ok) {
					// The drawing type is recomputed from the brush number on OK. A brush type of
					// 5 or more yields CUSTOM_BRUSH_DRAWING, and 4 or less yields DRAW_SIMPLE.
					if(selectedBrushType>4)
						currentDrawingType = CUSTOM_BRUSH_DRAWING;
					else
						currentDrawingType = DrawingView.DRAW_SIMPLE;
					selectBrushType(selectedBrushType);
				}
				if (v.getId() == R.id.button_cancel) {
					setResult(RESULT_CANCELED);
					finish();
				}
		}
	}

	/**
	 * Reads the final bar positions and raises 0 to 1, so the caller never receives a zero width
	 * or opacity; for example, an opacity bar at 0 returns 1. The results use the same keys as the
	 * incoming extras, but lineThikness goes back as an int although it was read as a float.
	 */
	public void selectBrushType(int type) {
		lineThikness = lineThicknessSeekBar.getProgress();
		opacity = opacitySeekBar.getProgress();

		if (lineThikness == 0)
			lineThikness = 1;
		if (opacity == 0)
			opacity = 1;

		Intent intent = new Intent();
		intent.putExtra("type", type);
		intent.putExtra("lineThikness", lineThikness);
		intent.putExtra("opacity", opacity);
		intent.putExtra("currentDrawingType", currentDrawingType);
		setResult(RESULT_OK, intent);
		finish();
	}
}
