/*
 * Shows a menu window whose five touchable rows each open another screen once the finger lifts;
 * the other public methods take a View, the form a layout click handler needs, and each opens or
 * closes a screen directly. onCreate sizes the window before inflating the layout, then attaches
 * this activity as touch listener to every row. onTouch routes events by row id through
 * selectionAction, which highlights a row on press and reports true only on release. The hospital
 * row opens the entry form or the read-only view, depending on whether hospital info is saved. An
 * analytics session is opened in onStart and closed in onStop.
 */
package com.ralvirex.poland.eb.gotimetool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.ralvirex.poland.eb.AboutTheApp;
import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.data.EBApplication;
import com.ralvirex.poland.eb.data.Hospital;
import com.ralvirex.poland.eb.settings.SettingsActivity;
import com.ralvirex.poland.eb.share.GoTimeShareActivity;
import com.flurry.android.FlurryAgent;
import com.loopj.android.airbrake.AirbrakeNotifier;

import java.util.ArrayList;

public class GoTimeTools extends Activity implements View.OnTouchListener {
	EBApplication ebApp;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Airbrake initialization code:
		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");
		
        getWindow().setGravity(Gravity.CENTER);
        int w = getResources().getDisplayMetrics().widthPixels;
        int h = getResources().getDisplayMetrics().heightPixels;
        
        // On tablets each dimension is capped at the application's adjusted size, so a screen
        // wider than TABLET_ADJUSTED_WIDTH gets exactly that width; phones keep the full screen
        // size.
        if (EBApplication.IsTablet()) {
        	if (w>EBApplication.TABLET_ADJUSTED_WIDTH) w = EBApplication.TABLET_ADJUSTED_WIDTH;
        	if (h>EBApplication.TABLET_ADJUSTED_HEIGHT) h = EBApplication.TABLET_ADJUSTED_HEIGHT;
        }
        
        getWindow().setLayout(w, h);
        
		setContentView(R.layout.go_time_tools);
		findViewById(R.id.linearLayout4).setOnTouchListener(this);
		findViewById(R.id.linearLayout5).setOnTouchListener(this);
		findViewById(R.id.linearLayout6).setOnTouchListener(this);
		findViewById(R.id.linearLayout7).setOnTouchListener(this);
		findViewById(R.id.linearLayout8).setOnTouchListener(this);
		// The cast holds only while the application class is EBApplication; any other class makes
		// it throw ClassCastException.
		ebApp = (EBApplication)this.getApplicationContext();
	}


	public void showToDo(View v) {
		Intent todo = new Intent("com.ralvirex.poland.eb.todo.todolist");
		this.startActivity(todo);
	}

	public void showSettings(View v) {
		Intent setting = new Intent(this, SettingsActivity.class);
		startActivity(setting);
	}

	public void shareTips(View v) {
		Intent shareIntent = new Intent(getApplicationContext(), GoTimeShareActivity.class);
		startActivity(shareIntent);
	}

	/**
	 * Closing this window returns to whichever screen lies beneath it.
	 */
	public void showTips(View v) {
		this.finish();
	}

	public void showAboutTheApp(View v) {
		Intent about = new Intent(this, AboutTheApp.class);
		startActivity(about);
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.linearLayout4:
			if (selectionAction(event, R.id.linearLayout4)) {
				Intent timer = new Intent(this, ContractionTimer.class);
				startActivity(timer);
			}
			break;
		case R.id.linearLayout5:
			if (selectionAction(event, R.id.linearLayout5)) {
				// HospitalInfoView reads the first saved entry, so it is opened only when the list
				// is non-empty; otherwise the empty entry form is shown.
				ArrayList<Hospital> data = ebApp.dataManager.getHospitalInfo();
				if (data.size()>0) {
					Intent h = new Intent(this, HospitalInfoView.class);
					startActivity(h);
				} else {
					Intent hinfo = new Intent(this, HospitalInfo.class);
					startActivity(hinfo);
				}
			}
			break;
		case R.id.linearLayout6:
			if (selectionAction(event, R.id.linearLayout6)) {
				Intent contacts = new Intent("com.ralvirex.poland.eb.contacts.gotimecontacts");
				startActivity(contacts);
			}
			break;
		case R.id.linearLayout7:
			if (selectionAction(event, R.id.linearLayout7)) {
				Intent giftsIntent = new Intent(this, GetHospitalGift.class);
				startActivity(giftsIntent);
			}
			break;
		case R.id.linearLayout8:
			if (selectionAction(event, R.id.linearLayout8)) {
				Intent announcementIntent = new Intent(this, BirthAnnouncementList.class);
				startActivity(announcementIntent);
			}
			break;
		}
		// Returning true for every event, including ACTION_DOWN, keeps the row receiving the rest
		// of the gesture, so the later ACTION_UP reaches selectionAction.
		return true;
	}

	/**
	 * On ACTION_DOWN the row gets the overlay and false is returned; on ACTION_UP the background
	 * resource is set to 0 and true is returned; any other action, such as a move, returns false
	 * and leaves the background as it is.
	 */
	public boolean selectionAction(MotionEvent event, int layoutid) {
		boolean flag = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			findViewById(layoutid).setBackgroundResource(R.drawable.blue_overlay);
			flag = false;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			findViewById(layoutid).setBackgroundResource(0);
			flag = true;
		}
		return flag;
	}
	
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
