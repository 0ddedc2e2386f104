/*
 * Stores and looks up clicks on promoted apps through the helper it is given, one row per package
 * name. DatabaseManager creates it, and CREATE_TABLE runs in that helper's onCreate. Records go in
 * whole and come back whole, with the columns mapped by position.
 */
package com.dorlebex.sdk.api.general.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorlebex.sdk.api.structure.IsEventRecord;

/**
 * One IsEventRecord per package name; a newer click replaces an older.
 */
public class IsEventTable {

	private static final String TABLE = "is_events";
	private static final String WHERE_PACKAGE_NAME = "package_name = ?";

	/**
	 * package_name is the primary key, so under CONFLICT_REPLACE a second insert for the same
	 * package replaces the whole row.
	 */
	static final String CREATE_TABLE = "CREATE TABLE " + TABLE + " (package_name TEXT PRIMARY KEY, content_type TEXT, name TEXT, "
			+ "position_index INTEGER, advertiser_id TEXT, time_stamp TEXT)";

	private final SQLiteOpenHelper mHelper;

	IsEventTable(SQLiteOpenHelper helper) {
		this.mHelper = helper;
	}

	public void insertRecord(IsEventRecord record) {
		ContentValues values = new ContentValues();
		values.put("package_name", record.getPackageName());
		values.put("content_type", record.getContentType());
		values.put("name", record.getName());
		values.put("position_index", record.getPositionIndex());
		values.put("advertiser_id", record.getAdvertiserId());
		values.put("time_stamp", record.getTimeStamp());
		mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public IsEventRecord getRecord(String packageName) {
		try (Cursor cursor = mHelper.getReadableDatabase().query(TABLE, null, WHERE_PACKAGE_NAME,
				new String[]{packageName}, null, null, null)) {
			// No row for the package gives null; the primary key allows at most one row.
			if (!cursor.moveToFirst()) {
				return null;
			}
			// The columns come in the table's order.
			IsEventRecord record = new IsEventRecord();
			record.setPackageName(cursor.getString(0));
			record.setContentType(cursor.getString(1));
			record.setName(cursor.getString(2));
			record.setPositionIndex(cursor.getInt(3));
			record.setAdvertiserId(cursor.getString(4));
			record.setTimeStamp(cursor.getString(5));
			return record;
		}
	}

	public void deleteRecord(String packageName) {
		// Deleting a package that has no row changes nothing.
		mHelper.getWritableDatabase().delete(TABLE, WHERE_PACKAGE_NAME, new String[]{packageName});
	}
}
