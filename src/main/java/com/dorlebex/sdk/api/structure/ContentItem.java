/*
 * Reads one feed entry into final fields at construction; id and type are required, and the others
 * fall back to null or false.
 */
package com.dorlebex.sdk.api.structure;

import com.dorlebex.sdk.api.general.enums.ContentType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item of the feed: {"id","name","type","data","advertiserId","promoted"}.
 */
public class ContentItem {

	private final String mId;
	private final String mName;
	private final ContentType mContentType;
	private final String mData;
	private final String mAdvertiserID;
	private final boolean mPromoted;

	public ContentItem(JSONObject json) throws JSONException {
		mId = json.getString("id");
		// optString returns the fallback null for a missing key rather than an empty string.
		mName = json.optString("name", null);
		// The type must equal a ContentType constant's name exactly, or valueOf throws
		// IllegalArgumentException.
		mContentType = ContentType.valueOf(json.getString("type"));
		mData = json.optString("data", null);
		mAdvertiserID = json.optString("advertiserId", null);
		// A missing promoted key gives false.
		mPromoted = json.optBoolean("promoted");
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public ContentType getContentType() {
		return mContentType;
	}

	public String getData() {
		return mData;
	}

	public String getAdvertiserID() {
		return mAdvertiserID;
	}

	public boolean isPromoted() {
		return mPromoted;
	}
}
