/*
 * Immutable flag, fixed in the constructor, telling whether a server call succeeded.
 */
package com.dorlebex.sdk.api.server_connect;

public class ResponseStatus {

	private final boolean mIsSuccessful;

	public ResponseStatus(boolean isSuccessful) {
		this.mIsSuccessful = isSuccessful;
	}

	public boolean getIsSuccessful() {
		return mIsSuccessful;
	}
}
