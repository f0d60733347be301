/*
 * Saves bitmaps as PNG files by name under the app's files directory. It later finds or deletes
 * them by the absolute path that getPathForInternalStoragePrivateFile hands out. The path-based
 * checks accept only files whose parent directory is exactly getFilesDir(), and delete acts only
 * on such files.
 */
package com.ralvirex.poland.eb.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Files in the app's private storage (Context.getFilesDir()). "URI" methods take a file's
 * absolute path.
 */
public class StorageUtils {
	
	/**
	 * Writes the bitmap as a PNG. An existing file is kept unless replace is set. Returns true when
	 * the file was written.
	 */
	public static boolean createInternalStoragePrivateFile(Context context, String name, Bitmap bitmap, boolean replace) {
		// Without replace, an existing file is kept and false is returned, so false means either
		// kept or failed.
		if(!replace && hasInternalStoragePrivateFile(context, name))
			return false;
		
		try {
			FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
			try {
				// PNG is lossless, so the quality value 100 has no effect. The finally block
				// closes the stream even when compress throws.
				return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// Errors from opening or writing are logged and reported as false rather than thrown.
			Log.v("STORAGE", "Error while writing file "+name+". Reason: "+e.getMessage());
			return false;
		}
	}
	
	/**
	 * Absolute path of the file, or null when there is no such file.
	 */
	public static String getPathForInternalStoragePrivateFile(Context context, String name) {
		File file = context.getFileStreamPath(name);
		return file.exists() ? file.getAbsolutePath() : null;
	}
	
	public static boolean hasInternalStoragePrivateFile(Context context, String name) {
		return context.getFileStreamPath(name).exists();
	}
	
	/**
	 * True when the path names an existing file in private storage.
	 */
	public static boolean hasInternalStoragePrivateFileForURI(Context context, String path) {
		File file = new File(path);
		// Comparing the parent with getFilesDir() rejects files in subdirectories and any path
		// whose parent is spelled differently.
		return context.getFilesDir().equals(file.getParentFile()) && file.exists();
	}
	
	/**
	 * Deletes the file only when it lies in private storage.
	 */
	public static boolean deleteInternalStorageFileForURI(Context context, String path) {
		// The && skips the delete when the check fails, so a path outside private storage returns
		// false and the file is left in place.
		return hasInternalStoragePrivateFileForURI(context, path) && new File(path).delete();
	}
}
