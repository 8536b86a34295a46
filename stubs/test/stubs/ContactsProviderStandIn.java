package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Stand-in for the phone's contacts provider (authority "com.android.contacts"), which is the
 * host's and not rebuilt. Contacts and their data rows live in two in-memory tables with the
 * provider's column names; contacts/#, data, data/phones and data/emails are answered with the
 * caller's selection.
 */
public class ContactsProviderStandIn extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, has_phone_number INTEGER)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, mimetype TEXT,"
				+ " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT)");
		return true;
	}

	/** Adds a contact and returns its content://com.android.contacts/contacts/# address. */
	public Uri addContact(String name, boolean hasPhone) {
		ContentValues values = new ContentValues();
		values.put("display_name", name);
		// The flag is stored as given, while the real provider derives has_phone_number from the
		// contact's phone rows.
		values.put("has_phone_number", hasPhone ? 1 : 0);
		return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(db.insert("contacts", null, values)));
	}

	/** Adds a data row (data1, data2, ... in order) of a MIME type to a contact. */
	public void addData(Uri contact, String mimetype, String... columns) {
		ContentValues values = new ContentValues();
		values.put("contact_id", contact.getLastPathSegment());
		values.put("mimetype", mimetype);
		for (int i = 0; i < columns.length; i++)
			values.put("data" + (i + 1), columns[i]);
		db.insert("data", null, values);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String path = uri.getPath();
		// Unlike the real provider, the caller's selection is dropped here, and a bare /contacts
		// path falls through to the data table.
		if (path.startsWith("/contacts/"))
			return db.query("contacts", projection, "_id = ?", new String[] { uri.getLastPathSegment() }, null, null, sortOrder);
		String kind = path.equals("/data/phones") ? ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
				: path.equals("/data/emails") ? ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE : null;
		if (kind != null) {
			String where = "mimetype = ?" + (selection == null ? "" : " AND (" + selection + ")");
			String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
			args[0] = kind;
			for (int i = 1; i < args.length; i++)
				args[i] = selectionArgs[i - 1];
			return db.query("data", projection, where, args, null, null, sortOrder);
		}
		return db.query("data", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// insert, delete and update change nothing, and getType answers null, unlike the real
		// provider.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
