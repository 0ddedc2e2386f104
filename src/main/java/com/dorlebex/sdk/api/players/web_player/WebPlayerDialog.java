/*
 * Keeps one item so the dialog can open with no argument, and permits turning only when the caller
 * allows it and the type is ONLINE_GAME; WEB_BROWSER and EXTERNAL_LINK never turn the screen.
 */
package com.dorlebex.sdk.api.players.web_player;

import android.content.Context;

import com.dorlebex.sdk.api.players.FullScreenViewDialog;
import com.dorlebex.sdk.api.structure.ContentItem;

/**
 * The full-screen web view of one item; only an online game may turn the screen.
 */
public class WebPlayerDialog extends FullScreenViewDialog {

	private final ContentItem mContentItem;

	public WebPlayerDialog(Context context, ContentItem contentItem, WebPlayerType webPlayerType, boolean allowModifyOrientation) {
		super(context, allowModifyOrientation && webPlayerType == WebPlayerType.ONLINE_GAME);
		this.mContentItem = contentItem;
	}

	public void openDialog() {
		openDialog(mContentItem);
	}
}
