/*
 * Static helpers for the SDK's Robolectric tests: clearing the DatabaseManager singleton by
 * reflection, reading stored events through EventManager, and pumping the main looper while
 * polling a condition.
 */
package com.dorlebex.sdk.api;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dorlebex.events.EventManager;
import com.dorlebex.sdk.api.general.database.DatabaseManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Helpers shared by the SDK's tests.
 */
public class SdkTestSupport {

	/** Robolectric gives each test a new application: its database is opened anew, empty. */
	public static void forgetDatabase() throws ReflectiveOperationException {
		Field instance = DatabaseManager.class.getDeclaredField("sInstance");
		// This lets the test read and write the field whatever its access modifier.
		instance.setAccessible(true);
		if (instance.get(null) != null) {
			((DatabaseManager) instance.get(null)).close();
			instance.set(null, null);
		}
	}

	/** The stored events, oldest first, as they would be sent. */
	public static JSONArray storedEvents(Context context) throws JSONException {
		// The bulk is turned into a string and parsed again, and then only its "events" array is
		// kept.
		return new JSONObject(EventManager.getInstance().getNextBulk(context).toString()).getJSONArray("events");
	}

	/** Runs the main looper until done, for at most five seconds. */
	public static void idleMainLooperUntil(BooleanSupplier done) throws InterruptedException {
		// The cap is 200 rounds of 25 ms, which is 5000 ms. The condition is checked before each
		// sleep, so one already true returns at once. One never true returns quietly, and the
		// caller's assertions must catch it.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
