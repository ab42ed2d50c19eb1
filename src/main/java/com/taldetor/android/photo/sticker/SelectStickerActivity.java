/*
 * Shows a full-screen grid of sticker icons and lets the user pick one, then loads that sticker's
 * image on a worker thread, first from a local cache file and otherwise from the network, writing
 * the download into the cache. The decoded bitmap goes into the static Sticker.downloadedBitmap.
 * On success the activity finishes with RESULT_OK, the cache file path and the chosen size code,
 * and on failure it shows an error dialog. The UI thread (tap handler, cancel listener) and the
 * worker share downloadThread and isStarting. A worker reports its outcome only while
 * downloadThread still refers to it.
 */
package com.taldetor.android.photo.sticker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

import com.taldetor.android.L;
import com.taldetor.android.R;
import com.taldetor.android.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SelectStickerActivity extends Activity {

	/**
	 * Dialog ids passed to showDialog and removeDialog and switched on in onCreateDialog.
	 */
	private static final int DIALOG_PROGRESS = 1;
	private static final int DIALOG_NO_CONNECTION = 2;

	/**
	 * Created in onCreateDialog; the worker calls setCancelable on it, so the progress dialog must
	 * be shown before the worker starts.
	 */
	private ProgressDialog mProgressDialog;
	
	/**
	 * One of Sticker.SMALL, MEDIUM or BIG, taken from the radio group at tap time and returned as
	 * the "symbolType" extra.
	 */
	private int selectedStickerType = Sticker.MEDIUM; //default
	/**
	 * Zero-based grid position; the remote file name and the cache name use index + 1, so position
	 * 0 maps to sticker_1.
	 */
	private int downloadStickerIndex = 0; 
	/**
	 * Marks the active worker; volatile because the UI thread writes it (tap, cancel) while the
	 * worker reads it.
	 */
	private volatile Thread downloadThread = null;
	/**
	 * Set by the worker once it starts reading the response and reset when it ends; while true,
	 * cancelling the progress dialog leaves downloadThread in place.
	 */
	private boolean isStarting = false; 
	
	/**
	 * Filled from the cache lookup before any download, so the result carries this path whether
	 * the bitmap came from the cache or from the network.
	 */
	private String chacheFilePath = null; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//no title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//no status bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.select_symbol);

		GridView grid = (GridView) findViewById(R.id.symbolGrid);
		grid.setAdapter(new SymbolAdapter());

		grid.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				//symbol type
				
				RadioGroup group = (RadioGroup) findViewById(R.id.symbolSizeGroup);
				// With no button checked this is -1, none of the checks match, and the previous
				// size is kept.
				int optionId = group.getCheckedRadioButtonId();
				
				if(optionId == R.id.option1)
					selectedStickerType = Sticker.SMALL;
				if(optionId == R.id.option2)
					selectedStickerType = Sticker.MEDIUM;	
				if(optionId == R.id.option3)
					selectedStickerType = Sticker.BIG;
				
				// The grid position is passed on as the sticker index.
				startDownloadSticker(position);

			}
		});
		
		//back buton click event
		Button backBatton = (Button) findViewById(R.id.backId);
		// Back leaves without a result extra, so the caller sees RESULT_CANCELED.
		backBatton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
		
	}
	
	private void startDownloadSticker(int index){
		
		// Taps are ignored while downloadThread is set. The tap sets it, a cancel before the data
		// stage clears it, and the worker clears it when it fails.
		if(downloadThread == null){
			
			// showDialog runs onCreateDialog here on the UI thread, which sets mProgressDialog
			// before the worker can touch it.
			showDialog(DIALOG_PROGRESS);
			
			downloadStickerIndex = index;
			
			// Index 4 gives .../sticker_5.png with cache name sticker_5.
			final String url = "http://stickers.example/android/photo/andrawing/stickers/sticker_"+(downloadStickerIndex+1)+".png";
			final String cacheFileName = "sticker_" + (downloadStickerIndex+1);
			final String cacheFolder = getString(R.string.image_dir) + "/" + getString(R.string.download_dir) + "/stickers";  
			
			downloadThread = new Thread(){
				@Override
				public void run() {
					boolean isOK = downloadSticker(url, true, cacheFolder, cacheFileName);

					// Cleared whether or not this worker is still the active one.
					isStarting = false;
					// downloadThread is no longer this worker if the dialog was cancelled before
					// the data stage. The worker then ends without setting a result or showing an
					// error dialog.
					if(downloadThread == this){

						if(isOK){
							// finishedDownloding runs here on the worker thread, not through
							// runOnUiThread.
							finishedDownloding();
						}

						if(!isOK){
							// Clearing it lets the next tap start a new download.
							downloadThread = null;
							removeDialog(DIALOG_PROGRESS);
							runOnUiThread(new Runnable(){
								public void run() {
									showDialog(DIALOG_NO_CONNECTION);	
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
	 * Fills Sticker.downloadedBitmap and returns false whenever no bitmap was decoded or an
	 * exception was caught. When this thread is no longer downloadThread, it skips reading the
	 * response, so b stays null and the result is false.
	 */
	private boolean downloadSticker(String address, boolean useCache, String cacheRootPathRelativeToSdcard, String cacheFileName) {
		
		long startTime = System.currentTimeMillis();
		
		boolean isOK = true;
		
		Bitmap b = null;
        if (useCache) {
        	File file = FileUtils.getFileFromSdCard(cacheRootPathRelativeToSdcard , cacheFileName);

            try {
                // decodeFile returns null when the file is absent or undecodable, which sends
                // control to the network branch.
                b = BitmapFactory.decodeFile(file.getAbsolutePath());
            } catch (OutOfMemoryError e) {

                BitmapFactory.Options options = new BitmapFactory.Options();

                // Retries at sample sizes 2, 3 and 4 and stops once the size passes 4. A success
                // at 2 sets b, bumps the size to 3 and ends the loop. A null decode without OOM
                // keeps trying up to 4 and then gives up.
                options.inSampleSize = 2;

                while (b == null) {
                    try {
                        if (options.inSampleSize > 4) {
                            b = null;
                            break;
                        }

                        b = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        options.inSampleSize += 1;
                    } catch (OutOfMemoryError e2) {
                        b = null;
                        options.inSampleSize += 1;
                    }
                }
            }

            if (b != null) {
                L.d("Cache Hit - ", file.getAbsolutePath());
            }
            
            chacheFilePath = file.getAbsolutePath();
        }

        if (b == null) {
            L.d("No Cach - download from - ", address);

            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                connection.setDoInput(true);
               
                connection.setDefaultUseCaches(false);
                connection.setUseCaches(false);
                connection.connect();
                
                // A worker cancelled before this point (downloadThread cleared or replaced)
                // connects but never reads the body.
                if(downloadThread == Thread.currentThread()){

                	// From here on, cancelling the progress dialog no longer stops the run,
                	// because the cancel listener clears downloadThread only while isStarting
                	// is false.
                	isStarting = true;
                	mProgressDialog.setCancelable(true);

                	try(InputStream is = connection.getInputStream()){

                		if (useCache) {
                			// The stream is written to the cache and the bitmap is decoded from
                			// the written file. If no file comes back, the same stream is decoded
                			// directly.
                			File file = FileUtils.writeSdCard(cacheRootPathRelativeToSdcard, cacheFileName, is);

                			if (file != null) {
                				b = BitmapFactory.decodeFile(file.getAbsolutePath());
                			} else {
                				b = BitmapFactory.decodeStream(is);
                			}
                			L.d("Sticker - put in cache ");
                		} else {
                			b = BitmapFactory.decodeStream(is);
                		}

                		L.d(L.LOGTAG, "~Utils.downloadImage()-" + address + " downloadTime:" + (System.currentTimeMillis()-startTime));
                		
                	}catch(Exception e){
                		e.printStackTrace();
                		isOK = false;
                	}
                	
                }
                // Reached on every path that opened a connection without throwing, including the
                // skipped-read case.
                connection.disconnect();
                
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
                isOK = false;
            } catch (IOException e1) {
                e1.printStackTrace();
                isOK = false;
            }
        }

        if (b != null) {
        	Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        	if (b.getConfig() != null) {
        		bitmapConfig = b.getConfig();
        	}
        	
        	// The previous shared bitmap is recycled before it is replaced, so nothing may keep
        	// drawing an older sticker once a new one is loaded.
        	if(Sticker.downloadedBitmap != null){
        		Sticker.downloadedBitmap.recycle();
        		Sticker.downloadedBitmap = null;
        	}
        	
        	Sticker.downloadedBitmap = b;
        	
        }else
        	isOK = false;
        
        return isOK;
	}

	/**
	 * Returns the cache path under "symbolFilePath" and the size code under "symbolType", then
	 * closes the activity.
	 */
	private void finishedDownloding(){
		
		//remve dialog
		removeDialog(DIALOG_PROGRESS);
		
		//result
		Intent intent = new Intent();
		
		intent.putExtra("symbolFilePath", chacheFilePath);
		intent.putExtra("symbolType", selectedStickerType);
		
		setResult(RESULT_OK, intent);
		
		finish();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_PROGRESS:
			// Built anew on each showDialog because removeDialog discards the previous instance.
			mProgressDialog = new ProgressDialog(SelectStickerActivity.this);
			mProgressDialog.setMessage(getString(R.string.msg_downloading));
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(true);

			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// Before the worker reaches the data stage, a cancel detaches it so its
					// outcome is ignored. After that stage, a cancel only closes the dialog.
					if(!isStarting){
						downloadThread = null;
					}
				}
			});

			dialog = mProgressDialog;
			break;

		case DIALOG_NO_CONNECTION:
			// Not cancellable; only the close button removes it, and the grid then accepts taps
			// again.
			dialog = new AlertDialog.Builder(this)
			.setTitle(getResources().getString(R.string.msg_error_downloading))
			.setCancelable(false)
			.setNegativeButton(getResources().getString(R.string.button_close), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					removeDialog(DIALOG_NO_CONNECTION);
					
				}
			})
			.create();
			break;

		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * One cell per entry of Sticker.stickerIcons; the item id is the position, which is also the
	 * download index.
	 */
	public class SymbolAdapter extends BaseAdapter {

		public final int getCount() {
			return Sticker.stickerIcons.length;
		}

		public final Object getItem(int position) {
			return Sticker.stickerIcons[position];
		}

		public final long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View v;
			// Recycled cells are reused and only their image is replaced.
			if (convertView != null) {
				v = convertView;
			} else {
				v = LayoutInflater.from(SelectStickerActivity.this).inflate(R.layout.select_sticker_item, null);
			}
			ImageView iv = (ImageView) v.findViewById(R.id.sticker_image_id);

			try {
				iv.setImageResource(Sticker.stickerIcons[position]);
			} catch (OutOfMemoryError e) {
				// Mirrors the cache decode fallback at sample sizes 2 to 4, setting the image
				// after each attempt, so the cell may keep a null image if every attempt fails.
				Bitmap b = null;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;

				while (b == null) {
					try {
						if (options.inSampleSize > 4) {
							b = null;
							break;
						}

						b = BitmapFactory.decodeResource(getResources(), Sticker.stickerIcons[position], options);
						iv.setImageBitmap(b);

						options.inSampleSize += 1;
					} catch (OutOfMemoryError e2) {
						b = null;
						options.inSampleSize += 1;
					}
				}

			}

			return v;
		}
	}

}
