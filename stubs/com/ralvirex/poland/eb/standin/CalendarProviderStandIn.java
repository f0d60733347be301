// Stand-in for the phone's calendar provider (CalendarContract, authority com.android.calendar),
// for Robolectric runs only; never in the manifest. Tests and the start register it with
// Robolectric.setupContentProvider(CalendarProviderStandIn.class, "com.android.calendar").
// It keeps the tables "calendars" (one calendar to begin with) and "events" in an in-memory
// SQLite database: content://com.android.calendar/TABLE lists and inserts, TABLE/ID updates and
// deletes one row, as SyncPreferencesActivity and DataManager's calendar code use them.
package com.ralvirex.poland.eb.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class CalendarProviderStandIn extends ContentProvider {

	private SQLiteDatabase db = null;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, calendar_displayName TEXT)");
		db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, allDay INTEGER,"
				+ " dtstart INTEGER, dtend INTEGER, description TEXT, hasAlarm INTEGER, eventTimezone TEXT)");
		db.execSQL("INSERT INTO calendars (_id, calendar_displayName) VALUES (1, 'Kalendarz')");
		return true;
	}

	/** TABLE/ID narrows the selection to that row. */
	private String where(Uri uri, String selection) {
		if (uri.getPathSegments().size() < 2) {
			return selection;
		}
		String byId = BaseColumns._ID + "=" + ContentUris.parseId(uri);
		return selection == null ? byId : "(" + selection + ") AND " + byId;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(uri.getPathSegments().get(0), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Here no column is required, and an unknown table gives null; the phone's provider
		// rejects an event that lacks dtstart or eventTimezone.
		long id = db.insert(uri.getPathSegments().get(0), null, values);
		return id == -1 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(uri.getPathSegments().get(0), values, where(uri, selection), selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(uri.getPathSegments().get(0), where(uri, selection), selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// Here there is no MIME type for any URI; the phone's provider names the calendar and
		// event types.
		return null;
	}
}
