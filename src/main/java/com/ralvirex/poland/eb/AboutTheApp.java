/*
 * Shows the about layout and nothing more: back() only finishes, returning to whichever screen
 * started it, and a Flurry session runs from onStart to onStop while the screen is visible.
 */
package com.ralvirex.poland.eb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.loopj.android.airbrake.AirbrakeNotifier;

/**
 * About the app: its text and a way back to the hub.
 */
public class AboutTheApp extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");
		setContentView(R.layout.about_the_app);
	}

	public void back(View view) {
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
