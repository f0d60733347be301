/*
 * Shows a gift offer in a centered window sized to the display, capped on tablets, with a title
 * chosen from the stored baby names. onCreate asks the data manager to load the names, then reads
 * allBabyNames to pick a personal, plural or general title. button1 closes the screen and button2
 * opens MobileSite.
 */
package com.ralvirex.poland.eb.gotimetool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.data.EBApplication;
import com.flurry.android.FlurryAgent;
import com.loopj.android.airbrake.AirbrakeNotifier;

public class GetHospitalGift extends Activity implements View.OnClickListener {

	TextView title;
	EBApplication ebApp;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");
		getWindow().setGravity(Gravity.CENTER);
		

		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		
		if (EBApplication.IsTablet()) {
			
			if (width>EBApplication.TABLET_ADJUSTED_WIDTH)
				width = EBApplication.TABLET_ADJUSTED_WIDTH;
			if (height>EBApplication.TABLET_ADJUSTED_HEIGHT)
				height = EBApplication.TABLET_ADJUSTED_HEIGHT;
		}
		
		getWindow().setLayout(width,height);
			
		setContentView(R.layout.get_hospital_gift);

		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		title = ((TextView) findViewById(R.id.textView1));
		ebApp = (EBApplication) getApplicationContext();
		// Called before allBabyNames is read; its return value is not used.
		ebApp.dataManager.getAllBabyNames();
		
		
		
		int babyCount = ebApp.dataManager.allBabyNames.size();
	
		// One non-empty name gives the personal title with the name after a space, and more than
		// one name gives the plural title. No names, or a single empty name, gives the general
		// title.
		if (babyCount==1 && !ebApp.dataManager.allBabyNames.get(0).equals("")) {
			
			title.setText(getString(R.string.giftforyou)+" "+ebApp.dataManager.allBabyNames.get(0));
		
		} else if (babyCount>1) {
			title.setText(getString(R.string.giftforyounewbs));
		} else {
			title.setText(getString(R.string.giftforyounewb));
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		

		case R.id.button1: 
		{
			// Closes only this screen.
			finish();
			
		}
			
			break;

		case R.id.button2:
		{
			
			// Opens MobileSite on top of this screen, which stays in the back stack.
			Intent showReferral = new Intent(this, MobileSite.class);
			startActivity(showReferral);

		}
		
		break;
		
		}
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
