/*
 * One SQLite helper for the SDK, created once from the application context so it never keeps an
 * activity alive. It creates both tables on first open and hands out the click table wrapper,
 * which shares this helper.
 */
package com.dorlebex.sdk.api.general.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database: stored log events, and the clicks on promoted apps.
 */
public class DatabaseManager extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "dorlebex_sdk.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Each row holds one event as the JSON that is sent.
	 */
	public static final String EVENTS_TABLE = "events";

	private static DatabaseManager sInstance;

	private final IsEventTable mIsEventTable = new IsEventTable(this);

	public static synchronized DatabaseManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DatabaseManager(context.getApplicationContext());
		}
		return sInstance;
	}

	private DatabaseManager(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT keeps ids from being reused after deletions, which EventManager's delete
		// by "_id <= last id" depends on.
		db.execSQL("CREATE TABLE " + EVENTS_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT NOT NULL)");
		db.execSQL(IsEventTable.CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public IsEventTable getIsEventTable() {
		return mIsEventTable;
	}
}
