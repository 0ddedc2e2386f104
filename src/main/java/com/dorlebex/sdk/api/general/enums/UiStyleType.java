/*
 * Two feed view styles; SdkAPIManager sends a constant's name as the style query parameter.
 */
package com.dorlebex.sdk.api.general.enums;

/**
 * The feed's view style, sent with the request.
 */
public enum UiStyleType {
	LIST,
	GRID
}
