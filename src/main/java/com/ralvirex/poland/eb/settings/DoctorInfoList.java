package com.ralvirex.poland.eb.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.data.DoctorList;
import com.ralvirex.poland.eb.data.EBApplication;
import com.flurry.android.FlurryAgent;
import com.loopj.android.airbrake.AirbrakeNotifier;

import java.util.ArrayList;

/**
 * Lists all stored doctors as tappable forms; each form's view id is its database row id.
 */
public class DoctorInfoList extends Activity {

	private EBApplication ebApp = null;
	private ArrayList<DoctorList> doctorInfo;
	int totalDoctor = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");
		// Set window to center.
		getWindow().setGravity(Gravity.CENTER);
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		if (EBApplication.IsTablet()) {
			if (width > EBApplication.TABLET_ADJUSTED_WIDTH)
				width = EBApplication.TABLET_ADJUSTED_WIDTH;
			if (height > EBApplication.TABLET_ADJUSTED_HEIGHT)
				height = EBApplication.TABLET_ADJUSTED_HEIGHT;
		}

		getWindow().setLayout(width, height);

		// Open our doctor list view
		setContentView(R.layout.doctor_info_list);

		// Get the application
		ebApp = (EBApplication) this.getApplicationContext();
	}

	@Override
	public void onResume() { // DOCTORS
		super.onResume();

		// Resetting the content view drops forms inflated on an earlier resume, so returning from
		// DoctorInfo does not duplicate them.
		setContentView(R.layout.doctor_info_list);

		// Get the associated data manager
		doctorInfo = ebApp.dataManager.getDoctorInfoList(0);

		// Get the size of the list so we can compare the rows
		totalDoctor = doctorInfo.size();

		// With no doctors yet, start with two empty entries
		if (totalDoctor == 0) {
			// Each call inserts a stored row, so the next resume finds two doctors and takes the
			// else branch.
			for (int i = 0; i < 2; i++) {
				addNewDoctorInfo();
			}
		} else {
			createDoctorInfoView();
		}

	}

	/**
	 * Requires doctorInfo and totalDoctor to be loaded first; builds one form per entry.
	 */
	public void createDoctorInfoView() {

		// Get inflation system service to inflate our views.
		LayoutInflater li = LayoutInflater.from(DoctorInfoList.this.getApplicationContext());
		LinearLayout formLayout = (LinearLayout) findViewById(R.id.formContainer);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// One params object is shared by every form; top margin is 10 px.
		lp.setMargins(0, 10, 0, 0);
		
		// Loop through the list and create each view
		for (int i = 0; i < totalDoctor; i++) {

			// Inflate our form layout ready to be shown
			View view = li.inflate(R.layout.new_doctor_form, null);
			view.setLayoutParams(lp);

			// Get the row's ID and set it to the view
			int rowId = doctorInfo.get(i).getId();
			// Later lookups by rowId find this form only while row ids are distinct among views in
			// the hierarchy.
			view.setId(rowId);
			formLayout.addView(view);

			TextView doctorName = (TextView) findViewById(rowId).findViewById(R.id.textView2);
			TextView mobile = (TextView) findViewById(rowId).findViewById(R.id.textView3);
			TextView address = (TextView) findViewById(rowId).findViewById(R.id.textView6);

			// Name text starts with ", ", e.g. first "A" and last "B" give ", A B"; left unset
			// when both are empty.
			if (doctorInfo.get(i).getFirstName().length() > 0
					|| doctorInfo.get(i).getLastName().length() > 0) {

				String docName = ", " + doctorInfo.get(i).getFirstName() + " " + doctorInfo.get(i).getLastName();
				doctorName.setText(docName);
			}

			if (doctorInfo.get(i).getMobile().length() > 0) {
				mobile.setText(doctorInfo.get(i).getMobile());
				findViewById(rowId).findViewById(R.id.tableRow2).setVisibility(View.VISIBLE);
				findViewById(rowId).findViewById(R.id.tableRow3).setVisibility(View.VISIBLE);
			}

			// Either part is enough: street "" and city "X" give ", X".
			if (doctorInfo.get(i).getStreet().length() != 0
					|| doctorInfo.get(i).getCity().length() != 0) {
				address.setText(doctorInfo.get(i).getStreet() + ", "
						+ doctorInfo.get(i).getCity());
				findViewById(rowId).findViewById(R.id.tableRow4).setVisibility(View.VISIBLE);
				findViewById(rowId).findViewById(R.id.tableRow5).setVisibility(View.VISIBLE);
			}

				// When the view is clicked, create and open the single
				// view.
				findViewById(rowId).findViewById(R.id.tableRow1).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent doctorInfo = new Intent(
								getApplicationContext(), DoctorInfo.class);
						// Relies on tableRow1 being a direct child of the form root, which carries
						// the row id.
						doctorInfo.putExtra("id", ((View) v.getParent()).getId());
						// The field is read at click time, so the latest count is sent.
						doctorInfo.putExtra("totalDoctor", totalDoctor);
						startActivity(doctorInfo);
					}
				});	
		}
	}

	public void addNewDoctorInfo() {

		LayoutInflater li = LayoutInflater.from(DoctorInfoList.this.getApplicationContext());
		LinearLayout formLayout = (LinearLayout) findViewById(R.id.formContainer);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 10, 0, 0);
		
		// Add a new doctor entry
		doctorInfo = ebApp.dataManager.addDoctorInfo();

		// Based on the insert, get the id of that row
		int rowid = ebApp.dataManager.lastInsertId();

		// Get the size of the list so we can compare the rows
		totalDoctor = doctorInfo.size();

		// Inflate our form layout ready to be shown
		View view = li.inflate(R.layout.new_doctor_form, null);
		view.setLayoutParams(lp);
		view.setId(rowid);
		formLayout.addView(view);

		// When the view is clicked, create and open the single view.
		findViewById(rowid).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent doctorInfo = new Intent(
						getApplicationContext(), DoctorInfo.class);
				doctorInfo.putExtra("id", v.getId());
				doctorInfo.putExtra("totalDoctor", totalDoctor);
				startActivity(doctorInfo);
			}
		});

	}

	public void goBack(View v) {
		finish();
	}
	
	/**
	 * Each tap inserts one more empty doctor row.
	 */
	public void addDoctor(View v) {
		
		addNewDoctorInfo();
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
