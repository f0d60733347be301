/*
 * Displays the saved hospital as formatted text and offers editing, driving directions, a map and
 * sharing. Every read takes element 0 of the hospital list, so it needs at least one saved entry.
 * Directions run as a chain: tryLocations asks MyLocation for a fix with locationResult as
 * callback, gotLocation posts the fix to mainThreadHandler, which calls tryDirections, which
 * geocodes the hospital on a worker thread and returns to the UI thread to open a maps URL.
 * onResume repopulates, so an edit made in HospitalInfo shows when the user comes back.
 */
package com.ralvirex.poland.eb.gotimetool;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.data.EBApplication;
import com.ralvirex.poland.eb.data.Hospital;
import com.ralvirex.poland.eb.data.MomAndBaby;
import com.ralvirex.poland.eb.share.HospitalInfoShareActivity;
import com.flurry.android.FlurryAgent;
import com.loopj.android.airbrake.AirbrakeNotifier;

import java.util.List;

public class HospitalInfoView extends Activity implements View.OnClickListener {

	TextView hospitaldetails;
	String hospitalAddress, shareHospitalInfoString;

	// gives access to the data manager holding the hospital info
	EBApplication ebApp;
	/**
	 * Request code for the edit form; no result is read here, the refresh on return comes from
	 * onResume.
	 */
	private static final int VIEW_HOS_INFO = 0;
	/**
	 * Marks the message carrying a location fix so handleMessage can ignore any other message.
	 */
	private static final int MESSAGE_ID_LOCATION_RECD = 101;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Airbrake initialization code:
		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");

		getWindow().setGravity(Gravity.CENTER);
		int w = getResources().getDisplayMetrics().widthPixels;
		int h = getResources().getDisplayMetrics().heightPixels;

		if (EBApplication.IsTablet()) {
			if (w > EBApplication.TABLET_ADJUSTED_WIDTH)
				w = EBApplication.TABLET_ADJUSTED_WIDTH;
			if (h > EBApplication.TABLET_ADJUSTED_HEIGHT)
				h = EBApplication.TABLET_ADJUSTED_HEIGHT;
		}

		getWindow().setLayout(w, h);

		setContentView(R.layout.hospital_info_view);

