// Stand-in for the phone's contacts provider (ContactsContract, authority com.android.contacts),
// for Robolectric runs only; never in the manifest. Tests or the start register it with
// Robolectric.setupContentProvider(ContactsProviderStandIn.class, "com.android.contacts") and
// fill it through insert: contacts (_id, display_name), data/phones and data/emails
// (contact_id, data1). It answers the look-ups GoTimeContacts makes for a picked contact.
package com.ralvirex.poland.eb.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactsProviderStandIn extends ContentProvider {

	/** Rows by table: "contacts", "phones" or "emails". */
	private final HashMap<String, List<ContentValues>> tables = new HashMap<String, List<ContentValues>>();

	@Override
	public boolean onCreate() {
		return true;
	}

	private List<ContentValues> table(Uri uri) {
		String table = uri.getPathSegments().get(0).equals("data") ? uri.getPathSegments().get(1) : "contacts";
		if (!tables.containsKey(table)) {
			tables.put(table, new ArrayList<ContentValues>());
		}
		return tables.get(table);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		List<ContentValues> rows = table(uri);
		ContentValues row = new ContentValues(values);
		if (!row.containsKey(ContactsContract.Contacts._ID)) {
			row.put(ContactsContract.Contacts._ID, rows.size() + 1);
		}
		rows.add(row);
		return ContentUris.withAppendedId(uri, row.getAsLong(ContactsContract.Contacts._ID));
	}

	/**
	 * contacts/ID gives that contact; data/phones and data/emails give the rows whose contact_id
	 * is the first selection argument.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String key = null;
		String value = null;
		if (uri.getPathSegments().size() > 1 && !uri.getPathSegments().get(0).equals("data")) {
			key = ContactsContract.Contacts._ID;
			value = uri.getLastPathSegment();
		} else if (selectionArgs != null && selectionArgs.length > 0) {
			// Only the first selection argument is matched, as contact_id; the selection text and
			// sortOrder are ignored, unlike the real contacts provider, which applies them as SQL.
			key = ContactsContract.Data.CONTACT_ID;
			value = selectionArgs[0];
		}
		List<ContentValues> rows = table(uri);
		if (projection == null) {
			projection = rows.isEmpty() ? new String[0] : rows.get(0).keySet().toArray(new String[0]);
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : rows) {
			if (key == null || value.equals(row.getAsString(key))) {
				Object[] columns = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					columns[i] = row.get(projection[i]);
				}
				cursor.addRow(columns);
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Always null here, where the real provider gives a MIME type for each URI.
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Changes no rows and reports 0, unlike the real provider, which updates or deletes the
		// rows that match.
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
