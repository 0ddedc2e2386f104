/*
 * Turns log calls into event JSON objects, stores each as one row of the events table, and hands
 * them back oldest first in bulks of at most 50. Every logging method funnels into storeEvent. A
 * sender calls getIsCanSendLog, then getNextBulk, then removeBulkFromDB with that same bulk once
 * it is delivered. All state lives in the shared database, so the singleton itself holds none.
 */
package com.dorlebex.events;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dorlebex.sdk.api.general.database.DatabaseManager;
import com.dorlebex.sdk.api.general.utils.SDKLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores log events in the SDK's database; SyncEventService sends them in bulks.
 */
public class EventManager {

	public static final String TAG = EventManager.class.getSimpleName();

	public static final int LOG_NORMAL_LEVEL = 1;
	public static final int LOG_CRITICAL_LEVEL = 2;

	/**
	 * Row limit passed to the query in getNextBulk; with 51 stored events, one bulk takes the
	 * first 50 and the 51st waits for the next bulk.
	 */
	private static final int MAX_EVENTS_IN_BULK = 50;

	private static EventManager sInstance;

	public static synchronized EventManager getInstance() {
		if (sInstance == null) {
			sInstance = new EventManager();
		}
		return sInstance;
	}

	public void LogEvent(Context context, int level, JSONObject extraData, String category, String action, String label) {
		storeEvent(context, level, extraData, category, action, label, null);
	}

	public void LogEventWithIntField(Context context, int level, String category, String action, String label, int value) {
		storeEvent(context, level, null, category, action, label, value);
	}

	public void logClickEvent(Context context, String category, String action, String label, int position) {
		storeEvent(context, LOG_NORMAL_LEVEL, null, category, action, label, position);
	}

	public void logSponsoredContentClickEvent(Context context, String name, String advertiserId, String id, int position) {
		logSponsoredContentEvent(context, "Click", name, advertiserId, id, position);
	}

	public void logSponsoredContentInstallEvent(Context context, String name, String advertiserId, String id, int position) {
		logSponsoredContentEvent(context, "Install", name, advertiserId, id, position);
	}

	/**
	 * Sponsored events are always stored at the critical level, with the item's id as label and
	 * the position as value; name and advertiser id go into extraData.
	 */
	private void logSponsoredContentEvent(Context context, String action, String name, String advertiserId, String id, int position) {
		try {
			JSONObject extraData = new JSONObject().put("name", name).put("advertiserId", advertiserId);
			storeEvent(context, LOG_CRITICAL_LEVEL, extraData, "Sponsored Content", action, id, position);
		} catch (JSONException e) {
			SDKLogger.printErrorLog(TAG, "Couldnt create the extra data of an event: " + e.getMessage());
		}
	}

	/**
	 * A null label, value or extraData is left out of the event.
	 */
	private void storeEvent(Context context, int level, JSONObject extraData, String category, String action, String label, Integer value) {
		try {
			// value is a boxed Integer, so it binds to put(String, Object), where null removes the
			// key instead of failing on unboxing.
			JSONObject event = new JSONObject()
					.put("level", level)
					.put("category", category)
					.put("action", action)
					.put("label", label)
					.put("value", value)
					.put("extraData", extraData)
					.put("time", System.currentTimeMillis());
			ContentValues values = new ContentValues();
			values.put("event", event.toString());
			// Each row's event column holds the event's full JSON text, which EventBulk later
			// joins without parsing it again.
			getDatabase(context).insert(DatabaseManager.EVENTS_TABLE, null, values);
		} catch (JSONException e) {
			SDKLogger.printErrorLog(TAG, "Couldnt create an event: " + e.getMessage());
		}
	}

	public boolean getIsCanSendLog(Context context) {
		return DatabaseUtils.queryNumEntries(getDatabase(context), DatabaseManager.EVENTS_TABLE) > 0;
	}

	public EventBulk getNextBulk(Context context) {
		EventBulk bulk = new EventBulk();
		// Ordered by _id ascending with a limit, so the bulk holds the oldest rows and its last id
		// is the largest; an empty table gives an empty bulk with last id 0.
		try (Cursor cursor = getDatabase(context).query(DatabaseManager.EVENTS_TABLE, new String[]{"_id", "event"},
				null, null, null, null, "_id", String.valueOf(MAX_EVENTS_IN_BULK))) {
			while (cursor.moveToNext()) {
				bulk.addEvent(cursor.getLong(0), cursor.getString(1));
			}
		}
		return bulk;
	}

	/**
	 * Ids only grow, and a bulk holds the oldest events, so its events are those up to its last id.
	 */
	public void removeBulkFromDB(Context context, EventBulk bulk) {
		// An empty bulk deletes with _id <= 0, which matches no row because AUTOINCREMENT ids
		// start at 1.
		getDatabase(context).delete(DatabaseManager.EVENTS_TABLE, "_id <= ?", new String[]{String.valueOf(bulk.getLastEventId())});
	}

	private SQLiteDatabase getDatabase(Context context) {
		return DatabaseManager.getInstance(context).getWritableDatabase();
	}
}
