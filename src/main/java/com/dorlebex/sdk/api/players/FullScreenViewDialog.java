/*
 * openDialog does everything in one call: it sets a new web view with JavaScript on as the
 * content, loads the item's data as its URL, turns the kept activity if there is one, and shows
 * the dialog.
 */
package com.dorlebex.sdk.api.players;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;

import com.dorlebex.sdk.api.structure.ContentItem;

/**
 * Shows an item's data in a full-screen web view. When allowed, an activity turns to landscape
 * while it is open and gets its former orientation back on dismiss.
 */
public class FullScreenViewDialog extends Dialog {

	private final Activity mActivityToTurn;

	public FullScreenViewDialog(Context context, boolean allowModifyOrientation) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		// Null when turning is not allowed or the context is not an Activity; either case makes
		// openDialog skip the orientation steps.
		mActivityToTurn = (allowModifyOrientation && context instanceof Activity) ? (Activity) context : null;
	}

	public void openDialog(ContentItem contentItem) {
		WebView webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(contentItem.getData());
		setContentView(webView);

		if (mActivityToTurn != null) {
			// Read before switching to landscape so the dismiss listener can restore it.
			final int formerOrientation = mActivityToTurn.getRequestedOrientation();
			mActivityToTurn.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mActivityToTurn.setRequestedOrientation(formerOrientation);
				}
			});
		}
		show();
	}
}
