/*
 * Shows the saved hospital on a map. onCreate sizes the window, wires the back button, enables
 * zoom controls, prepares a marker overlay and then starts a worker thread that geocodes the first
 * saved hospital's address. On a match the coordinates go to the UI thread, where
 * navigateToLocation adds the marker, centres on it and zooms in; on any failure, including no
 * match, the error is reported to analytics and logged, and the map stays unmarked. mapOverlays
 * and itemizedoverlay are static, so they are shared by all instances and replaced on each
 * onCreate.
 */
package com.ralvirex.poland.eb.gotimetool;

import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.data.EBApplication;
import com.ralvirex.poland.eb.data.Hospital;
import com.flurry.android.FlurryAgent;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.loopj.android.airbrake.AirbrakeNotifier;

import java.util.List;

public class HospitalLocator extends MapActivity {
	
	LinearLayout linearLayout;
	MapView mapView;
	static List<Overlay> mapOverlays;
	static HelloItemizedOverlay itemizedoverlay;
	private Geocoder gc;
	/**
	 * Written on the worker thread before the UI runnable is posted, and read only inside that
	 * runnable.
	 */
	private double lat;
	private double lon;
	EBApplication ebApp;
	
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
		setContentView(R.layout.hospital_locator);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ebApp = (EBApplication)this.getApplicationContext();
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		mapOverlays = mapView.getOverlays();
		Drawable drawable = this.getResources().getDrawable(R.drawable.location_marker);
		itemizedoverlay = new HelloItemizedOverlay(drawable);
		gc = new Geocoder(this);
		// Element 0 is read directly, so the screen needs at least one saved hospital.
		Hospital hospitalInfo = ebApp.dataManager.getHospitalInfo().get(0);
		final String addressInput = getAddressAsString(hospitalInfo);
		// The geocoder may wait on the network, so it runs off the main thread; the map is moved on it.
		new Thread(new Runnable() {
			public void run() {
				try {
					List<Address> foundAdresses = gc.getFromLocationName(addressInput, 1);
					// An empty result makes get(0) throw, which the catch below turns into the
					// logged failure path.
					Address address = foundAdresses.get(0);
					lat = address.getLatitude();
					lon = address.getLongitude();
					runOnUiThread(new Runnable() {
						public void run() {
							// GeoPoint takes integer microdegrees, so degrees are scaled by one
							// million: 52.5 becomes 52500000.
							navigateToLocation(lat * 1E6, lon * 1E6, mapView);
						}
					});
				} catch (Exception e) {
					FlurryAgent.onError("Exc-" + HospitalLocator.this.getClass().toString(), e.getMessage(), e.getClass().toString());
					// Map Geocoding failed!
					Log.v("MAP", "Map Geocoding failed");
				}
			}
		}).start();
	}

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
	
	private void navigateToLocation(double latitude, double longitude, MapView mv) {
		// The cast truncates toward zero, dropping any fraction of a microdegree.
		GeoPoint p = new GeoPoint((int) latitude, (int) longitude);

		OverlayItem overlayitem = new OverlayItem(p, null, null);

		itemizedoverlay.addOverlay(overlayitem);
		mapOverlays.add(itemizedoverlay);

		mv.displayZoomControls(true);
		MapController mc = mv.getController();
		mc.animateTo(p);
		int zoomlevel = mv.getMaxZoomLevel();
		// Zooms to one step below the map's maximum, e.g. 18 when the maximum is 19.
		mc.setZoom(zoomlevel-1);
		mv.setSatellite(false);
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		// Reports to MapActivity that no route is drawn; only a single marker is shown.
		return false;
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
