/*
 * Immutable pair of a server call's payload and its status, both fixed at construction; nothing
 * stops the payload being null.
 */
package com.dorlebex.sdk.api.server_connect;

public class ResultData<T> {

	private final T mData;
	private final ResponseStatus mResponseStatus;

	public ResultData(T data, ResponseStatus responseStatus) {
		this.mData = data;
		this.mResponseStatus = responseStatus;
	}

	public T getData() {
		return mData;
	}

	public ResponseStatus getResponseStatus() {
		return mResponseStatus;
	}
}
