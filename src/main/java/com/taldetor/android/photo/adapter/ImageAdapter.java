/*
 * Supplies list cells for a list of Image items and loads remote pictures on background threads.
 * getView builds each position's view once and keeps it in the loaded array, which is sized by the
 * constructor's arraySize, so every position must be below that size. Items without a URL show a
 * local resource at once. Other items show a loading drawable and start an ImageReceiver. The
 * receiver derives a cache file name from the URL and calls downloadImage, which tries the sd card
 * file first and then HTTP. A decoded bitmap goes to the callback inside an ImageDisplayer.
 */
package com.taldetor.android.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldetor.android.L;
import com.taldetor.android.R;
import com.taldetor.android.photo.AndrawingContext;
import com.taldetor.android.util.FileUtils;
import com.taldetor.android.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
    
    /**
     * Gives the receiver thread the cell's picture view; it is built fresh for each inflated cell
     * and is not stored on the view.
     */
    static class ViewHolder {
        ImageView picture;
    }
    /**
     * Constructing one starts the thread, so callers must not call start() again, because a second
     * start throws IllegalThreadStateException.
     */
    public class ImageReceiver extends Thread {
        Image image;
        int position;
        View convertView;
        ImageReceivedCallback callback;
        ImageView view;
        public ImageReceiver(Image image, ImageReceivedCallback callback, ImageView view) {
            
            this.image = image;
            this.callback = callback;
            this.view = view;
            start();
            
        }


        @Override
        public void run() {
            String url = image.getImageUrl();
            // Cache file name is the text between the last "/" and the last ".", e.g.
            // ".../icons/star.png" gives "star". A URL with no "." after its last "/" keeps the
            // whole text after it.
            int end = url.lastIndexOf(".") > url.lastIndexOf("/") ? url.lastIndexOf(".") : url.length();
            String fileName = url.substring((url.lastIndexOf("/")+1), end);
            // Folder built from two string resources plus "/icons"; downloadImage treats it as
            // relative to the sd card root.
            String folderPath = context.getString(R.string.image_dir)+"/"+context.getString(R.string.download_dir)+"/icons";
            Bitmap bitmapImage = downloadImage(url, true, folderPath, fileName);
            // If both the cache and the download fail, nothing reaches the callback and the cell
            // keeps the loading drawable.
            if(bitmapImage!=null ) {
                    ImageDisplayer displayer = new ImageDisplayer(view, bitmapImage);
                    // The callback runs on this worker thread, not on the thread that called
                    // getView.
                    callback.onImageReceived(displayer);
            }   
                        
        }
    }
    
    /**
     * 
     * @param url - url for downloading image
     * @param cache - caching downloaded image or not
     * @param path - root path, relative to the sd card, where the cached file is put
     * @param fileName - name of the cache file
     */
    
    private Bitmap downloadImage(String url, boolean cache, String path, String fileName) {
        // Stays null and is returned as null when both the cache read and the download fail.
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();            
        
        // A sample size of 2 halves each dimension, e.g. 800x600 decodes as 400x300. It applies to
        // the cache decodes but not to the non-cache stream decode.
        if(AndrawingContext.memoryType==2) {
            opts.inSampleSize = 2;
        }        
        if(cache) {
            //getting from the cache
            File clipArt = FileUtils.getFileFromSdCard(path, fileName);                        
            // decodeFile returns null for a missing file, which sends control to the download
            // branch below.
            try{
                bitmap = BitmapFactory.decodeFile(clipArt.getAbsolutePath(), opts);
            }catch (Exception e) {
                System.gc();
                L.d(e.toString());
           }
            if(bitmap!=null) {
                L.d("Cache Hit - ", clipArt.getAbsolutePath());
            } 
        }
               
        //if not in the cache then download it
        if(bitmap==null) {
            L.d("No Cach - download from - ", url);
            // Any exception below is printed and leaves bitmap null.
            try {
                URL aURL = new URL(url);
                HttpURLConnection conn = (HttpURLConnection)aURL.openConnection();
                conn.setDoInput(true);
                conn.setDefaultUseCaches(false);
                conn.setUseCaches(false);
                conn.connect();        
                try (InputStream is = conn.getInputStream()) {
                    if(cache){
                       //decoding the bitmap
                       File filePath = FileUtils.writeSdCard(path, fileName, is);
                       if(filePath!=null) {
                           bitmap = BitmapFactory.decodeFile(filePath.getAbsolutePath(), opts);
                       }else {
                           bitmap = BitmapFactory.decodeStream(is, null, opts);
                       }
                        L.d("Clipart - put in cache ");
                    }else {
                        // Uncached downloads ignore opts, so memoryType has no effect here.
                        bitmap = BitmapFactory.decodeStream(is);
                    }                    
               }catch (Exception ex) {
                   ex.printStackTrace();
              }            
                // Reached whether or not the inner decode succeeded, because the inner catch
                // absorbs its exceptions, including a failing getInputStream.
                conn.disconnect();
                
            }catch (MalformedURLException e) {
                e.printStackTrace();
           }catch (IOException e) {
                e.printStackTrace();
           }
        }
        if(bitmap!=null) {        
            return bitmap;
        }
        return null;
    }
    private Context context;
    /**
     * Filled through addItem; positions in getView index into this list.
     */
    public ArrayList<Image> imagesArray = new ArrayList<Image>();
    private int layoutResId = 0;
    private ImageReceivedCallback imageRenderCallback;
    /**
     * arraySize fixes the length of loaded. freeCount marks positions below it with the free icon,
     * and -1 turns this off.
     */
    public ImageAdapter(Context context, ImageReceivedCallback imageRender, int arraySize, int layoutResId, int freeCount) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.imageRenderCallback = imageRender;
        this.freeCount = freeCount;
        loaded = new View[arraySize];
    }
    /**
     * One built view per position, used in place of the convertView the list passes in.
     */
    private View loaded[];
    private int freeCount = 0;

    public void addItem(Image img) {
        imagesArray.add(img);
    }
    public int getCount() {
        return imagesArray.size();
    }
    public Object getItem(int position) {
        return imagesArray.get(position);
    }
    /**
     * IDs are the positions themselves, which matches hasStableIds only while items are appended
     * and never reordered.
     */
    public long getItemId(int position) {
        return position;
    }
    public boolean hasStableIds() {
        return true;
    }
    /**
     * The incoming convertView is never reused, so each position keeps its own view until it is
     * released.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        
        Utils.dumpMemory();
        
        // A view is built only on a cache miss; later calls for the same position return the
        // stored view unchanged.
        if (loaded[position] == null) {      
            convertView = LayoutInflater.from(this.context).inflate(layoutResId, null);
            ViewHolder holder = new ViewHolder();
            holder.picture = (ImageView)convertView.findViewById(R.id.adapter_image_id);
            if((position<freeCount)&&(freeCount!=-1)){
                RelativeLayout freeLayout = (RelativeLayout)convertView.findViewById(R.id.photo_free_icon);
                freeLayout.setVisibility(RelativeLayout.VISIBLE);
            }
            
            Image img = (Image)getItem(position);
            if(img.getImageTitle()!=null) {
                TextView textView = (TextView)convertView.findViewById(R.id.adapter_text_id);
                textView.setText(img.getImageTitle());
            }        
        
            // Resource-only items finish synchronously and need no thread.
            if(img.getImageUrl()==null) {
                ImageView view = (ImageView)convertView.findViewById(R.id.adapter_image_id);
                view.setImageResource(img.getResId());
                loaded[position] = convertView;
            }else {
                //set the loading resource
                holder.picture.setImageResource(R.drawable.loading);
                // The thread starts here and later replaces the loading drawable through the
                // callback.
                ImageReceiver receiver = new ImageReceiver(img, imageRenderCallback, holder.picture);
                loaded[position] = convertView;
                //release the view loaded 50 positions earlier
                if((position-50)>=0) {
                    Log.d("Adapter.clear cache at pos:", ""+(position-50));
                    // For example, building position 60 releases position 10. Asking for position
                    // 10 again rebuilds it and starts a new receiver, which can then hit the sd
                    // card cache.
                    int oldOne = position-50;
                    loaded[oldOne] = null;
                   Runtime.getRuntime().gc();
                }
           }
        }
               
        return loaded[position];
    }
    
}
