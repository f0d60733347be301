// Stand-in for the Airbrake crash-report notifier: registering does nothing, no report is sent.
package com.loopj.android.airbrake;

import android.content.Context;

public final class AirbrakeNotifier {

	private AirbrakeNotifier() {
	}

	public static void register(Context context, String apiKey) {
	}
}
