package com.telvatra.godough.stubs.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the device's contacts provider (authority "com.android.contacts", a device part
 * Robolectric lacks): contacts and their data rows (phones, nicknames, postal addresses, emails)
 * kept in memory, put there by a test. It answers as the provider does a contact's uri (its id
 * and display name) and the data paths (/data and its /phones, /emails, /postals), filtered by a
 * selection of "column = ?" terms joined with AND. Read only.
 */
public class ContactsProviderStandIn extends ContentProvider {

	private static final String[] DATA_COLUMNS = {ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE,
			"data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", "data10"};
	private static final Map<String, String> KIND_PATHS = new HashMap<String, String>();

	static {
		KIND_PATHS.put("phones", CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		KIND_PATHS.put("emails", CommonDataKinds.Email.CONTENT_ITEM_TYPE);
		KIND_PATHS.put("postals", CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
	}

	private final Map<String, String> names = new HashMap<String, String>();
	private final List<ContentValues> data = new ArrayList<ContentValues>();

	/** Registers the stand-in as the device's contacts provider and returns it, empty. */
	public static ContactsProviderStandIn install() {
		return Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
	}

	/** Adds a contact; returns its uri, as the contact picker hands it back. */
	public Uri addContact(long id, String displayName) {
		names.put(String.valueOf(id), displayName);
		return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id));
	}

	/** Adds one of the contact's data rows, of this kind, with its columns (data1...). */
	public void addData(long contactId, String mimeType, ContentValues values) {
		ContentValues row = new ContentValues(values);
		row.put(ContactsContract.Data.CONTACT_ID, String.valueOf(contactId));
		row.put(ContactsContract.Data.MIMETYPE, mimeType);
		data.add(row);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		if ("contacts".equals(path.get(0))) {
			MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
			String id = path.size() > 1 ? path.get(1) : null;
			if (names.containsKey(id)) {
				cursor.addRow(new Object[] {id, names.get(id)});
			}
			return cursor;
		}
		String kind = path.size() > 1 ? KIND_PATHS.get(path.get(1)) : null;
		MatrixCursor cursor = new MatrixCursor(DATA_COLUMNS);
		for (ContentValues row : data) {
			if ((kind == null || kind.equals(row.getAsString(ContactsContract.Data.MIMETYPE))) && matches(row, selection, selectionArgs)) {
				Object[] values = new Object[DATA_COLUMNS.length];
				for (int i = 0; i < values.length; i++) {
					values[i] = row.get(DATA_COLUMNS[i]);
				}
				cursor.addRow(values);
			}
		}
		return cursor;
	}

	private static boolean matches(ContentValues row, String selection, String[] args) {
		if (selection == null) {
			return true;
		}
		String[] terms = selection.split(" AND ");
		for (int i = 0; i < terms.length; i++) {
			String column = terms[i].replace("= ?", "").trim();
			if (!args[i].equals(row.getAsString(column))) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("The contacts stand-in is read only.");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("The contacts stand-in is read only.");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("The contacts stand-in is read only.");
	}
}
