/*
 * A screen where the user picks a shape from a grid and sets stroke width and opacity with two
 * seek bars. The choices go back to the caller as result extras. Grid positions below
 * ShapeRes.shapes_simple.length are built-in shapes and finish at once. Later positions start a
 * background thread that takes an SVG from the SD card cache or downloads it, then finishes or
 * shows an error dialog. The downloadThread field is shared between the UI and that thread. It
 * blocks a second download, and it tells the thread whether the progress dialog cancelled it.
 */
package com.taldetor.android.photo.shape;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.taldetor.android.L;
import com.taldetor.android.R;
import com.taldetor.android.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class SelectShapeActivity extends Activity implements OnSeekBarChangeListener {
	
	public static HashMap<Integer, Shape> shapeList = null;
	
	/**
	 * 0 when radio option1 is checked and 1 for option2; read again on every grid click and
	 * returned as "shapeType".
	 */
	private int selectedShapeType = 0;
	
	/**
	 * Non-null while a download is in progress. Cancelling the dialog sets it to null, and the
	 * worker compares itself to it, so it is volatile to make that change visible across threads.
	 */
	private volatile Thread downloadThread = null;
	/**
	 * Set once the connection is open and the thread still owns the download; while true,
	 * cancelling the dialog no longer detaches the thread.
	 */
	private boolean isStarting = false;
	
	private ProgressDialog mProgressDialog = null;
	
	private static final int DIALOG_PROGRESS = 1;
	private static final int DIALOG_NO_CONNECTION = 2;

	
	/**
	 * When a suffix is null, the label shows only the number.
	 */
	private String mSuffix, oSuffix;
	/**
	 * Assigned to the seek bars as view ids so onProgressChanged can tell the two bars apart.
	 */
	private final int STROKE_WIDTH_ID = 1;
	private final int OPACITY_ID = 2;

	private SeekBar lineThicknessSeekBar;
	private SeekBar opacitySeekBar;

	private TextView mValueText, oValueText;
	private int lineThikness = 0, opacity = 0;
	/**
	 * For built-in shapes both shapeId and shape hold the ShapeRes.shapes_simple entry; a
	 * downloaded shape uses shape 0 and shapeId -1.
	 */
	private int shapeId = 0;
	private int shape = 0;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.select_shape);
		
		// The caller must supply extras; a missing key reads as 0, and a null Bundle throws here.
		Bundle b = getIntent().getExtras();
		lineThikness = b.getInt("lineThikness");
		opacity = b.getInt("opacity");

		mValueText = (TextView) findViewById(R.id.thiknessTextId);

		lineThicknessSeekBar = (SeekBar) findViewById(R.id.thiknessId);
		lineThicknessSeekBar.setId(STROKE_WIDTH_ID);
		lineThicknessSeekBar.setOnSeekBarChangeListener(this);
		// The listener is attached before the initial progress is set, so a change made here can
		// refresh the value label.
		lineThicknessSeekBar.setProgress(lineThikness);

		oValueText = (TextView) findViewById(R.id.opacityTextId);

		opacitySeekBar = (SeekBar) findViewById(R.id.opacityId);
		opacitySeekBar.setId(OPACITY_ID);
		opacitySeekBar.setOnSeekBarChangeListener(this);
		opacitySeekBar.setProgress(opacity);

		GridView grid = (GridView) findViewById(R.id.shapeGrid);
		grid.setAdapter(new ShapeAdapter());
		grid.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				RadioGroup g = ((RadioGroup) SelectShapeActivity.this.findViewById(R.id.shapeTypeGroup));
				int checkedButtonId = g.getCheckedRadioButtonId();
				if (checkedButtonId == R.id.option1) {
					selectedShapeType = 0;
				}
				if (checkedButtonId == R.id.option2) {
					selectedShapeType = 1;
				}
				
				// Positions past the built-in list map to download indexes; with 5 built-in
				// shapes, position 7 becomes download index 2.
				if (position < ShapeRes.shapes_simple.length) {
					shape = ShapeRes.shapes_simple[position];
					shapeId = ShapeRes.shapes_simple[position];
					finishActivity();
				} else {
					shape = 0;
					shapeId = -1;
					startDownloadShape(position - ShapeRes.shapes_simple.length);
				}
			
			}

		});
		
		Button backBatton = (Button) findViewById(R.id.backId);
		backBatton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back returns no extras, so the caller keeps its current settings.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
		case DIALOG_PROGRESS:
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getString(R.string.msg_downloading));
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					// Detaching the thread makes it drop its result when it ends and lets the next
					// click start a new download.
					if (!isStarting)
						downloadThread = null;
				}
			});
			dialog = mProgressDialog;
			break;
		case DIALOG_NO_CONNECTION:
			dialog = new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.msg_error_downloading))
					.setCancelable(false)
					.setNegativeButton(getResources().getString(R.string.button_close), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Removed rather than dismissed, so the dialog is rebuilt the next
							// time it is shown.
							removeDialog(DIALOG_NO_CONNECTION);
						}
					})
					.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	private void startDownloadShape(int shapeIndex) {
		// Clicks while a download is running are ignored.
		if (downloadThread == null) {
			showDialog(DIALOG_PROGRESS);
			// Remote and cache names are 1-based: download index 2 uses shape_3.svg and the cache
			// name andrawing_shape_3.
			final String url = "http://shapes-host.example/android/photo/andrawing/shapes/shape_" + (shapeIndex+1) + ".svg";
			final String cacheFileName = "andrawing_shape_" + (shapeIndex+1);
			final String cacheFolder = getString(R.string.image_dir) +"/"+getString(R.string.download_dir);
			
			downloadThread = new Thread(){

				@Override
				public void run() {
					boolean isCompleted = downloadSvg(url,true, cacheFolder, cacheFileName);

					isStarting = false;
					// A thread cancelled from the dialog no longer matches the field, so it exits
					// without finishing or showing an error.
					if (downloadThread == this) {
						if (isCompleted) {
							finishedDownloding();
						}

						if (!isCompleted) {
							// Clearing the field first lets the user retry; the error dialog must
							// be shown on the UI thread.
							downloadThread = null;
							SelectShapeActivity.this.removeDialog(DIALOG_PROGRESS);
							SelectShapeActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									SelectShapeActivity.this.showDialog(DIALOG_NO_CONNECTION);
								}
							});
						}
					}
				}
			};
			downloadThread.start();
		}
	}

	/**
	 * Returns true only when no exception occurred and a file path was obtained, from the cache or
	 * from a fresh download. On success it publishes the path through Shape.downloadedSvgPath.
	 */
	private boolean downloadSvg(String strURL, boolean cache, String cacheFolder, String cacheFileName) {
		long t = System.currentTimeMillis();
		boolean success = true;
		
		File svgFile = null;
		boolean cachedImageExists = false;
		if(cache) {
			File tmp = FileUtils.getFileFromSdCard(cacheFolder, cacheFileName);
			// A readable cached file skips the network completely.
			if (tmp.exists() && tmp.canRead()) {
				cachedImageExists = true;
				svgFile = tmp;
				
				L.d("Cache Hit - ", tmp.getAbsolutePath());
			}
		}
		
		if (!cachedImageExists) {
			L.d("No Cach - download from - ", strURL);
			try {
				URL url = new URL(strURL);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.setDefaultUseCaches(false);
				connection.setUseCaches(false);
				connection.connect();

				// If the download was cancelled during connect, the body is not read; svgFile
				// stays null, so the method reports failure.
				if (downloadThread == Thread.currentThread()) {

					isStarting = true;
					mProgressDialog.setCancelable(true);
					try (InputStream is = connection.getInputStream()) {
						
						if(cache) {
							// The response is saved into the cache folder, and that saved file is
							// what gets used. With cache false, svgFile would stay null and the
							// result would be failure.
							svgFile = FileUtils.writeSdCard(cacheFolder, cacheFileName, is);
							L.d("Shape - put in cache ");
						}

						Log.d(L.LOGTAG, "~Utils.downloadImage()-" + strURL + " downloadTime:"
								+ (System.currentTimeMillis() - t));

					} catch (Exception e){
						e.printStackTrace();
						success = false;
					}
				}
				connection.disconnect();

			}catch (MalformedURLException e) {
				e.printStackTrace();
				success = false;
				
			}catch (IOException e) {
				e.printStackTrace();
				success = false;
			}
		}
		
		if (svgFile != null) {
			Shape.downloadedSvgPath = svgFile.getAbsolutePath();
		} else {
			success = false;
		}
		
		return success;
	}

	private void finishedDownloding() {
		finishActivity();
	}

	/**
	 * Reads the final bar values and, like the labels, turns 0 into 1, so the caller never
	 * receives a zero width or opacity.
	 */
	private void finishActivity() {
		lineThikness = lineThicknessSeekBar.getProgress();
		opacity = opacitySeekBar.getProgress();

		if (lineThikness == 0) {
			lineThikness = 1;
		}
		if (opacity == 0) {
			opacity = 1;
		}

		Intent i = new Intent();
		i.putExtra("shapeId", shapeId);
		i.putExtra("shapeType", selectedShapeType);
		i.putExtra("shape", shape);
		
		i.putExtra("lineThikness", lineThikness);
		i.putExtra("opacity", opacity);
		setResult(RESULT_OK, i);

		finish();
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// A value of 0 is shown as 1, matching the clamp in finishActivity.
		String t = String.valueOf(progress == 0 ? 1 : progress);

		if (seekBar.getId() == STROKE_WIDTH_ID) {
			t = mSuffix == null ? t : t.concat(mSuffix);

			mValueText.setText(": " + t);
		}

		if (seekBar.getId() == OPACITY_ID) {
			t = oSuffix == null ? t : t.concat(oSuffix);

			oValueText.setText(": " + t);
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Supplies one cell per ShapeRes.shapeIcons entry. Cell positions line up with the ranges the
	 * click handler uses for built-in and downloadable shapes.
	 */
	public class ShapeAdapter extends BaseAdapter {

		public View getView(final int i, View convertView, ViewGroup parent) {
			View view;
			// Recycled cells keep their inflated layout; only the icon is replaced.
			if (convertView != null) { // reuse
				view = convertView;
			} else {
				LayoutInflater mInflater = LayoutInflater.from(SelectShapeActivity.this);
				view = mInflater.inflate(R.layout.shape_list_item, null);
			}

			RelativeLayout freePanel = (RelativeLayout) view.findViewById(R.id.shape_free_icon_id);		
			if (i < 0 - 1) { //free shapes
				freePanel.setVisibility(android.view.View.VISIBLE);
			}
			ImageView image = (ImageView) view.findViewById(R.id.shape_image_id);
			image.setImageDrawable(SelectShapeActivity.this.getResources().getDrawable(ShapeRes.shapeIcons[i]));
			
			return view;
		}

		public final int getCount() {
			return ShapeRes.shapeIcons.length;
		}

		public final Object getItem(int position) {
			return ShapeRes.shapeIcons[position];
		}

		/**
		 * A cell's id is its grid position.
		 */
		public final long getItemId(int postion) {
			return postion;
		}
	}
}
