/*
 * Static wrappers over android.util.Log that write every message under one shared tag, so all SDK
 * output can be filtered together.
 */
package com.dorlebex.sdk.api.general.utils;

import android.util.Log;

/**
 * The SDK's log, under one tag; a caller's own tag leads the message.
 */
public class SDKLogger {

	private static final String TAG = "DorlebexSDK";

	public static void printDebbugLog(String message) {
		Log.d(TAG, message);
	}

	public static void printDebbugLog(String tag, String message) {
		// With tag EventManager and message x, the logged text is "EventManager: x".
		Log.d(TAG, tag + ": " + message);
	}

	public static void printInfoLog(String message) {
		Log.i(TAG, message);
	}

	public static void printInfoLog(String tag, String message) {
		Log.i(TAG, tag + ": " + message);
	}

	public static void printWarningLog(String message) {
		Log.w(TAG, message);
	}

	public static void printErrorLog(String tag, String message) {
		Log.e(TAG, tag + ": " + message);
	}
}
