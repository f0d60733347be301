/*
 * getLocation registers one listener on each enabled provider and arms a TIMEOUT runnable on the
 * main-thread handler. A fix and the timeout both go through deliver, which cancels the other path
 * and unregisters the listener before calling gotLocation. One instance serves one request at a
 * time, since each call overwrites lm and locationResult.
 */
package com.ralvirex.poland.eb.gotimetool;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Asks the enabled providers (GPS, network) for one fix. The first fix, or after TIMEOUT the
 * newest last-known location (null when there is none), goes to the LocationResult once.
 */
public class MyLocation {

	private static final long TIMEOUT = 20000;
	private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

	LocationManager lm;
	LocationResult locationResult;
	Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * @return false when no provider is enabled (or location may not be used); the result is then
	 *         never called.
	 */
	public boolean getLocation(Context context, LocationResult result) {
		locationResult = result;
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean listening = false;
		for (String provider : PROVIDERS) {
			try {
				if (lm.isProviderEnabled(provider)) {
					// A minimum time and distance of zero ask for the first fix as soon as the
					// provider has one; updates arrive on the calling thread's Looper, so this
					// must run on a thread that has one.
					lm.requestLocationUpdates(provider, 0, 0, locationListener);
					listening = true;
				}
			} catch (Exception e) {
				Log.v("MAP", "Provider " + provider + " not usable: " + e.getMessage());
			}
		}
		if (listening) {
			handler.postDelayed(getLastLocation, TIMEOUT);
		}
		return listening;
	}

	private void deliver(Location location) {
		handler.removeCallbacks(getLastLocation);
		lm.removeUpdates(locationListener);
		locationResult.gotLocation(location);
	}

	LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	Runnable getLastLocation = new Runnable() {
		public void run() {
			Location newest = null;
			for (String provider : PROVIDERS) {
				try {
					Location last = lm.getLastKnownLocation(provider);
					// The most recent fix wins; e.g. a GPS fix 10 minutes old loses to a network
					// fix 1 minute old.
					if (last != null && (newest == null || last.getTime() > newest.getTime())) {
						newest = last;
					}
				} catch (Exception e) {
					Log.v("MAP", "No last location from " + provider);
				}
			}
			deliver(newest);
		}
	};

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}
}
