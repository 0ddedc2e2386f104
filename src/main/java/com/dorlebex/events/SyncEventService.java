/*
 * Runs queued background work that either uploads stored analytics events to the server in bulks
 * or reports an install of a sponsored app. onHandleIntent reads the sync type extra and routes to
 * one of two paths. The sync path loops while the event manager allows sending, the run is under
 * its time limit and no stop was requested, removing each bulk from the database only after the
 * server accepts it. The install path reads the click record that ContentExecutionHandler stores
 * for a promoted app, logs an install event if the click is recent enough, and then deletes the
 * record.
 */
package com.dorlebex.events;

import android.app.IntentService;
import android.content.Intent;

import com.dorlebex.sdk.api.general.database.DatabaseManager;
import com.dorlebex.sdk.api.general.utils.SDKLogger;
import com.dorlebex.sdk.api.server_connect.ResultData;
import com.dorlebex.sdk.api.server_connect.SdkAPIManager;
import com.dorlebex.sdk.api.structure.IsEventRecord;

public class SyncEventService extends IntentService {

	public static final String TAG = SyncEventService.class.getSimpleName();
	
	/**
	 * Values carried under SYNC_TYPE_KEY; any other value, or no value at all, is handled as
	 * SYNC_EVENTS.
	 */
	public static final int SYNC_EVENTS = 1;
	public static final int UPDATE_INSTALL_EVENT = 2;
	
	public static final String SYNC_TYPE_KEY = "SYNC_TYPE_KEY";
	public static final String PACKAGE_NAME_KEY = "packageNameKey";

	private long mServiceSyncStartTime;

	/**
	 * Cleared by the stop extra and by onDestroy, and checked on each pass of the sync loop, so a
	 * running sync ends before it sends its next bulk.
	 */
	private boolean mContinueSyncProcces;

	private static final int NUM_OF_RETRIES_IN_CASE_FAILED = 1;
	/**
	 * Failures left before the loop gives up; a successful send resets it to 1, so two failures in
	 * a row end the sync.
	 */
	private int munOfRetriesInCaseFailedCount = NUM_OF_RETRIES_IN_CASE_FAILED;

	private boolean mSyncRunning = false;

	/**
	 * 15 minutes (900,000 ms), measured from mServiceSyncStartTime.
	 */
	private static final int MAX_TIME_TO_ALLOW_SYNC_TO_RUN = 1000 * 60 * 15; 
	/**
	 * Two days in milliseconds (172,800,000), which still fits in an int.
	 */
	public static final int MAX_ACCEPTABLE_INSTALL_INTERVAL = 1000 * 60 * 60 * 24 * 2; 

