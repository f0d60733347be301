/*
 * Picks the first screen: IdentifyIfTablet runs before the later dialog-style screens call
 * IsTablet, then the user row count chooses between the form and the hub.
 */
package com.ralvirex.poland.eb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralvirex.poland.eb.data.EBApplication;
import com.ralvirex.poland.eb.gotimetool.GoTimeTools;
import com.ralvirex.poland.eb.settings.AboutMomAndBaby;
import com.loopj.android.airbrake.AirbrakeNotifier;

/**
 * Launcher: sets the app going and opens the go-time tools hub or, on a first run with no user row
 * yet, only the mom-and-baby form, which opens the hub once it is saved.
 */
public class StartActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");
		EBApplication.IdentifyIfTablet(this);
		EBApplication ebApp = (EBApplication)getApplicationContext();
		if (ebApp.dataManager.checkUserExist() == 0) {
			startActivity(new Intent(this, AboutMomAndBaby.class));
		} else {
			startActivity(new Intent(this, GoTimeTools.class));
		}
		// Finishing here keeps this blank launcher out of the back stack, so Back from the next
		// screen does not return to it.
		finish();
	}
}
