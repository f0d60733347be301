// Stand-in for the Flurry analytics SDK: sessions and events are only logged, nothing is sent.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	/**
	 * Neither starts nor logs a session here, whereas Flurry starts one for reporting.
	 */
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void logEvent(String eventId) {
		Log.v(TAG, "Event: " + eventId);
	}

	public static void onError(String errorId, String message, String errorClass) {
		Log.v(TAG, "Error: " + errorId + " " + errorClass + ": " + message);
	}
}
