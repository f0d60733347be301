/*
 * Edits the single saved hospital entry through six text fields: name, street, city, state, zip
 * code and phone. onCreate sizes the window, binds the fields, fills them from the first saved
 * entry and wires the rows and buttons. Tapping a row focuses its field and raises the soft
 * keyboard; save checks only the zip code, stores all six values through the data manager and
 * closes; back closes without saving. After a save, a new HospitalInfoView is started only when no
 * caller awaits a result: opened by startActivityForResult from that view, the form simply
 * finishes back to it.
 */
package com.ralvirex.poland.eb.gotimetool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.data.EBApplication;
import com.ralvirex.poland.eb.data.Hospital;
import com.flurry.android.FlurryAgent;
import com.loopj.android.airbrake.AirbrakeNotifier;

import java.util.ArrayList;

public class HospitalInfo extends Activity implements View.OnClickListener {
	EditText hName;
	EditText hStreet;
	EditText hCity;
	EditText hState;
	EditText hZIPCode;
	EditText hPhone;
	EBApplication ebApp;
	/**
	 * Holds the list loaded by populateHospitalInfo; only its first element is ever read.
	 */
	ArrayList<Hospital> HospitalInfo;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	        
	    // Airbrake initialization code:
	    AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");
	    
        getWindow().setGravity(Gravity.CENTER);
        int w = getResources().getDisplayMetrics().widthPixels;
        int h = getResources().getDisplayMetrics().heightPixels;
        
        if (EBApplication.IsTablet()) {
        	if (w>EBApplication.TABLET_ADJUSTED_WIDTH) w = EBApplication.TABLET_ADJUSTED_WIDTH;
        	if (h>EBApplication.TABLET_ADJUSTED_HEIGHT) h = EBApplication.TABLET_ADJUSTED_HEIGHT;
        }
        
        getWindow().setLayout(w, h);
		
		setContentView(R.layout.hospital_info);
		ebApp = (EBApplication)this.getApplicationContext();
		hName = (EditText) findViewById(R.id.editText1);
		hStreet = (EditText) findViewById(R.id.editText2);
		hCity = (EditText) findViewById(R.id.editText3);
		hState = (EditText) findViewById(R.id.editText4);		
		hZIPCode = (EditText) findViewById(R.id.editText5);
		hPhone = (EditText) findViewById(R.id.editText6);
		// Must follow the findViewById calls above, since it writes into those fields.
		populateHospitalInfo();
		findViewById(R.id.linearLayout1).setOnClickListener(this);
		findViewById(R.id.linearLayout2).setOnClickListener(this);
		findViewById(R.id.linearLayout3).setOnClickListener(this);
		findViewById(R.id.linearLayout4).setOnClickListener(this);
		findViewById(R.id.linearLayout5).setOnClickListener(this);
		findViewById(R.id.linearLayout6).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.Back).setOnClickListener(this);
	}

	/**
	 * Each row id maps to one field, so a tap anywhere on the row edits that field rather than
	 * needing a tap on the small text box.
	 */
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.linearLayout1:
			hName.requestFocus();
			InputMethodManager inputManager1 = (InputMethodManager) 
					this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager1.showSoftInput(hName, 0);
			break;
		case R.id.linearLayout2:
			hStreet.requestFocus();
			InputMethodManager inputManager2 = (InputMethodManager) 
					this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager2.showSoftInput(hStreet, 0);
			break;
		case R.id.linearLayout3:
			hCity.requestFocus();
			InputMethodManager inputManager3 = (InputMethodManager) 
					this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager3.showSoftInput(hCity, 0);
			break;
		case R.id.linearLayout4:
			hState.requestFocus();
			InputMethodManager inputManager4 = (InputMethodManager) 
					this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager4.showSoftInput(hState, 0);
			break;
		case R.id.linearLayout5:
			hZIPCode.requestFocus();
			InputMethodManager inputManager5 = (InputMethodManager) 
					this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager5.showSoftInput(hZIPCode, 0);
			break;
		case R.id.linearLayout6:
			hPhone.requestFocus();
			InputMethodManager inputManager6 = (InputMethodManager) 
					this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager6.showSoftInput(hPhone, 0);
			break;
		case R.id.save:
			// Logged before the zip code check, so the event is counted even when the save is then
			// refused.
			FlurryAgent.logEvent("hospital information entered");
			saveHospitalInfo();
			break;
		case R.id.Back:
			this.finish();
			break;
		}
	}

	/**
	 * The zip code is the only required field and is tested by length alone: an empty string is
	 * refused with a dialog, while a value of spaces is saved.
	 */
	public void saveHospitalInfo() {
		String name = hName.getText().toString();
		String street = hStreet.getText().toString();
		String city = hCity.getText().toString();
		String state = hState.getText().toString();
		String zipcode = hZIPCode.getText().toString();
		String phone = hPhone.getText().toString();
		if (zipcode.length() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.requiredfield2));
			builder.setMessage(getString(R.string.penterzipcode));
			// The dialog is final so the button listener below can cancel it; pressing OK only
			// dismisses it and leaves the form open for correction.
			final AlertDialog alert = builder.create();
			alert.setButton2(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alert.cancel();
						}
					});
			alert.show();
		} else {
			// The other five values are stored exactly as typed, so any of them may be empty
			// strings.
			ebApp.dataManager.saveHospitalInfo(name, street, city,
					state, zipcode, phone);
			Intent view = new Intent(this, HospitalInfoView.class);
			// Opened from the view for an edit, the view is still below and shows the saved info.
			if (getCallingActivity() == null) startActivity(view);
			// Finishing on every successful save keeps the form from staying in the back stack
			// beneath the view.
			this.finish();
		}
	}

	
	/**
	 * With no saved entry the fields keep their layout defaults; otherwise every field is
	 * overwritten from the first entry.
	 */
	public void populateHospitalInfo() {
		HospitalInfo = ebApp.dataManager.getHospitalInfo();
		if (HospitalInfo.size()>0) {
			hName.setText(HospitalInfo.get(0).getName());
			hStreet.setText(HospitalInfo.get(0).getStreet());
			hCity.setText(HospitalInfo.get(0).getCity());
			hState.setText(HospitalInfo.get(0).getState());
			hZIPCode.setText(HospitalInfo.get(0).getZipCode());
			hPhone.setText(HospitalInfo.get(0).getPhone());
		}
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
