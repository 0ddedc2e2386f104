/*
 * Reads the display size from the context's resources on every call; nothing is cached.
 */
package com.dorlebex.sdk.api.general.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

	/**
	 * The display's width in pixels when isWidth, else its height.
	 */
	public static int getScreenSize(Context context, boolean isWidth) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return isWidth ? metrics.widthPixels : metrics.heightPixels;
	}
}