	public SyncEventService() {
		super("LogIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SDKLogger.printDebbugLog(TAG, ">>>> SyncEventService : onHandleIntent");
		if (intent != null) {
			if (intent.hasExtra(SYNC_TYPE_KEY)) {
				if (intent.getIntExtra(SYNC_TYPE_KEY, SYNC_EVENTS) == UPDATE_INSTALL_EVENT) {
					updateInstallEvent(intent);
				}
				else {
					syncEvents(intent);
				}
			}
			else {
				syncEvents(intent);
			}
		}
	}
	
	/**
	 * Every record found for the package is deleted whether or not an event was sent, so a click
	 * that is stale or has an unparseable timestamp is dropped and not checked again.
	 */
	private void updateInstallEvent(Intent intent){
		
		SDKLogger.printWarningLog(" ----------------------  ******************************  ----------------------");
		SDKLogger.printWarningLog(" -----------------    START UPDATE CLICK ON INSTALL EVENT ---------------------");
		SDKLogger.printWarningLog(" ----------------------  ******************************  ----------------------");
		
		
		if (intent != null){
			String packageName = intent.getStringExtra(PACKAGE_NAME_KEY);
			if (packageName != null){
				DatabaseManager dbMngr = DatabaseManager
						.getInstance(getApplicationContext());
				if (dbMngr != null){
					IsEventRecord record = dbMngr.getIsEventTable().getRecord(
							packageName);
					if (record != null) {
						// -1 marks a timestamp that could not be parsed, and such a record never
						// produces an install event.
						long eventTimeStamp = -1;
						try {
							eventTimeStamp = Long.parseLong(record.getTimeStamp());
						} catch (NumberFormatException e) {
						}
						// Example: a click stored 1 hour ago gives a difference of 3,600,000 ms,
						// below the two-day limit, so the install is reported; one stored 3 days
						// ago is only deleted.
						if (eventTimeStamp != -1
								&& (System.currentTimeMillis() - eventTimeStamp < MAX_ACCEPTABLE_INSTALL_INTERVAL)) {
							EventManager.getInstance().logSponsoredContentInstallEvent(getApplicationContext(),
									record.getPackageName(),
									record.getAdvertiserId(),
									record.getPackageName(),
									record.getPositionIndex());
							SDKLogger.printWarningLog("!!!!!!!! SEND ANALYTICS EVENT OF APPLICATION INSTALLED !!!!!!! ");
							SDKLogger.printWarningLog("getPackageName : " + record.getPackageName());
							SDKLogger.printWarningLog("getTimeStamp : " + record.getTimeStamp());
							SDKLogger.printWarningLog("getItemType : " + record.getContentType());
							SDKLogger.printWarningLog("getLocationInFeed : " + record.getPositionIndex());
							SDKLogger.printWarningLog("getApppName : " + record.getName());
							SDKLogger.printWarningLog("getAdvertiser ID : " + record.getAdvertiserId());
						}
						
						dbMngr.getIsEventTable().deleteRecord(packageName);
					}
				}
			}
		}
	}

	private void syncEvents(Intent intent) {

		// A stop intent only clears the flags and returns, and it does not start a sync.
		if (intent != null && intent.hasExtra("STOP_SERVICE_EXTRA")) {
			mSyncRunning = false;
			mContinueSyncProcces = false;
			return;
		}
		
		if (!mSyncRunning) {

			SDKLogger.printWarningLog(" ----------------------  ******************************  ----------------------");
			SDKLogger.printWarningLog(" -----------------  START SYNCHRONIZATION OF LOG EVENTS DATA  V4.0 ----------------------");
			SDKLogger.printWarningLog(" ----------------------  ******************************  ----------------------");
			
			mSyncRunning = true;
			mContinueSyncProcces = true;
			// Starts the 15-minute window that isAllowedToRunTimeFrame checks on each pass.
			mServiceSyncStartTime = System.currentTimeMillis();

			SDKLogger.printInfoLog("Log Events info:" + mSyncRunning + " , "
					+ mContinueSyncProcces);

			while (EventManager.getInstance().getIsCanSendLog(this) && isAllowedToRunTimeFrame() && mContinueSyncProcces) {
				
				SDKLogger.printDebbugLog(">>>> SyncEventService : sending logs");
				
				// Get bulk of log events and extra data from the DataBase
				EventBulk bulk = EventManager.getInstance().getNextBulk(this);

				if (bulk == null) {
					SDKLogger.printErrorLog(TAG, "Log Events Sync Error : Events BULK object is NULL !");
					break;
				}

				SDKLogger.printInfoLog("Log Events Sync info : bulk value:" + bulk.toString());

				// Convert bulk to JSON format
				String jsonStr = bulk.toString();

				if (jsonStr != null) {
					ResultData<Boolean> srvRes = SdkAPIManager
							.getSdkApiInstance(this)
							.sendDorlebexEventsToServerNotAsync(jsonStr);

					if (srvRes != null
							&& srvRes.getResponseStatus().getIsSuccessful()) {
						// Remove bulk from data base
						EventManager.getInstance().removeBulkFromDB(this, bulk);
						
						// After a success, one retry is allowed again for the next failure.
						munOfRetriesInCaseFailedCount = NUM_OF_RETRIES_IN_CASE_FAILED;
					} else {

						// On the first failure the loop goes round again without removing the
						// bulk. A second failure in a row breaks out of the loop.
						if (munOfRetriesInCaseFailedCount > 0) {

							SDKLogger
									.printInfoLog(TAG,
											"Log Events Sync Info : Server response failed ! Trying again...");
							munOfRetriesInCaseFailedCount--;
						} else {
							break;
						}
					}
				} else {
					SDKLogger
							.printErrorLog(
									TAG,
									"Log Events Sync Error : Couldnt create JSON representation of an Events BULK !");
					break;
				}
			}
		}

		// Reached after every sync run and after a skipped one, so the next intent can start a new
		// sync.
		mSyncRunning = false;
	}

	/**
	 * Example: a sync started at time T gives true until T+899,999 ms and false from T+900,000 ms.
	 */
	public boolean isAllowedToRunTimeFrame() {

		if ((System.currentTimeMillis() - mServiceSyncStartTime) < MAX_TIME_TO_ALLOW_SYNC_TO_RUN) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onDestroy() {
		// Lets a loop that is still running stop before its next bulk when the service is torn
		// down.
		mContinueSyncProcces = false;
		super.onDestroy();
	}
}
