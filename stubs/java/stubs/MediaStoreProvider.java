// Stand-in for the phone's media store (content://media), which Robolectric does not have. Since the
// app targets an old SDK, Android hands a camera a content URI for its file:// output and asks the
// media store for it ("scan_file"); this stand-in registers the file under the next id and gives
// content://media/external/images/media/<id>, which it then opens as that file. A gallery's picture
// comes in through insert with DATA. query knows two columns of an id it holds: DATA (the file's
// path) and ORIENTATION (the degrees of the file's own EXIF orientation, as a phone's media store
// records them when it scans the file); it leaves out any other column asked for.
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.taldetor.android.util.PhotoUtils;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

	private final List<File> files = new ArrayList<File>();

	public static void start() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method))
			return null;
		Bundle out = new Bundle();
		out.putParcelable(android.content.Intent.EXTRA_STREAM, add(new File(arg)));
		return out;
	}

	private Uri add(File file) {
		files.add(file);
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size());
	}

	private File find(Uri uri) {
		long id = ContentUris.parseId(uri);
		return id < 1 || id > files.size() ? null : files.get((int) id - 1);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = find(uri);
		if (file == null)
			throw new FileNotFoundException(uri.toString());
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file = find(uri);
		if (file == null)
			return null;
		List<String> columns = new ArrayList<String>();
		List<Object> row = new ArrayList<Object>();
		for (String column : projection) {
			if (MediaStore.Images.ImageColumns.DATA.equals(column)) {
				columns.add(column);
				row.add(file.getPath());
			} else if (MediaStore.Images.ImageColumns.ORIENTATION.equals(column)) {
				columns.add(column);
				row.add(PhotoUtils.getExifDegrees(file.getPath()));
			}
		}
		MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
		cursor.addRow(row);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return add(new File(values.getAsString(MediaStore.Images.ImageColumns.DATA)));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
