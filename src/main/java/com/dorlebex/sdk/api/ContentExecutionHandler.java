/*
 * Opens a tapped feed item in the way its content type requires, and logs a click event for it.
 * handleContentItemClick switches on the type. Video items open a full-screen dialog, web games
 * and websites open a web player dialog, and other items send a view intent to the Play Store or a
 * browser. Google Play apps, promoted apps and promoted external links first go through
 * checkForParentalLock, which calls back into the same open method when no lock is active or the
 * password is correct, and logs an "Incorrect Password" event when it is wrong. A promoted app
 * that is opened also stores an IsEventRecord keyed by package name, which SyncEventService later
 * uses to report the install.
 */
package com.dorlebex.sdk.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dorlebex.events.EventManager;
import com.dorlebex.sdk.api.dialogs.ParentalLockDialog;
import com.dorlebex.sdk.api.general.database.DatabaseManager;
import com.dorlebex.sdk.api.general.enums.ContentType;
import com.dorlebex.sdk.api.general.utils.SDKLogger;
import com.dorlebex.sdk.api.general.utils.ScreenUtils;
import com.dorlebex.sdk.api.general.utils.SharedPreferencesUtils;
import com.dorlebex.sdk.api.players.FullScreenViewDialog;
import com.dorlebex.sdk.api.players.web_player.WebPlayerDialog;
import com.dorlebex.sdk.api.players.web_player.WebPlayerType;
import com.dorlebex.sdk.api.structure.ContentItem;
import com.dorlebex.sdk.api.structure.IsEventRecord;

import java.util.List;

public class ContentExecutionHandler {

	public static final String TAG = ContentExecutionHandler.class.getSimpleName();

	/**
	 * The content type is read before any null check, so contentItem must be non-null. Types not
	 * listed in the switch are ignored.
	 */
	public static void handleContentItemClick(final Context context, final ContentItem contentItem, final int position, final boolean allowModifyOrientation){
		switch ( contentItem.getContentType()) {

		// Both video types use the same full-screen player.
		case YOTUBE_VIDEO:
		case STREAMING_VIDEO:
			onYouTubeVideolItemClick(context, contentItem, position, allowModifyOrientation);
			break;

		case GOOGLE_PLAY_APPLICATION:
			// The lock check may show a dialog, so the app may open later, when the listener is
			// called and not during this call.
			checkForParentalLock(context, new IonParentalLockStatusListener() {
				@Override
				public void onLockActive(boolean isPasswordCorrect) {
					if (isPasswordCorrect) {
						onGooglePlayApp(context, contentItem, position);
					} else {
						EventManager.getInstance().LogEvent(context, EventManager.LOG_NORMAL_LEVEL, null, "SDK", "Incorrect Password", contentItem.getId());
					}
				}

				@Override
				public void onLockNotActive() {
					onGooglePlayApp(context, contentItem, position);
				}
			});

			break;

		case PROMOTED_PLAY_APPLICATION:
			// If either value is null, nothing happens and no lock check is made.
			if ((context != null) && (contentItem != null)) {
				checkForParentalLock(context, new IonParentalLockStatusListener() {
					@Override
					public void onLockActive(boolean isPasswordCorrect) {
						if (isPasswordCorrect) {

							onPromotedAppItemClick(context, contentItem, position, allowModifyOrientation);

							// Stores the click with the item id as package name and the current
							// time in milliseconds as a string. SyncEventService parses this time
							// back and only reports an install within two days of it.
							IsEventRecord record = new IsEventRecord();
							record.setPackageName(contentItem.getId());
							record.setContentType(contentItem.getContentType().toString());
							record.setName(contentItem.getName());
							record.setPositionIndex(position);
							record.setAdvertiserId(contentItem.getAdvertiserID());
							record.setTimeStamp("" + System.currentTimeMillis());

							DatabaseManager.getInstance(context).getIsEventTable().insertRecord(record);

						}else{
							EventManager.getInstance().LogEvent(context, EventManager.LOG_NORMAL_LEVEL, null, "Sponsored Content", "Incorrect Password", contentItem.getId());
						}
					}

					@Override
					public void onLockNotActive() {
						onPromotedAppItemClick(context, contentItem, position, allowModifyOrientation);

						IsEventRecord record = new IsEventRecord();
						record.setPackageName(contentItem.getId());
						record.setContentType(contentItem.getContentType().toString());
						record.setName(contentItem.getName());
						record.setPositionIndex(position);
						record.setAdvertiserId(contentItem.getAdvertiserID());
						record.setTimeStamp("" + System.currentTimeMillis());

						DatabaseManager.getInstance(context).getIsEventTable().insertRecord(record);
					}
				});

			}
			break;

		case WEB_GAME_URL:
			onlineGameItemClick(context, contentItem, position, allowModifyOrientation);
			break;

		case WEBSITE_URL:
			onUrlItemClick(context, contentItem, position, allowModifyOrientation);
			break;
		case EXTERNAL_BROWSER_URL:
			// Only sponsored links are locked; other external links open straight away.
			if (contentItem.isPromoted()) {
				checkForParentalLock(context, new IonParentalLockStatusListener() {
					@Override
					public void onLockActive(boolean isPasswordCorrect) {
						if (isPasswordCorrect) {
							onExternalLinkItemClick(context, contentItem, position);
						}else{
							EventManager.getInstance().LogEvent(context, EventManager.LOG_NORMAL_LEVEL, null, "Sponsored Content", "Incorrect Password", contentItem.getId());
						}
					}

					@Override
					public void onLockNotActive() {
						onExternalLinkItemClick(context, contentItem, position);
					}
				});

			} else {
				onExternalLinkItemClick(context, contentItem, position);
			}


			break;
		default:
			break;
		}
	}


