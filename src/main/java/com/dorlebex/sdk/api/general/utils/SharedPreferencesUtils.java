/*
 * Keeps string values in one private preferences file, looked up by name on each call, so any
 * context of the app reaches the same values.
 */
package com.dorlebex.sdk.api.general.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in the SDK's preferences.
 */
public class SharedPreferencesUtils {

	private static final String PREFERENCES_NAME = "dorlebex_sdk";

	public static String loadSharedPreferencesData(Context context, String key) {
		// A key that was never saved gives null.
		return getPreferences(context).getString(key, null);
	}

	/**
	 * A null value removes the key.
	 */
	public static void saveSharedPreferencesData(Context context, String key, String value) {
		// apply updates memory at once and disk later, so a load right after this sees the new
		// value.
		getPreferences(context).edit().putString(key, value).apply();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
