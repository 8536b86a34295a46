/*
 * Extends SQLiteOpenHelper only to open the named database. onCreate and onUpgrade do nothing, so
 * opening a missing file yields an empty database.
 */
package com.example.bluetoothprinter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the price-label database to ask whether a table exists. The tables themselves are made by
 * SaveToSdcard.
 */
public class SqliteTools extends SQLiteOpenHelper {

	public SqliteTools(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// 判断表是否存在
	public boolean tabIsExist(String tableName) {
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] { tableName });
		boolean exists = cursor.moveToFirst() && cursor.getInt(0) > 0;
		cursor.close();
		return exists;
	}
}