	protected static void onPromotedAppItemClick(Context context, ContentItem contentItem, int position, boolean allowModifyOrientation) {
		if (contentItem != null && contentItem.getData() != null && (contentItem.getData().startsWith("market://") || contentItem.getData().startsWith("https://play.google.com") || contentItem.getData().startsWith("http://play.google.com"))) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(contentItem.getData()));

				// Lists the activities able to view the link, so that the Play Store's own
				// activity can be targeted by component.
				List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(intent, 0);

				// The sponsored click is logged before the search, so it is recorded even when no
				// Play Store activity is found and nothing opens.
				EventManager.getInstance().logSponsoredContentClickEvent(
						context,
						contentItem.getName(),
						contentItem.getAdvertiserID(),
						contentItem.getId(),
						position);

				// Open the link directly in the Google Play Store app, if it is installed
				for (ResolveInfo otherApp : otherApps) {
					if ((otherApp.activityInfo.applicationInfo.packageName
							.equals("com.android.vending") || otherApp.activityInfo.applicationInfo.packageName
							.equals("com.android.vending"))) {

						ActivityInfo otherAppActivity = otherApp.activityInfo;
						ComponentName componentName = new ComponentName(
								otherAppActivity.applicationInfo.packageName,
								otherAppActivity.name);
						// NEW_TASK lets the activity start from a context that is not an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						intent.setComponent(componentName);
						context.startActivity(intent);
						break;
					}
				}
			} catch (Exception e) {
				SDKLogger.printErrorLog(TAG,
						"Error when trying to open google play for promoted app: \n" + e.getMessage());
			}
		} else {
			onUrlItemClick(context, contentItem, position, allowModifyOrientation);
		}
	}

	protected static void onGooglePlayApp(Context context, ContentItem contentItem, int position) {

		EventManager.getInstance().logClickEvent(context,
				"Feed Click",
				"Google Play App",
				contentItem.getId(),
				position);

		Intent googlePlayIntent = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("market://details?id="
						+ contentItem.getId()));

		googlePlayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// CLEAR_TASK only takes effect together with NEW_TASK, which is added above.
		googlePlayIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(googlePlayIntent);
	}

	protected static void onlineGameItemClick(Context context, ContentItem contentItem,
											  int position, boolean allowModifyOrientation) {

		EventManager.getInstance().logClickEvent(context, "Feed Click",
				"Online Game", contentItem.getId(), position);

		WebPlayerDialog webPlayerDialog =
				new WebPlayerDialog(
						context,
						contentItem,
						WebPlayerType.ONLINE_GAME,
						allowModifyOrientation);
		webPlayerDialog.openDialog();
	}

	protected static void onUrlItemClick(Context context, ContentItem contentItem,
										 int position, boolean allowModifyOrientation) {

		EventManager.getInstance().logClickEvent(context, "Feed Click",
				"URL", contentItem.getId(), position);

		// WEB_BROWSER is the default; only promoted Play apps whose links are not Play Store links
		// get EXTERNAL_LINK.
		WebPlayerType webPlayerType = WebPlayerType.WEB_BROWSER;

		if ((contentItem != null) && (contentItem.getContentType() == ContentType.PROMOTED_PLAY_APPLICATION)) {
			webPlayerType = WebPlayerType.EXTERNAL_LINK;
		}

		WebPlayerDialog webPlayerDialog =
				new WebPlayerDialog(
						context,
						contentItem,
						webPlayerType,
						allowModifyOrientation);

		webPlayerDialog.openDialog();
	}

	protected static void onYouTubeVideolItemClick(Context context, ContentItem contentItem,
												   int position, boolean allowModifyOrientation) {

		// Without link data, the player does not open and no click is logged.
		if ((context != null) && (contentItem != null)
				&& (contentItem.getData() != null)) {

			FullScreenViewDialog fullScreenViewDialog =
					new FullScreenViewDialog(context, allowModifyOrientation);

			fullScreenViewDialog.openDialog(contentItem);

			EventManager.getInstance().logClickEvent(context, "Feed Click",
					"Youtube", contentItem.getId(), position);
		}
	}


	/**
	 * Sponsored links are logged as sponsored clicks and all others as ordinary feed clicks. The
	 * item's data is then opened with a plain view intent.
	 */
	private static void onExternalLinkItemClick(final Context context, final ContentItem contentItem, final int position) {

		if (contentItem.isPromoted()) {
			EventManager.getInstance().logSponsoredContentClickEvent(
					context,
					contentItem.getName(),
					contentItem.getAdvertiserID(),
					contentItem.getId(),
					position);
		} else {
			EventManager.getInstance().logClickEvent(context, "Feed Click",
					"External Url", contentItem.getId(), position);
		}

		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(contentItem.getData()));
		context.startActivity(i);

	}

	private static void checkForParentalLock(Context context, final IonParentalLockStatusListener lockStatusListener) {
		// The lock counts as active whenever the stored flag has any non-null value.
		boolean isLockActive = true;
		if (SharedPreferencesUtils
				.loadSharedPreferencesData(context, "PARENTAL_LOCK_ACTIVE_KEY") == null) {
			isLockActive = false;
		}
		// If the dialog cannot be shown, the item opens as if no lock were set.
		if (isLockActive && ParentalLockDialog.getIsCanShowDialog(context)) {
			// Places the popup at half of each of the two screen size values.
			int[] popLocation = {(int) (ScreenUtils.getScreenSize(context, true) * 0.5f), (int) (ScreenUtils.getScreenSize(context, false) * 0.5f)};
			ParentalLockDialog dialog = new ParentalLockDialog(context, true, popLocation);
			dialog.setParentLockDialogListener(new ParentalLockDialog.ParentLockDialogListener() {
				@Override
				public void onPasswordEntered(boolean correct) {
					// Forwards the password result, so the caller opens the item or logs the wrong
					// password.
					lockStatusListener.onLockActive(correct);
				}
			});
			dialog.show();
		} else {
			lockStatusListener.onLockNotActive();
		}

	}

	/**
	 * Two outcomes of checkForParentalLock: a password result when the dialog was shown, or no
	 * lock to pass.
	 */
	private interface IonParentalLockStatusListener {
		void onLockActive(boolean isPasswordCorrect);

		void onLockNotActive();
	}
}
