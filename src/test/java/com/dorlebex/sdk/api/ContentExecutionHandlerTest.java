/*
 * Robolectric tests of ContentExecutionHandler.handleContentItemClick, one per kind of content
 * item, run on a set-up Activity. Each test builds an item whose id com.example.app doubles as its
 * package, and clicks it at a position with or without permission to turn the screen. It then
 * checks the latest dialog, the next started intent, the requested orientation, the stored events
 * and the click table. The parental lock test drives the password dialog through its own views.
 */
package com.dorlebex.sdk.api;

import static com.dorlebex.sdk.api.SdkTestSupport.storedEvents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.dorlebex.sdk.api.dialogs.ParentalLockDialog;
import com.dorlebex.sdk.api.general.database.DatabaseManager;
import com.dorlebex.sdk.api.general.utils.SharedPreferencesUtils;
import com.dorlebex.sdk.api.players.FullScreenViewDialog;
import com.dorlebex.sdk.api.players.web_player.WebPlayerDialog;
import com.dorlebex.sdk.api.structure.ContentItem;
import com.dorlebex.sdk.api.structure.IsEventRecord;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContentExecutionHandlerTest {

	/**
	 * JUnit makes a new test object for each test, so each test gets a freshly created and resumed
	 * activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Before
	public void forgetDatabase() throws ReflectiveOperationException {
		SdkTestSupport.forgetDatabase();
	}

	/**
	 * The type string must be a ContentType constant name; a null data is removed by put, so
	 * getData gives null.
	 */
	private static ContentItem item(String type, String data, boolean promoted) throws Exception {
		return new ContentItem(new JSONObject().put("id", "com.example.app").put("name", "App").put("type", type)
				.put("data", data).put("advertiserId", "adv1").put("promoted", promoted));
	}

	private static String loadedUrl(Dialog dialog) {
		// android.R.id.content holds the dialog's content view, here the web view, whose shadow
		// reports the last URL it was asked to load.
		WebView webView = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		return shadowOf(webView).getLastLoadedUrl();
	}

	private void enterPassword(String password) {
		// Child 0 of the layout is the password field and child 1 the OK button, in the order
		// ParentalLockDialog adds them; the click runs the button's listener at once.
		ViewGroup lay = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		((EditText) lay.getChildAt(0)).setText(password);
		lay.getChildAt(1).performClick();
	}

	@Test
	public void videoShowsItsDataFullScreenInLandscapeAndStoresTheClick() throws Exception {
		ContentExecutionHandler.handleContentItemClick(activity, item("YOTUBE_VIDEO", "https://example.com/v", false), 3, true);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(FullScreenViewDialog.class, dialog.getClass());
		assertEquals("https://example.com/v", loadedUrl(dialog));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		dialog.dismiss();
		// The dismiss listener runs from a message on the main looper, so the looper is idled
		// before the orientation is checked again.
		shadowOf(Looper.getMainLooper()).idle();
		// The activity gets back its former orientation, UNSPECIFIED.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
		JSONObject click = storedEvents(activity).getJSONObject(0);
		assertEquals("Youtube", click.getString("action"));
		// The click position, 3, is stored as the event's value.
		assertEquals(3, click.getInt("value"));
	}

	@Test
	public void googlePlayAppOpensItsStorePage() throws Exception {
		ContentExecutionHandler.handleContentItemClick(activity, item("GOOGLE_PLAY_APPLICATION", null, false), 0, false);

		// With no data, the store link is built from the id.
		assertEquals(Uri.parse("market://details?id=com.example.app"), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void promotedAppOpensTheStoreAppAndStoresTheClick() throws Exception {
		String link = "market://details?id=com.example.app";
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.name = "StoreActivity";
		store.activityInfo.applicationInfo = new ApplicationInfo();
		store.activityInfo.applicationInfo.packageName = "com.android.vending";
		// Registering a store activity for the link lets the package manager resolve it, so the
		// started intent names that activity.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), store);

		ContentExecutionHandler.handleContentItemClick(activity, item("PROMOTED_PLAY_APPLICATION", link, true), 2, false);

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("StoreActivity", started.getComponent().getClassName());
		assertEquals(Uri.parse(link), started.getData());
		JSONObject click = storedEvents(activity).getJSONObject(0);
		assertEquals("Sponsored Content", click.getString("category"));
		assertEquals("com.example.app", click.getString("label"));
		assertEquals("adv1", click.getJSONObject("extraData").getString("advertiserId"));
		IsEventRecord record = DatabaseManager.getInstance(activity).getIsEventTable().getRecord("com.example.app");
		// The promoted click is also kept in the click table with its position 2 and its
		// advertiser, for a later install report.
		assertEquals(2, record.getPositionIndex());
		assertEquals("adv1", record.getAdvertiserId());
	}

	@Test
	public void webGameAndWebsiteShowTheirUrlAndOnlyTheGameTurnsTheScreen() throws Exception {
		ContentExecutionHandler.handleContentItemClick(activity, item("WEBSITE_URL", "https://example.com/site", false), 0, true);
		assertEquals("https://example.com/site", loadedUrl(ShadowDialog.getLatestDialog()));
		// A website does not turn the screen even when turning is allowed.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

		ContentExecutionHandler.handleContentItemClick(activity, item("WEB_GAME_URL", "https://example.com/game", false), 0, true);
		assertTrue(ShadowDialog.getLatestDialog() instanceof WebPlayerDialog);
		assertEquals("https://example.com/game", loadedUrl(ShadowDialog.getLatestDialog()));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
	}

	@Test
	public void externalUrlStartsAViewOfItsData() throws Exception {
		ContentExecutionHandler.handleContentItemClick(activity, item("EXTERNAL_BROWSER_URL", "https://example.com/x", false), 0, false);

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("https://example.com/x"), started.getData());
	}

	@Test
	public void parentalLockOpensTheItemOnlyForTheRightPassword() throws Exception {
		// Storing a password turns the lock on, so the click first shows the password dialog.
		SharedPreferencesUtils.saveSharedPreferencesData(activity, "PARENTAL_LOCK_ACTIVE_KEY", "1234");

		ContentExecutionHandler.handleContentItemClick(activity, item("GOOGLE_PLAY_APPLICATION", null, false), 0, false);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ParentalLockDialog);
		enterPassword("0000");
		// getNextStartedActivity consumes intents, so null here means the wrong password started
		// nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("Incorrect Password", storedEvents(activity).getJSONObject(0).getString("action"));

		ContentExecutionHandler.handleContentItemClick(activity, item("GOOGLE_PLAY_APPLICATION", null, false), 0, false);
		enterPassword("1234");
		// The right password goes on to open the store page.
		assertEquals(Uri.parse("market://details?id=com.example.app"), shadowOf(activity).getNextStartedActivity().getData());
	}
}
