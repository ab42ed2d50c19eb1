/*
 * Feeds a grid of PicasaItem cells. getView inflates or reuses a cell, fills its title and starts
 * one download thread for the thumbnail, which hands the bitmap back through
 * ImageActivity.showImage. The image view's tag holds the item the cell currently shows, and both
 * getView and showImage read it, so a reused cell ignores a late bitmap meant for an earlier item.
 */
package com.taldetor.android.picasa.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldetor.android.L;
import com.taldetor.android.picasa.R;
import com.taldetor.android.picasa.model.PicasaItem;
import com.taldetor.android.util.NetUtils;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Grid of Picasa albums or photos. Items are added on a worker thread before the adapter is set;
 * each thumbnail is downloaded on its own thread and handed to the ImageActivity.
 */
public class PicasaAdapter extends BaseAdapter {

	private static final String TAG = "PicasaAdapter - ";
	private final Context context;
	private final ImageActivity imageActivity;
	private final boolean showTitles;
	public ArrayList<PicasaItem> items;

	/**
	 * @param showTitles - show each item's title under its thumbnail (albums)
	 * @param size - expected number of items
	 */
	public PicasaAdapter(Context context, ImageActivity imageActivity, boolean showTitles, int size) {
		this.context = context;
		this.imageActivity = imageActivity;
		this.showTitles = showTitles;
		// size only presizes the list; getCount reports just what addItem has added.
		this.items = new ArrayList<PicasaItem>(size);
	}

	public void addItem(PicasaItem item) {
		items.add(item);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an id names an item only while the list keeps its
		// order.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView is inflated; a recycled cell keeps its old title, image and tag
		// until they are overwritten below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.picasa_adapter_item, parent, false);
		}
		final PicasaItem item = items.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.picasa_item_title);
		title.setText(item.getTitle());
		// GONE rather than INVISIBLE removes the title's space, so photo cells show only the
		// thumbnail.
		title.setVisibility(showTitles ? View.VISIBLE : View.GONE);
		final ImageView image = (ImageView) convertView.findViewById(R.id.picasa_item_image);
		// When the cell already shows this item, no second download starts; a recycled cell
		// carries another item's tag, so it is cleared and refetched.
		if (image.getTag() != item) {
			image.setTag(item);
			// Clears the previous item's picture so a recycled cell is blank rather than wrong
			// while loading.
			image.setImageBitmap(null);
			new Thread(new Runnable() {
				public void run() {
					try {
						InputStream is = NetUtils.fetch(item.getThumb());
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						is.close();
						// Passing item as the tag lets showImage drop the bitmap if the cell has
						// been given to another item meanwhile.
						imageActivity.showImage(image, item, bitmap);
					} catch (Exception e) {
						L.d(TAG, "thumbnail not loaded: " + e);
					}
				}
			}).start();
		}
		return convertView;
	}
}
