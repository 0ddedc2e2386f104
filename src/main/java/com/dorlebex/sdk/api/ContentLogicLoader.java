/*
 * Loads feed content from the server for a given UI style and passes it to the callback given in
 * the constructor. A flag blocks a second load until the first one's result or failure arrives. On
 * success it counts promoted items and logs the count as a sponsored impression event, then gives
 * the data to the callback only if there is content to show. On failure it shows a "No internet
 * connection" toast.
 */
package com.dorlebex.sdk.api;

import android.content.Context;
import android.widget.Toast;

import com.dorlebex.events.EventManager;
import com.dorlebex.sdk.api.general.enums.UiStyleType;
import com.dorlebex.sdk.api.general.utils.SDKLogger;
import com.dorlebex.sdk.api.server_connect.ApiResultCallback;
import com.dorlebex.sdk.api.server_connect.ResultData;
import com.dorlebex.sdk.api.server_connect.SdkAPIManager;
import com.dorlebex.sdk.api.structure.ContentData;
import com.dorlebex.sdk.api.structure.ContentItem;

import java.util.ArrayList;

public class ContentLogicLoader {

    IOnContentDataReadyCallback mDataReadyCallback;

    public ContentLogicLoader(IOnContentDataReadyCallback callback) {
        this.mDataReadyCallback = callback;
    }

    /**
     * Set when a request starts and cleared in both result paths, so calls made while a load is in
     * flight return without doing anything.
     */
    private boolean mIsLoadContentIsInProgress;

    public void loadContent(final Context context, final UiStyleType view_style){

        if (!mIsLoadContentIsInProgress) {
            mIsLoadContentIsInProgress = true;

            SDKLogger.printDebbugLog(">>>>loadContent");

            SdkAPIManager.getSdkApiInstance(context).loadContent(context, view_style, new ApiResultCallback<ContentData>() {

                @Override
                public void onServerResult(ResultData<?> result) {

                    if ((result != null) && (result.getData() != null)) {
                        ContentData contentData = (ContentData) result.getData();

                        if (contentData != null) {

                            ArrayList<ContentItem> contentItems = contentData.getContentDataItems();

                            // Counts promoted items as impressions served, e.g. a bulk of 10 items
                            // with 3 promoted logs 3. An empty or missing list logs 0.
                            int servedCounter = 0;

                            if (contentItems != null && !contentItems.isEmpty()) {
                                for (ContentItem nextContentItem : contentItems) {
                                    if (nextContentItem.isPromoted()) {
                                        servedCounter++;
                                    }
                                }
                            }

                            EventManager.getInstance().LogEventWithIntField(
                                    context,
                                    EventManager.LOG_CRITICAL_LEVEL,
                                    "Sponsored Content",
                                    "Impression Served",
                                    null,
                                    servedCounter);
                        }

                        // The callback is skipped when there is no content or no callback was
                        // given, but the in-progress flag is still cleared below.
                        if ((contentData.isHasContentToShow()) && (mDataReadyCallback != null)) {
                            mDataReadyCallback.onDataReady(contentData);
                        }
                    }
                    // Runs even when the result or its data is null, so a later load can start.
                    mIsLoadContentIsInProgress = false;
                }

                @Override
                public void onFailed() {
                    mIsLoadContentIsInProgress = false;
                    Toast.makeText(context, "No internet connection", Toast.LENGTH_LONG).show();
                }

            });
        }
    }

    protected void loadRefreshebleContent(UiStyleType view_style) {
    }

    /**
     * Implemented by the owner of the loader. Called only with data that has content to show.
     */
    public interface IOnContentDataReadyCallback {
        void onDataReady(ContentData contentData);
    }
}
