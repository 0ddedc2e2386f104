/*
 * Robolectric tests of SyncEventService and of EventManager's bulk methods. Each test logs events
 * or stores a click, starts the service with an intent, drains the loopers, and then checks the
 * events table and IsEventTable. Tests that expect delivery start FeedServer around the service
 * and stop it in a finally block. The sync type, the stop extra and the package name travel as
 * intent extras.
 */
package com.dorlebex.events;

import static com.dorlebex.sdk.api.SdkTestSupport.storedEvents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorlebex.sdk.api.SdkTestSupport;
import com.dorlebex.sdk.api.general.database.DatabaseManager;
import com.dorlebex.sdk.api.structure.IsEventRecord;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class SyncEventServiceTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * The asserts on exact counts rely on the database being forgotten before each test.
	 */
	@Before
	public void forgetDatabase() throws ReflectiveOperationException {
		SdkTestSupport.forgetDatabase();
	}

	private void startService(Intent intent) {
		Robolectric.buildService(SyncEventService.class, intent).create().startCommand(0, 1);
		// Every looper is idled, not only the main one, so work the service queues anywhere has
		// run before the asserts.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
	}

	private Intent installIntent(long clickedMillisAgo) {
		IsEventRecord record = new IsEventRecord();
		record.setPackageName("com.example.app");
		record.setAdvertiserId("adv1");
		// The click time is stored as the decimal text of epoch milliseconds, clickedMillisAgo
		// before now.
		record.setTimeStamp("" + (System.currentTimeMillis() - clickedMillisAgo));
		DatabaseManager.getInstance(context).getIsEventTable().insertRecord(record);
		return new Intent(context, SyncEventService.class)
				.putExtra(SyncEventService.SYNC_TYPE_KEY, SyncEventService.UPDATE_INSTALL_EVENT)
				.putExtra(SyncEventService.PACKAGE_NAME_KEY, "com.example.app");
	}

	@Test
	public void syncSendsStoredEventsToTheServerAndRemovesThem() throws Exception {
		EventManager.getInstance().logClickEvent(context, "Feed Click", "URL", "site1", 4);
		HttpServer server = FeedServer.start();
		try {
			startService(new Intent(context, SyncEventService.class));
		} finally {
			server.stop(0);
		}

		// A start with no extras syncs, so the one logged event is gone once the server has
		// accepted it.
		assertFalse(EventManager.getInstance().getIsCanSendLog(context));
	}

	@Test
	public void stopIntentSendsNothing() throws Exception {
		EventManager.getInstance().logClickEvent(context, "Feed Click", "URL", "site1", 4);
		HttpServer server = FeedServer.start();
		try {
			startService(new Intent(context, SyncEventService.class).putExtra("STOP_SERVICE_EXTRA", true));
		} finally {
			server.stop(0);
		}

		// STOP_SERVICE_EXTRA makes the service send nothing even with the server up, so the event
		// stays.
		assertEquals(1, storedEvents(context).length());
	}

	@Test
	public void syncWithNoServerKeepsTheEventsAndEnds() throws Exception {
		EventManager.getInstance().logClickEvent(context, "Feed Click", "URL", "site1", 4);

		// With no server listening the send fails, the event is kept, and startService still
		// returns.
		startService(new Intent(context, SyncEventService.class).putExtra(SyncEventService.SYNC_TYPE_KEY, SyncEventService.SYNC_EVENTS));

		assertEquals(1, storedEvents(context).length());
	}

	@Test
	public void installOfARecentClickIsReportedAndTheClickDeleted() throws Exception {
		// 60 * 60 * 1000 is 3,600,000 ms, a click one hour old, which counts as recent.
		startService(installIntent(60 * 60 * 1000));

		JSONObject install = storedEvents(context).getJSONObject(0);
		assertEquals("Install", install.getString("action"));
		assertEquals("com.example.app", install.getString("label"));
		assertNull(DatabaseManager.getInstance(context).getIsEventTable().getRecord("com.example.app"));
	}

	@Test
	public void installOfAnOldClickIsNotReportedButTheClickIsDeleted() throws Exception {
		// 3 * 24 * 60 * 60 * 1000 is 259,200,000 ms, three days; no Install event is stored, yet
		// the click row is still deleted.
		startService(installIntent(3L * 24 * 60 * 60 * 1000));

		assertFalse(EventManager.getInstance().getIsCanSendLog(context));
		assertNull(DatabaseManager.getInstance(context).getIsEventTable().getRecord("com.example.app"));
	}

	@Test
	public void bulkHoldsTheOldestFiftyAndRemovingItLeavesTheRest() throws Exception {
		// The 51 events get ids 1 to 51; the bulk takes ids 1 to 50, and removing it leaves only
		// site50, the 51st event.
		for (int i = 0; i < 51; i++) {
			EventManager.getInstance().logClickEvent(context, "Feed Click", "URL", "site" + i, i);
		}
		EventBulk bulk = EventManager.getInstance().getNextBulk(context);
		assertEquals(50, new JSONObject(bulk.toString()).getJSONArray("events").length());

		EventManager.getInstance().removeBulkFromDB(context, bulk);
		assertEquals("site50", storedEvents(context).getJSONObject(0).getString("label"));
		assertTrue(EventManager.getInstance().getIsCanSendLog(context));
	}
}
