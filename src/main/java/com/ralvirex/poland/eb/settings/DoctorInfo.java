/*
 * Shows one doctor's details in seven editable text fields inside a centered window, which is
 * capped in size on tablets. onCreate reads the row id and doctor count from the intent extras,
 * then fills the fields from the data manager's list for that id. Tapping the row around a field
 * focuses that field and asks for the soft keyboard. Save writes all seven values back under the
 * same row id. Delete asks for confirmation first, and save, a confirmed delete and cancel each
 * close the screen.
 */
package com.ralvirex.poland.eb.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.data.DoctorList;
import com.ralvirex.poland.eb.data.EBApplication;
import com.flurry.android.FlurryAgent;
import com.loopj.android.airbrake.AirbrakeNotifier;

import java.util.ArrayList;

public class DoctorInfo extends Activity implements OnClickListener {
	
	/**
	 * Assigned in onCreate from the application context; its dataManager handles every read, save
	 * and delete on this screen.
	 */
	private EBApplication ebApp = null;
	EditText firstName, lastName, mobile, street, city, state, zipcode;
	/**
	 * Only element 0 of this list is read, so it is expected to hold the doctor for rowid.
	 */
	private ArrayList<DoctorList> doctorInfo;
    /**
     * Both stay 0 when the intent carries no extras, and every data call below then uses those
     * zeros.
     */
    int rowid = 0;
    int totalDoctor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");
		// Set window to center.
		getWindow().setGravity(Gravity.CENTER);
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		// On tablets each dimension is capped independently, so a screen wider than
		// TABLET_ADJUSTED_WIDTH gets exactly that width while a narrower one keeps its own.
		if (EBApplication.IsTablet()) {
			if (width > EBApplication.TABLET_ADJUSTED_WIDTH)
				width = EBApplication.TABLET_ADJUSTED_WIDTH;
			if (height > EBApplication.TABLET_ADJUSTED_HEIGHT)
				height = EBApplication.TABLET_ADJUSTED_HEIGHT;
		}

		getWindow().setLayout(width, height);
		// Open our doctor info view
		setContentView(R.layout.doctor_info);
		
		// Get the ids that we've been passed
		Bundle extras = getIntent().getExtras();	
		 // Without extras getInt is never called, so the field defaults apply.
		 if(extras !=null)
         {
             rowid = extras.getInt("id");
             totalDoctor = extras.getInt("totalDoctor");
         }
		
		firstName = (EditText) findViewById(R.id.editText1);
		lastName = (EditText) findViewById(R.id.editText2);
		mobile = (EditText) findViewById(R.id.editText3);
		street = (EditText) findViewById(R.id.editText4);
		city = (EditText) findViewById(R.id.editText5);
		state = (EditText) findViewById(R.id.editText6);
		zipcode = (EditText) findViewById(R.id.editText7);
		
		// Each wrapping layout sends taps to onClick, which maps the layout id to the field it
		// surrounds.
		findViewById(R.id.linearLayout4).setOnClickListener(this);
		findViewById(R.id.linearLayout5).setOnClickListener(this);
		findViewById(R.id.linearLayout6).setOnClickListener(this);
		findViewById(R.id.linearLayout8).setOnClickListener(this);
		findViewById(R.id.linearLayout9).setOnClickListener(this);
		findViewById(R.id.linearLayout10).setOnClickListener(this);
		findViewById(R.id.linearLayout11).setOnClickListener(this);

		// Get the application
		ebApp = (EBApplication) this.getApplicationContext();
		// Must run after ebApp is set and the seven fields are found, because it uses both.
		populateDoctorInfo();
	}
	
	public void populateDoctorInfo(){
		
		// Reads element 0 without a size check, so the list must contain at least one entry or the
		// get(0) calls below throw.
		doctorInfo = ebApp.dataManager.getDoctorInfoList(rowid);

		firstName.setText(doctorInfo.get(0).getFirstName());
		lastName.setText(doctorInfo.get(0).getLastName());
		mobile.setText(doctorInfo.get(0).getMobile());
		street.setText(doctorInfo.get(0).getStreet());
		city.setText(doctorInfo.get(0).getCity());
		state.setText(doctorInfo.get(0).getState());
		zipcode.setText(doctorInfo.get(0).getZipCode());
	}
	
	/**
	 * The single View parameter gives this method the form Android needs for a layout onClick
	 * handler; the View itself is unused.
	 */
	public void saveDoctorInfo(View v) {
		
		// Get our doctor details
		String fname = firstName.getText().toString();
		String lname = lastName.getText().toString();
		String mobileStr = mobile.getText().toString();
		String streetStr = street.getText().toString();
		String cityStr = city.getText().toString();
		String stateStr = state.getText().toString();
		String zipCodeStr = zipcode.getText().toString();
		
     // Get the associated data manager, update.
        ebApp.dataManager.saveDoctorInfo(rowid, fname, lname, mobileStr, streetStr, cityStr, stateStr, zipCodeStr);
        // Closing here returns to the previous screen, and DoctorInfoList rebuilds its rows from
        // the data manager in onResume.
        finish();
        
	}
	
	public void deleteDoctorInfo(View v){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.confirmation));
		builder.setMessage(getString(R.string.areysuredelcont));
		
		// The dialog is built before its buttons and held in a final local so both listeners can
		// cancel it.
		final AlertDialog alert = builder.create();
		
		// setButton sets the positive button; only this path deletes.
		alert.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				// Passes the doctor count received from the list screen together with the row id
				// to the data manager.
				ebApp.dataManager.deleteDoctorInfo(totalDoctor, rowid);
				finish();
	    		alert.cancel();
			}
		});
		
		// setButton2 sets the negative button, which only dismisses the dialog and leaves this
		// screen open.
		alert.setButton2(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alert.cancel();
			}
		});
		
		alert.show();
		
	}
	
	public void cancelGoBack(View v){
		
		finish();
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearLayout4:
			firstName.requestFocus();
			// Flag 0 asks for the keyboard with no extra show options; requestFocus runs first so
			// the keyboard targets that field.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.showSoftInput(firstName, 0);
			break;
		case R.id.linearLayout5:
			lastName.requestFocus();
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.showSoftInput(lastName, 0);
			break;
		case R.id.linearLayout6:
			mobile.requestFocus();
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.showSoftInput(mobile, 0);
			break;
		case R.id.linearLayout8:
			street.requestFocus();
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.showSoftInput(street, 0);
			break;
		case R.id.linearLayout9:
			city.requestFocus();
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.showSoftInput(city, 0);
			break;
		case R.id.linearLayout10:
			state.requestFocus();
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.showSoftInput(state, 0);
			break;
		case R.id.linearLayout11:
			zipcode.requestFocus();
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.showSoftInput(zipcode, 0);
			break;
		}
		
	}
	
	@Override
	public void onStart() {
		super.onStart();

		// Paired with onEndSession in onStop, so each visible period of the screen is one
		// analytics session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(this);
	}


}
