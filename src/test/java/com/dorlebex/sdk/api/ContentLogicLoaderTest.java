/*
 * Tests ContentLogicLoader under Robolectric. Each test gets a loader whose callback collects
 * every delivered ContentData into a list, and the database is reset first so stored events start
 * empty. The first test starts the local feed server, makes two loads back to back, and pumps the
 * main looper. It then checks for one delivery, its item count, the first item's type and a single
 * stored impression event. The second test loads with nothing listening, expects the no-connection
 * toast, then starts the server and checks that the next load still delivers.
 */
package com.dorlebex.sdk.api;

import static com.dorlebex.sdk.api.SdkTestSupport.idleMainLooperUntil;
import static com.dorlebex.sdk.api.SdkTestSupport.storedEvents;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dorlebex.sdk.api.general.enums.ContentType;
import com.dorlebex.sdk.api.general.enums.UiStyleType;
import com.dorlebex.sdk.api.structure.ContentData;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class ContentLogicLoaderTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final List<ContentData> delivered = new ArrayList<>();
	/**
	 * JUnit builds a new test instance per method, so each test has its own loader and an empty
	 * delivered list.
	 */
	private final ContentLogicLoader loader = new ContentLogicLoader(new ContentLogicLoader.IOnContentDataReadyCallback() {
		@Override
		public void onDataReady(ContentData contentData) {
			delivered.add(contentData);
		}
	});

	@Before
	public void forgetDatabase() throws ReflectiveOperationException {
		// Without this reset, events stored by an earlier test could still be counted in the
		// one-event check.
		SdkTestSupport.forgetDatabase();
	}

	@Test
	public void loadDeliversTheFeedAndStoresOneImpressionEvent() throws Exception {
		HttpServer server = FeedServer.start();
		try {
			loader.loadContent(context, UiStyleType.LIST);
			// A second call while the first is in progress is ignored.
			loader.loadContent(context, UiStyleType.GRID);
			// The extra sleep and idle give a second delivery or a late event write time to
			// appear, so the single-delivery and single-event checks are not passing only because
			// something had not arrived yet.
			idleMainLooperUntil(() -> !delivered.isEmpty());
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// Stopping in finally frees the fixed port even if waiting throws, so the next test
			// can bind it again.
			server.stop(0);
		}

		assertEquals(1, delivered.size());
		assertEquals(7, delivered.get(0).getContentDataItems().size());
		assertEquals(ContentType.YOTUBE_VIDEO, delivered.get(0).getContentDataItems().get(0).getContentType());
		JSONArray events = storedEvents(context);
		// Two loads were requested but only one event is stored, so the ignored call recorded
		// nothing.
		assertEquals(1, events.length());
		JSONObject impression = events.getJSONObject(0);
		assertEquals("Impression Served", impression.getString("action"));
		assertEquals(2, impression.getInt("value"));
	}

	@Test
	public void loadWithNoServerShowsNoConnectionAndAllowsTheNextLoad() throws Exception {
		loader.loadContent(context, UiStyleType.LIST);
		// Nothing listens on the port, so the load fails; this waits for any toast and then checks
		// its text.
		idleMainLooperUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());

		HttpServer server = FeedServer.start();
		try {
			// If the failed load had left the loader marked busy, this call would be ignored like
			// the GRID one. The wait ends after five seconds without failing, so the size check
			// below is what catches it.
			loader.loadContent(context, UiStyleType.LIST);
			idleMainLooperUntil(() -> !delivered.isEmpty());
		} finally {
			server.stop(0);
		}
		assertEquals(1, delivered.size());
	}
}