		ebApp = (EBApplication) this.getApplicationContext();
		hospitaldetails = (TextView) findViewById(R.id.textView2);
		populateHospitalInfo();

		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.Back).setOnClickListener(this);
		findViewById(R.id.btn_get_directions).setOnClickListener(this);
		findViewById(R.id.btn_show_map).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		populateHospitalInfo();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Back:
			this.finish();
			break;

		case R.id.save:
			Intent hospitalInfo = new Intent(this, HospitalInfo.class);
			// Starting for a result gives HospitalInfo a calling activity, so on save it finishes
			// back to this view instead of opening a second one.
			startActivityForResult(hospitalInfo, VIEW_HOS_INFO);
			break;

		case R.id.btn_get_directions:
			tryLocations();
			break;

		case R.id.btn_show_map:
			Toast.makeText(HospitalInfoView.this,
					getString(R.string.pleasewait), Toast.LENGTH_SHORT).show();
			Intent map = new Intent(this, HospitalLocator.class);
			startActivity(map);
			break;
		}
	}

	/**
	 * The boolean from getLocation chooses only which toast appears; the directions themselves
	 * start later from locationResult.
	 */
	private void tryLocations() {
		MyLocation myLocation = new MyLocation();
		boolean locationPossible = myLocation.getLocation(this,
				locationResult);
		if (locationPossible) {
			Toast.makeText(
					HospitalInfoView.this,
					getString(R.string.accesyouloac),
					Toast.LENGTH_SHORT).show();
		} else {
			// Not possible to get location at this time
			Log.v("MAP", "Not possible to get location at this time");
			Toast.makeText(
					HospitalInfoView.this,
					getString(R.string.cantaccyloc),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void tryDirections(Location sourceLocation) {
		// Concatenating the doubles gives "latitude, longitude", e.g. 52.5 and 21.0 become "52.5,
		// 21.0".
		final String source = sourceLocation.getLatitude() + ", "
				+ sourceLocation.getLongitude();
		// The geocoder may wait on the network, so it runs off the main thread; the rest runs on it.
		new Thread(new Runnable() {
			public void run() {
				final String destination = getDestinationLocation();
				runOnUiThread(new Runnable() {
					public void run() {
						// A null or blank destination means geocoding found nothing or failed, so
						// no directions are opened and a toast explains why.
						if (destination != null && !destination.trim().equals("")) {
							Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
									Uri.parse("http://maps.google.com/maps?" + "saddr="
											+ source + "&daddr=" + destination + "&mode="
											+ "driving"));
							startActivity(intent);
						} else {
							// Destination location cannot be verified for driving directions
							Toast.makeText(
									HospitalInfoView.this,
									getString(R.string.cantverifydest),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Runs on the worker thread from tryDirections. Asks the geocoder for at most one match to the
	 * joined address and returns it as "latitude,longitude" with no space; returns null when there
	 * is no match or when any exception is thrown, the exception first being reported to
	 * analytics.
	 */
	private String getDestinationLocation() {
		Geocoder gc = new Geocoder(this);
		Hospital hospitalInfo = ebApp.dataManager.getHospitalInfo().get(0);
		String addressInput = getAddressAsString(hospitalInfo);

		try {
			List<Address> foundAdresses = gc.getFromLocationName(addressInput,
					1);
			if (foundAdresses != null && foundAdresses.size() > 0) {
				Address address = foundAdresses.get(0);
				return address.getLatitude() + "," + address.getLongitude();
			}
		} catch (Exception e) {
			FlurryAgent.onError("Exc-" + getClass().toString(), e.getMessage(), e.getClass().toString());
			// Map Geocoding failed!
			Log.v("MAP", "Map Geocoding failed");
		}

		return null;
	}

	/**
	 * The fix is passed on as a message, so tryDirections always starts on the thread that owns
	 * mainThreadHandler, whichever thread calls gotLocation.
	 */
	public MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
		@Override
		public void gotLocation(Location location) {
			Message msg = new Message();
			msg.what = MESSAGE_ID_LOCATION_RECD;
			msg.obj = location;
			mainThreadHandler.sendMessage(msg);
		}
	};

	/**
	 * Created without a Looper argument during activity construction, so it binds to the main
	 * thread and its messages are handled there.
	 */
	Handler mainThreadHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_ID_LOCATION_RECD) {
				Location location = (Location) msg.obj;
				// A null fix means no location was obtained; a toast reports this and no
				// directions are sought.
				if (location != null) {
					Log.v("MAP", "Location received..." + location.toString());
					tryDirections(location);
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.cantaccyloc2),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Joins name, street, city and zip code with ", ", skipping null or blank parts and never
	 * including the state; with a blank name and street "A 1", city "B", zip "C" the result is "A
	 * 1, B, C".
	 */
	private String getAddressAsString(Hospital hospital) {

		StringBuilder sb = new StringBuilder();

		if (isStringValid(hospital.getName())) {
			sb.append(hospital.getName());
		}

		if (isStringValid(hospital.getStreet())) {
			if (sb.length() > 0) {
				sb.append(", " + hospital.getStreet());
			} else
				sb.append(hospital.getStreet());
		}

		if (isStringValid(hospital.getCity())) {
			if (sb.length() > 0) {
				sb.append(", " + hospital.getCity());
			} else
				sb.append(hospital.getCity());
		}

		if (isStringValid(hospital.getZipCode())) {
			if (sb.length() > 0) {
				sb.append(", " + hospital.getZipCode());
			} else
				sb.append(hospital.getZipCode());
		}

		// returns e.g. "name, street, city, zip code"
		return sb.toString();
	}

	private boolean isStringValid(String value) {
		return (value != null && !value.trim().equals(""));
	}

	/**
	 * Builds the displayed text: name followed by a blank line, then street, city and state each
	 * on its own line when not empty, the zip code always, and the phone after a blank line with a
	 * localized label. Emptiness is tested without trimming, so a value of spaces still gets its
	 * line.
	 */
	public void populateHospitalInfo() {
		Hospital hospitalInformation = ebApp.dataManager.getHospitalInfo()
				.get(0);
		String address = "";

		if (!hospitalInformation.getName().equals("")) {
			address += hospitalInformation.getName() + "\n\n";
		}

		if (!hospitalInformation.getStreet().equals("")) {
			address += hospitalInformation.getStreet() + "\n";
		}

		if (!hospitalInformation.getCity().equals("")) {
			address += hospitalInformation.getCity() + "\n";
		}

		if (!hospitalInformation.getState().equals("")) {
			address += hospitalInformation.getState() + "\n";
		}

		address += hospitalInformation.getZipCode() + "\n";

		if (!hospitalInformation.getPhone().equals("")) {
			address += "\n" + getString(R.string.phone) + ": " + hospitalInformation.getPhone();
		}
		hospitaldetails.setText(address);
		// Unlike the display text, this always joins name, street, city and state with ", ", even
		// when some are empty.
		hospitalAddress = hospitalInformation.getName() + ", "
				+ hospitalInformation.getStreet() + ", "
				+ hospitalInformation.getCity() + ", "
				+ hospitalInformation.getState();

		// Read by shareHospitalInfo, so it is current only once populateHospitalInfo has run.
		shareHospitalInfoString = hospitalInformation.getName() + "\n"
				+ hospitalInformation.getStreet() + "\n"
				+ hospitalInformation.getCity() + ", "
				+ hospitalInformation.getState() + "\n"
				+ hospitalInformation.getZipCode() + "\n\n"
				+ hospitalInformation.getPhone();
	}

	/**
	 * Passes the mother's name and the formatted hospital text to the share screen as extras.
	 */
	public void shareHospitalInfo(View v) {
		MomAndBaby mom = ebApp.dataManager.getMom();

		Intent hospitalinfoshare = new Intent(this,
				HospitalInfoShareActivity.class);
		hospitalinfoshare.putExtra("motherName", mom.getMomName());
		hospitalinfoshare.putExtra("shareHospitalInfo",
				shareHospitalInfoString);
		this.startActivity(hospitalinfoshare);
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
