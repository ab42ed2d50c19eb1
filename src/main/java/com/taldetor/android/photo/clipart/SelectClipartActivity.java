/*
 * Shows a grid of clipart for the category passed in, downloads the tapped item on a background
 * thread and returns it to the caller. onCreate builds the grid from ClipartRes. A tap goes
 * through startDownloadClipart, which shows the progress dialog and starts a thread running
 * downloadClipart (bitmap) or downloadSvgClipart (file); each checks the SD-card cache first. The
 * result is left in static fields of ClipArt, and finishedDownloding returns RESULT_OK with
 * clipartResId -1. downloadThread and isStarting are shared by the UI thread, the dialog's cancel
 * handler and the worker, and together decide whether a finished download is still delivered.
 */
package com.taldetor.android.photo.clipart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.taldetor.android.L;
import com.taldetor.android.R;
import com.taldetor.android.photo.adapter.Image;
import com.taldetor.android.photo.adapter.ImageAdapter;
import com.taldetor.android.photo.adapter.ImageDisplayer;
import com.taldetor.android.photo.adapter.ImageReceivedCallback;
import com.taldetor.android.util.FileUtils;
import com.taldetor.android.util.PhotoUtils;
import com.taldetor.android.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SelectClipartActivity extends Activity implements ImageReceivedCallback {
	
	/**
	 * Ids passed to showDialog and removeDialog; onCreateDialog builds the matching dialog for
	 * each.
	 */
	private static final int DIALOG_PROGRESS = 1; 
	private static final int DIALOG_NO_CONNECTION = 2;	
	/**
	 * Built in onCreateDialog; the worker calls setCancelable on it after connecting.
	 * startDownloadClipart calls showDialog before starting the thread, so the dialog exists by
	 * the time the worker uses it.
	 */
	private ProgressDialog mProgressDialog; 
	/**
	 * The download thread whose result is wanted, set by the tap that starts it; while set, further
	 * taps start nothing. The progress dialog's cancel clears it only until isStarting is set; the
	 * thread checks it after connect and after download to drop its result.
	 */
	private volatile Thread downloadThread = null;
	/**
	 * Set once the response stream is being read, after which cancelling no longer stops the
	 * download.
	 */
	private boolean isStarting = false; 
	/**
	 * Category position from the intent. It indexes the ClipartRes item tables directly and the
	 * folder table at selectedCategory + 1.
	 */
	private int selectedCategory = 0;
	/**
	 * Rows of {drawable id or NONE, type} for the chosen category, indexed by grid position.
	 */
	private int [] [] clipartIcons = null;
	private int [] clipartFree = null;
	/**
	 * -1 means there is no free limit; otherwise only positions below this count start a download.
	 */
	private int freeClipartsCount =-1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Remove notification bar
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		//getting selected category
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The category picked in SelectClipartCategoryActivity; it must be a valid index into the
		// ClipartRes tables.
		selectedCategory = bundle.getInt("selectedCategory");
		
		//getting array of clipart free count. (if null - all cliparts free)
		clipartFree = ClipartRes.clipartCategoryItemsFree;
		
		//if clipart free specified- getting count of free clipart in chosen category
		clipartFree = ClipartRes.clipartCategoryItemsFree;
		// With no free table, freeClipartsCount keeps its -1.
		if(clipartFree!=null)
			freeClipartsCount = clipartFree[selectedCategory];
		
		clipartIcons = ClipartRes.clipartCategoryItemsIcons[selectedCategory];
		
		setContentView(R.layout.select_clipart);

		final GridView grid  = (GridView) findViewById(R.id.clipartGrid);

		// Passes this activity as the ImageReceivedCallback, so loaded icons come back through
		// onImageReceived; it also passes on the free count, which is -1 when there is no limit.
		ImageAdapter adapter = new ImageAdapter(this, this, clipartIcons.length, R.layout.clipart_adapter_item, freeClipartsCount);
		
		for (int i = 0; i < clipartIcons.length; i++){
			Image icon = new Image();

			int imageResId =  clipartIcons[i][0];

			// Uses the bundled drawable when there is one; otherwise builds an icon URL, e.g.
			// category 0 with i = 2 ends in love/icons/i_clipart_love_3.png.
			if (imageResId != ClipartRes.NONE){
				icon.setResId(imageResId);
			}
			else{
				String url = "https://assets.example/android/photo/"+ClipartRes.clipartCategoryItemsFolders[0]+"/"+ClipartRes.clipartCategoryItemsFolders[selectedCategory+1]+"/icons/i_clipart_"+ClipartRes.clipartCategoryItemsFolders[selectedCategory+1]+"_"+(i+1)+".png";
				icon.setImageUrl(url);
			}
			adapter.addItem(icon);

		}
		grid.setAdapter(adapter);  

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener(){


			public void onItemClick(AdapterView parent, View v, int position,

					long id) {
				// With a free count of 5, positions 0 to 4 download and later positions are
				// ignored; at -1 every position downloads. The row's second value picks the kind
				// of download.
				if(freeClipartsCount!=-1){
					if(position <= freeClipartsCount -1){
						startDownloadClipart(position, clipartIcons[position][1]);
					}
				}
				else{
					startDownloadClipart(position, clipartIcons[position][1]);
				}
			}

		});

		Button backBatton = (Button)findViewById(R.id.clipart_backId);
		backBatton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View view) {
				// Back and close return different codes, RESULT_FIRST_USER and RESULT_CANCELED, so
				// the caller can tell them apart. The hardware back key in onKeyDown returns the
				// same code as this button.
				setResult(RESULT_FIRST_USER);
				finish();
			}

		});
		
		Button closeButton = (Button)findViewById(R.id.sin_photo_clipart_closeId);
		closeButton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View view) {
				setResult(RESULT_CANCELED);
				finish();
			}

		});

	}

	/**
	 * showDialog calls this once per id, and the dialog is then reused until removeDialog discards
	 * it. That is why both download outcomes and the close button call removeDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) { 
		Dialog dialog; 
		
		switch (id) { 		
		
		case DIALOG_PROGRESS: 
			mProgressDialog = new ProgressDialog(this); 
			mProgressDialog.setMessage(getString(R.string.msg_downloading)); 
			mProgressDialog.setIndeterminate(true); 
			mProgressDialog.setCancelable(true); 

			// Cancelling before the response stream is read clears downloadThread. The worker then
			// finds it is no longer the wanted thread and drops its result, and a new tap can
			// start another download. Once isStarting is set, cancelling only hides the dialog and
			// the result is still delivered.
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() { 

				public void onCancel(DialogInterface dialog) { 
					if (!isStarting) {
						downloadThread = null; 
					}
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
					// Removing rather than dismissing makes the next showDialog build a fresh
					// dialog.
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

	private void startDownloadClipart(final int index, final int clipartType) { 
		if (downloadThread == null) { 		
			showDialog(DIALOG_PROGRESS);
			String extention = ".png";
			// Type 1 gives .svg and any other type .png. For example, category 1, index 4 and type
			// 1 requests party/clipart_5.svg and caches it as party_clipart_5 under
			// image_dir/download_dir.
			if (clipartType == 1){
				extention = ".svg";
			}
			final String url = "https://assets.example/android/photo/"+ClipartRes.clipartCategoryItemsFolders[0]+"/"+ClipartRes.clipartCategoryItemsFolders[selectedCategory+1]+"/clipart_" + (index+1) + extention;
			
			// The cache name has no extension, and the same name serves both kinds of download.
			final String cacheFileName = ClipartRes.clipartCategoryItemsFolders[selectedCategory+1] + "_" + "clipart_" + (index+1);
			final String cacheFolder = getString(R.string.image_dir) + "/" + getString(R.string.download_dir);

			downloadThread = new Thread() { 
				
				public void run() { 
					boolean result;
					// Type 0 takes the bitmap path; every other type, not only 1, takes the SVG
					// path.
					if (clipartType == 0) {
						result = downloadClipart(url, true, cacheFolder, cacheFileName); 	
					}
					else{
						result = downloadSvgClipart(url, true, cacheFolder, cacheFileName); 
					}
					
					// Reset before checking ownership, so the next download can again be cancelled
					// until its stream is read.
					isStarting = false;
					// If the dialog was cancelled in time, downloadThread no longer points at this
					// thread, so the result is dropped and the activity stays open.
					if (downloadThread == this) {
						if (result){							
							finishedDownloding(clipartType);
						}
						
						if (!result) { 							
							// Clearing it lets the user tap again after a failure.
							downloadThread = null;
							removeDialog(DIALOG_PROGRESS);
							
							runOnUiThread(new Runnable() { 	
								
								public void run() { 
									
									// A failed download falls back to the bundled drawable when
									// the row has one, returning its id and type; rows holding
									// NONE only show an error toast.
									if (clipartIcons[index][0] == ClipartRes.NONE){										
										Utils.showToastShort(SelectClipartActivity.this, R.string.msg_error_downloading); 
										
									}else{
										Intent intent = new Intent();
										intent.putExtra("clipartResId",clipartIcons[index][0]);
										intent.putExtra("clipartType",clipartIcons[index][1]);
										setResult(RESULT_OK, intent);
										finish();
									}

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
	 * Gets the clipart as a bitmap, from the cached file if it decodes and otherwise over HTTP,
	 * and stores a mutable copy scaled by PhotoUtils.scale to 300 by 300 in
	 * ClipArt.downloadedBitmap. Returns false when no bitmap was obtained or the request or read
	 * threw. It also returns false when the thread was no longer wanted after connecting, in which
	 * case the stream is never read.
	 */
	private boolean downloadClipart(String address, boolean useCache, String cacheRootPathRelativeToSdcard, String cacheFileName) {

		boolean result = true;

		long startTime = System.currentTimeMillis();
		Bitmap b  = null;
		
		if (useCache) {
			File cacheFile =  FileUtils.getFileFromSdCard(cacheRootPathRelativeToSdcard, cacheFileName);
			// decodeFile returns null for a missing or undecodable file, which sends the method on
			// to the download.
			b = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
			if (b != null){ 
				L.d("Cache Hit - ", cacheFile.getAbsolutePath());
			}
			
		}		
		if (b == null) {
			L.d("No Cach - download from - ", address);
					
			HttpURLConnection connection;
			try {
				connection = (HttpURLConnection) new URL(address).openConnection();
				
				connection.setDoInput(true);			
			    connection.setDefaultUseCaches(false);
			    connection.setUseCaches(false);
			    
			    connection.connect();
			    
			    // Checked after connect, which can block, so a thread cancelled meanwhile skips
			    // reading and leaves b null.
			    if (downloadThread == Thread.currentThread()) {
			    	  isStarting = true;
			    	  mProgressDialog.setCancelable(true);
			    	  try (InputStream is = connection.getInputStream()) {
			    		if (useCache) {
				    		// Saves the stream to the cache and decodes the saved file; if
				    		// writeSdCard returns null, it decodes whatever is left of the stream.
				    		File cacheFile =  FileUtils.writeSdCard(cacheRootPathRelativeToSdcard, cacheFileName, is);	
				    		if (cacheFile!= null){
				    			b = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
				    		}else{
				    			b = BitmapFactory.decodeStream(is);
				    		}			
				    		L.d("Clipart - put in cache ");
				    	} else {
				    		b = BitmapFactory.decodeStream(is); 		
				    	}
			    		Log.d(L.LOGTAG, "~Utils.downloadImage()-" + address + " downloadTime:" + (System.currentTimeMillis() - startTime));
			    	  } catch (Exception e) { 
			    		e.printStackTrace(); 
			    		result = false;
			    	  } 
			     } 
			    connection.disconnect();
			} catch (MalformedURLException e) {
				e.printStackTrace(); 
				result =  false;
			} catch (IOException e) { 
				e.printStackTrace(); 
				result =  false;
			}
		
		}
		
		if (b!=null){
					        
	        // getConfig can return null, so ARGB_8888 is the fallback. The copy is made mutable
	        // and then scaled, and the decoded original is recycled to release its pixels.
	        Bitmap.Config config = Bitmap.Config.ARGB_8888;
	        if (b.getConfig() != null){
	            config = b.getConfig();            
	        }
	                    
	        ClipArt.downloadedBitmap = b.copy(config, true) ;
	        ClipArt.downloadedBitmap = PhotoUtils.scale(ClipArt.downloadedBitmap, 300, 300);
	        b.recycle();		
			
		} else {
			result = false;			
		}	

		return result;
	} 
	
	
	/**
	 * Same flow as downloadClipart, but the SVG is kept as a file. A cached file counts if it
	 * exists and is readable, and it is not parsed. On success its absolute path goes to
	 * ClipArt.downloadedSvgPath. With useCache false nothing is written, so cacheFile stays null
	 * and the result is false.
	 */
	private boolean downloadSvgClipart(String address, boolean useCache, String cacheRootPathRelativeToSdcard, String cacheFileName) {

		boolean result = true;

		long startTime = System.currentTimeMillis();
		File cacheFile = null;
		boolean isExisting  = false;		
		
		if (useCache) {
			File file =  FileUtils.getFileFromSdCard(cacheRootPathRelativeToSdcard, cacheFileName);
			if (file.exists() && file.canRead()){
				isExisting = true;
				cacheFile = file;
				L.d("Cache Hit - ", file.getAbsolutePath());
			}
			
		}		
		if (!isExisting) {
			L.d("No Cach - download from - ", address);
					
			HttpURLConnection connection;
			try {
				connection = (HttpURLConnection) new URL(address).openConnection();
				
				connection.setDoInput(true);			
			    connection.setDefaultUseCaches(false);
			    connection.setUseCaches(false);
			    
			    connection.connect();
			    
			    if (downloadThread == Thread.currentThread()) {
			    	  isStarting = true;
			    	  mProgressDialog.setCancelable(true);
			    	  try (InputStream is = connection.getInputStream()) {
			    		if (useCache) {
				    		// A null return from writeSdCard leaves cacheFile null, so the method
				    		// reports failure.
				    		cacheFile =  FileUtils.writeSdCard(cacheRootPathRelativeToSdcard, cacheFileName, is);	
				    		L.d("Clipart - put in cache ");
				    	} 
			    		Log.d(L.LOGTAG, "~Utils.downloadImage()-" + address + " downloadTime:" + (System.currentTimeMillis() - startTime));
			    	  } catch (Exception e) { 
			    		e.printStackTrace(); 
			    		result = false;
			    	  } 
			     } 
			    connection.disconnect();
			} catch (MalformedURLException e) {
				e.printStackTrace(); 
				result =  false;
			} catch (IOException e) { 
				e.printStackTrace(); 
				result =  false;
			}
		
		}
		
		if (cacheFile!=null){					        
			ClipArt.downloadedSvgPath = cacheFile.getAbsolutePath();
		} else {
			result = false;			
		}	

		return result;
	} 

	/**
	 * Sends clipartResId -1 with the item type, unlike the fallback path that returns a real
	 * drawable id. The image itself is found in ClipArt's static fields.
	 */
	private void finishedDownloding(int clipartType) { 
	
		removeDialog(DIALOG_PROGRESS); 		
		
		Intent intent = new Intent();
		intent.putExtra("clipartResId",-1);
		intent.putExtra("clipartType",clipartType);
		setResult(RESULT_OK, intent);
		finish();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setResult(RESULT_FIRST_USER);
			finish();
			break;
		}

		// For back, the activity is already finishing; other keys get the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a request to the VM; it does not free memory at a known time.
		System.gc();
	}

	/**
	 * Runs each ImageDisplayer passed to this callback on the UI thread, where views may be
	 * changed.
	 */
	public void onImageReceived(ImageDisplayer displayer) {
		this.runOnUiThread(displayer);
	}
}
