/*
 * Use in order: the constructor sets the shared static DB_PATH, createDataBase copies the asset
 * there when no file exists, openDataBase opens it read-write, and getDatabase returns that
 * handle. getDatabase returns null until openDataBase has run. close may be called whether or not
 * the database was opened.
 */
package com.ralvirex.poland.eb.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the app's database, a copy of the bundled asset expectingbaby.sqlite made on first use.
 */
public class DatabaseHelper {
	
	private static final String DB_NAME = "expectingbaby.sqlite";
	/**
	 * Folder of the app's databases, ending in "/". Set from the context by the constructor.
	 */
	public static String DB_PATH = null;
	
	private Context context = null;
	private SQLiteDatabase myDataBase = null;
	
	public DatabaseHelper(Context context) {
		this.context = context;
		// getDatabasePath gives the full file path; only its folder is kept, with a trailing
		// slash, so that DB_PATH + DB_NAME forms the file path.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}
	
	/**
	 * Copies the bundled database to DB_PATH when none is there yet. Returns true when one already
	 * existed.
	 */
	public boolean createDataBase() throws IOException {
		File dbFile = new File(DB_PATH + DB_NAME);
		if(dbFile.exists())
			return true;
		
		// On a fresh install the databases folder may not exist yet, and FileOutputStream cannot
		// create it.
		new File(DB_PATH).mkdirs();
		InputStream myInput = context.getAssets().open(DB_NAME);
		OutputStream myOutput = new FileOutputStream(dbFile);
		try {
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
		}
		catch(IOException ioe) {
			// A half-written copy would count as an existing database on the next launch.
			myOutput.close();
			dbFile.delete();
			throw ioe;
		}
		finally {
			myInput.close();
		}
		myOutput.close();
		return false;
	}
	
	public void openDataBase() throws SQLException {
		myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
	}
	
	public SQLiteDatabase getDatabase() {
		return myDataBase;
	}
	
	public synchronized void close() {
		if(myDataBase != null)
			myDataBase.close();
	}
}
