/*
 * Kinds of web player; only ONLINE_GAME lets WebPlayerDialog turn the screen.
 */
package com.dorlebex.sdk.api.players.web_player;

public enum WebPlayerType {
	ONLINE_GAME,
	WEB_BROWSER,
	EXTERNAL_LINK
}
