/*
 * Mutable holder for one row of the is_events table, with a getter and setter per column;
 * IsEventTable reads it to insert a row and fills it from a cursor. Unset fields stay null and the
 * position index stays 0.
 */
package com.dorlebex.sdk.api.structure;

/**
 * A click on a promoted app, kept until its install is reported.
 */
public class IsEventRecord {

	private String mPackageName;
	private String mContentType;
	private String mName;
	private int mPositionIndex;
	private String mAdvertiserId;
	/**
	 * Kept as text, like its column; the tests store epoch milliseconds as a decimal string.
	 */
	private String mTimeStamp;

	public String getPackageName() {
		return mPackageName;
	}

	public void setPackageName(String packageName) {
		this.mPackageName = packageName;
	}

	public String getContentType() {
		return mContentType;
	}

	public void setContentType(String contentType) {
		this.mContentType = contentType;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public int getPositionIndex() {
		return mPositionIndex;
	}

	public void setPositionIndex(int positionIndex) {
		this.mPositionIndex = positionIndex;
	}

	public String getAdvertiserId() {
		return mAdvertiserId;
	}

	public void setAdvertiserId(String advertiserId) {
		this.mAdvertiserId = advertiserId;
	}

	public String getTimeStamp() {
		return mTimeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.mTimeStamp = timeStamp;
	}
}
