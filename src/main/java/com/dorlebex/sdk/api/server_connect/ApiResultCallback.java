/*
 * Success brings a ResultData; any failure brings onFailed with no detail.
 */
package com.dorlebex.sdk.api.server_connect;

/**
 * Called on the main thread with the server's answer.
 */
public interface ApiResultCallback<T> {

	void onServerResult(ResultData<?> result);

	void onFailed();
}
