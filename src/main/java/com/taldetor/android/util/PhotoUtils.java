package com.taldetor.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.taldetor.android.L;
import com.taldetor.android.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Pictures on the SD card. Unless said otherwise, directories are under <sd>/<image_dir>.
 */
public class PhotoUtils {

	private static String imageDir(Context context, String dir) {
		String root = context.getString(R.string.image_dir);
		return dir == null ? root : root + "/" + dir;
	}

	/**
	 * Tells the user when there is no card.
	 */
	public static boolean checkSDcardavailible(Context context) {
		if (FileUtils.isSdcardAvailable()) {
			return true;
		}
		Utils.showToastShort(context, R.string.msg_text_no_sdcard);
		return false;
	}

	public static void createCustomDir(String dir, Context context) {
		FileUtils.getFileFromSdCard(imageDir(context, dir), "").mkdirs();
	}

	/**
	 * Deletes everything inside a directory given relative to the card's root.
	 */
	public static void clearDir(Context context, String dirPath) {
		deleteContents(FileUtils.getFileFromSdCard(dirPath, ""));
	}

	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteContents(f);
			}
			f.delete();
		}
	}

	/**
	 * Copies the stream to dir/fileName (dir may be null); addToGallery lets the media scanner
	 * list the file. Returns null when it can't be written.
	 */
	public static File writeSdCard(Context context, String dir, String fileName, InputStream is, boolean addToGallery) {
		File file = FileUtils.writeSdCard(imageDir(context, dir), fileName, is);
		if (file != null && addToGallery) {
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		}
		return file;
	}

	/**
	 * Writes the bitmap under exactly the given name. Returns null when it can't be written.
	 */
	public static File saveBitmapToSdCard(String dir, String fileName, Bitmap bitmap, Context context,
			Bitmap.CompressFormat format, boolean addToGallery) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(format, 100, bytes);
		return writeSdCard(context, dir, fileName, new ByteArrayInputStream(bytes.toByteArray()), addToGallery);
	}

	/**
	 * A new bitmap of exactly width x height; the source is left for the caller to recycle.
	 */
	public static Bitmap scale(Bitmap bitmap, int width, int height) {
		Bitmap scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(scaled);
		canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaled;
	}

	/**
	 * Decodes the file subsampled by a power of two until it fits maxWidth x maxHeight once
	 * turned by degree, then turns it.
	 */
	public static Bitmap getScaledBitmapFromRealPath(String path, int maxWidth, int maxHeight, int degree) {
		if (degree % 180 != 0) {
			int t = maxWidth;
			maxWidth = maxHeight;
			maxHeight = t;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / sample > maxWidth || opts.outHeight / sample > maxHeight) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		bitmap.recycle();
		return rotated;
	}

	public static String getRealPathFromAlbumPic(Activity activity, Intent data) {
		Uri uri = data.getData();
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		return Utils.getRealPathFromURI(uri, activity);
	}

	/**
	 * The camera writes to tmpFile; some cameras return a content URI instead.
	 */
	public static String getRealPathFromCameraPic(Activity activity, Intent data, File tmpFile) {
		if (tmpFile != null && tmpFile.length() > 0) {
			return tmpFile.getPath();
		}
		if (data != null && data.getData() != null) {
			return getRealPathFromAlbumPic(activity, data);
		}
		return null;
	}

	/**
	 * Degrees the gallery picture must be turned: from the media store, else from its EXIF data.
	 */
	public static int getImageOrientation(Activity activity, Intent data) {
		Uri uri = data.getData();
		if (!"file".equals(uri.getScheme())) {
			Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getInt(0);
					}
				} finally {
					cursor.close();
				}
			}
		}
		String path = getRealPathFromAlbumPic(activity, data);
		return path == null ? 0 : getExifDegrees(path);
	}

	/**
	 * Degrees the picture's EXIF orientation turns it by; 0 when it has none or can't be read.
	 */
	public static int getExifDegrees(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			L.d("getExifDegrees: " + e);
			return 0;
		}
	}
}
