/*
 * Collects stored event JSON strings with their row ids in the order they are added, and renders
 * them as one JSON payload; the last id added marks where the bulk ends.
 */
package com.dorlebex.events;

import java.util.ArrayList;
import java.util.List;

/**
 * The oldest stored events, sent together.
 */
public class EventBulk {

	private final List<String> mEvents = new ArrayList<>();
	private long mLastEventId;

	void addEvent(long id, String eventJson) {
		mEvents.add(eventJson);
		mLastEventId = id;
	}

	long getLastEventId() {
		return mLastEventId;
	}

	/**
	 * The JSON that is sent: {"events":[...]}.
	 */
	@Override
	public String toString() {
		return "{\"events\":[" + String.join(",", mEvents) + "]}";
	}
}
