/*
 * Parses the whole feed in the constructor and keeps the items in array order; a missing items
 * array or any bad item throws, so no partial feed is made.
 */
package com.dorlebex.sdk.api.structure;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The feed: {"items":[...]}.
 */
public class ContentData {

	private final ArrayList<ContentItem> mContentDataItems = new ArrayList<>();

	public ContentData(JSONObject json) throws JSONException {
		JSONArray items = json.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			mContentDataItems.add(new ContentItem(items.getJSONObject(i)));
		}
	}

	/**
	 * Returns the field itself, so a caller's changes to the list change this feed.
	 */
	public ArrayList<ContentItem> getContentDataItems() {
		return mContentDataItems;
	}

	public boolean isHasContentToShow() {
		return !mContentDataItems.isEmpty();
	}
}
