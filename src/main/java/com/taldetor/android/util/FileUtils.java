package com.taldetor.android.util;

import android.os.Environment;

import com.taldetor.android.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files on the SD card. Directories are given relative to the card's root.
 */
public class FileUtils {

	public static boolean isSdcardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The file's place on the card; it need not exist.
	 */
	public static File getFileFromSdCard(String dir, String fileName) {
		return new File(new File(Environment.getExternalStorageDirectory(), dir), fileName);
	}

	/**
	 * Copies the stream into dir/fileName. Returns the file, or null when it can't be written.
	 */
	public static File writeSdCard(String dir, String fileName, InputStream is) {
		if (!isSdcardAvailable()) {
			return null;
		}
		File file = getFileFromSdCard(dir, fileName);
		file.getParentFile().mkdirs();
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			copy(is, os);
			return file;
		} catch (IOException e) {
			L.d("writeSdCard failed: " + e);
			file.delete();
			return null;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
		}
	}

	public static void copy(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = is.read(buffer)) != -1) {
			os.write(buffer, 0, n);
		}
		os.flush();
	}
}
