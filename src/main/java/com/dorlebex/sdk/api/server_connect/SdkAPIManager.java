/*
 * Makes HTTP calls to one base URL through openConnection, which applies connect and read timeouts
 * of 15 seconds each. loadContent fetches the feed on a new thread, parses it and posts the
 * outcome to the main looper. sendDorlebexEventsToServerNotAsync posts event JSON and blocks its
 * caller until the answer or a timeout. The singleton holds no state between calls.
 */
package com.dorlebex.sdk.api.server_connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorlebex.sdk.api.general.enums.UiStyleType;
import com.dorlebex.sdk.api.general.utils.SDKLogger;
import com.dorlebex.sdk.api.structure.ContentData;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Talks to the SDK's server.
 */
public class SdkAPIManager {

	public static final String TAG = SdkAPIManager.class.getSimpleName();

	/**
	 * The server's base URL: the stand-in in stubs/, on this machine.
	 */
	public static final String SERVER_BASE_URL = "http://localhost:8089/";

	private static final int TIMEOUT_MILLIS = 15000;

	private static SdkAPIManager sInstance;

	public static synchronized SdkAPIManager getSdkApiInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SdkAPIManager();
		}
		return sInstance;
	}

	/**
	 * Asks for the feed of that style off the main thread, and answers on the main thread.
	 */
	public void loadContent(Context context, final UiStyleType style, final ApiResultCallback<ContentData> callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ContentData contentData = null;
				try {
					HttpURLConnection connection = openConnection("content?style=" + style.name());
					// Integer division accepts any 2xx status: 200 / 100 is 2, while 304 / 100 is
					// 3 and leaves the data null.
					if (connection.getResponseCode() / 100 == 2) {
						String body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
						contentData = new ContentData(new JSONObject(body));
					}
				} catch (Exception e) {
					SDKLogger.printErrorLog(TAG, "Couldnt load the feed: " + e.getMessage());
				}
				final ContentData result = contentData;
				// Posting to the main looper makes both outcomes reach the callback on the main
				// thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							callback.onServerResult(new ResultData<>(result, new ResponseStatus(true)));
						} else {
							callback.onFailed();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Sends the events on the calling thread; successful exactly when the server answers 2xx.
	 */
	public ResultData<Boolean> sendDorlebexEventsToServerNotAsync(String json) {
		boolean isSuccessful = false;
		try {
			HttpURLConnection connection = openConnection("events");
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			// The body is written and the stream closed before getResponseCode waits for the
			// server's answer.
			try (OutputStream out = connection.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
			isSuccessful = connection.getResponseCode() / 100 == 2;
		} catch (IOException e) {
			SDKLogger.printErrorLog(TAG, "Couldnt send the events: " + e.getMessage());
		}
		// Payload and status carry the same flag; any IOException leaves both false.
		return new ResultData<>(isSuccessful, new ResponseStatus(isSuccessful));
	}

	private HttpURLConnection openConnection(String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(SERVER_BASE_URL + path).openConnection();
		connection.setConnectTimeout(TIMEOUT_MILLIS);
		connection.setReadTimeout(TIMEOUT_MILLIS);
		return connection;
	}
}
