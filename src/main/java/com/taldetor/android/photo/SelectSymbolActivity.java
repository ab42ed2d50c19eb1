/*
 * Shows a grid of sticker images from ContextBean.symbol_big and returns the picked one to the
 * calling activity. A tap reads the size radio group, then puts the sticker's resource id under
 * "symbolId" and a size code under "symbolType" in the result intent, and closes with RESULT_OK.
 * The back button closes with RESULT_CANCELED. SymbolAdapter builds each cell by decoding the
 * resource and scaling it to a 60x60 thumbnail.
 */
package com.taldetor.android.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.taldetor.android.R;
import com.taldetor.android.photo.bean.ContextBean;
import com.taldetor.android.util.PhotoUtils;

/**
 *
 * Select symbol 
 */
public class SelectSymbolActivity extends Activity {

	/**
	 * Size codes sent back under the "symbolType" extra.
	 */
	public static final int STICKER_SMALL = 0;
	public static final int STICKER_MEDIUM = 1;
	public static final int STICKER_BIG = 2;
	
	// Selected sticker type
	private int selectedStickerType = STICKER_MEDIUM;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Android requires window features to be requested before any content view is set, so this
		// has to run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
							 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Load symbol selection layout
		setContentView(R.layout.select_symbol);
		
		// Initialize grid view
		GridView symbolGrid = (GridView) findViewById(R.id.symbolGrid);
		symbolGrid.setAdapter(new SymbolAdapter());
		symbolGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView parent, View v, int position,
                    long id) {
				
				// The radio group is read at tap time, so the button checked at that moment sets
				// the size.
				RadioGroup group = (RadioGroup) findViewById(R.id.symbolSizeGroup);
				int optionId = group.getCheckedRadioButtonId();
				// Position indexes the same array the adapter draws from, so the id matches the
				// tapped cell.
				int symbolId = ContextBean.symbol_big[position];
				
				// If no option is checked, the field keeps its value, which is STICKER_MEDIUM
				// unless changed earlier.
				if (optionId == R.id.option1) {
					selectedStickerType = STICKER_SMALL;
				}
				
				if (optionId == R.id.option2) {
					selectedStickerType = STICKER_MEDIUM;
				}
				
				if (optionId == R.id.option3) {
					selectedStickerType = STICKER_BIG;
				}
				
				Intent intent = new Intent();
				intent.putExtra("symbolId", symbolId);
				intent.putExtra("symbolType", selectedStickerType);
				// The caller receives this intent in onActivityResult.
				SelectSymbolActivity.this.setResult(Activity.RESULT_OK, intent);
				SelectSymbolActivity.this.finish();
            }
		});
		
		Button backBatton = (Button) findViewById(R.id.backId);
		backBatton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A cancel carries no intent, so the caller gets no extras.
				SelectSymbolActivity.this.setResult(Activity.RESULT_CANCELED);
				SelectSymbolActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Asks the VM to collect garbage as the screen closes; the runtime treats it only as a
		// hint.
		Runtime.getRuntime().gc();
	}
	
	public class SymbolAdapter extends BaseAdapter {
		public SymbolAdapter() {
		}
		
		@Override
		public final int getCount() {
			return ContextBean.symbol_big.length;
		}
		
		@Override
		public final Object getItem(int position) {
			return ContextBean.symbol_big[position];
		}
		
		@Override
		public final long getItemId(int position) {
			// The array is fixed, so position serves as a stable id.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view = null;
			// Reused rows keep their layout; only the image below is replaced.
			if (convertView != null) {
				view = convertView;
			} else {
				view = LayoutInflater.from(SelectSymbolActivity.this).inflate(R.layout.select_sticker_item, null);
			}
			
			ImageView image = (ImageView) view.findViewById(R.id.sticker_image_id);
			 Bitmap symbol = BitmapFactory.decodeResource(getResources(), ContextBean.symbol_big[position]);
			 Bitmap scaled = PhotoUtils.scale(symbol, 60, 60);
			 // The full-size decode is recycled only after scale has returned, since only the
			 // 60x60 copy is shown.
			 symbol.recycle();
			 image.setImageBitmap(scaled);
			return view;
		}
	}
}
