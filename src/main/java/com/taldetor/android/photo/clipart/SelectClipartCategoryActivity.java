/*
 * Lists the clipart categories from ClipartRes and returns the tapped position to the caller as
 * the selectedCategory extra with RESULT_OK; the close button returns RESULT_CANCELED. That
 * position is the index SelectClipartActivity uses into every ClipartRes table.
 */
package com.taldetor.android.photo.clipart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldetor.android.R;

public class SelectClipartCategoryActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Remove notification bar
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.clipart_select_category);
		ListView categoryList = (ListView)findViewById(R.id.sin_photo_clipart_category_list);
		categoryList.setAdapter(new ClipartCategoryAdapter(this));
		
		categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView parent, View v, int position, long id) {
				
				Intent intent = new Intent();
				intent.putExtra("selectedCategory", position);
				setResult(RESULT_OK, intent);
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
	 * Adapter over the parallel arrays in ClipartRes. The row count comes from
	 * clipartCategoryIcons, and each row also reads clipartCategoryTitles at the same position.
	 */
	public class ClipartCategoryAdapter extends BaseAdapter {

		private Context context = null;

		public ClipartCategoryAdapter(Context c) {
			context = c;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Inflates a new row on each call; convertView is not reused.
			View categoryItem = LayoutInflater.from(context)
									.inflate(R.layout.category_item, null) ;
			
			// title
			TextView title = (TextView)categoryItem.findViewById(R.id.sin_photo_clipart_category_item_title);
			title.setText(context.getString(ClipartRes.clipartCategoryTitles[position]));
			// icon
			final ImageView thumbnailImage = (ImageView)categoryItem.findViewById(R.id.sin_photo_clipart_category_item_icon); 			
			thumbnailImage.setBackgroundDrawable(context.getResources().getDrawable(ClipartRes.clipartCategoryIcons[position]));

			return categoryItem;
		}


		public final int getCount() {
			return ClipartRes.clipartCategoryIcons.length;
		}

		/**
		 * Returns the icon's drawable id rather than a category object; clicks use the position
		 * instead.
		 */
		public final Object getItem(int position) {
			return ClipartRes.clipartCategoryIcons[position];
		}

		public final long getItemId(int position) {
			return position;
		}

	}
}
