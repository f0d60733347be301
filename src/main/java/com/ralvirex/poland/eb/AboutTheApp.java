package com.ralvirex.poland.eb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * About the app: its text and a way back to the hub.
 */
public class AboutTheApp extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_the_app);
	}

	public void back(View view) {
		finish();
	}
}
