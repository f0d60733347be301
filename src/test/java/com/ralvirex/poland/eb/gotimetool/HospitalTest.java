/*
 * Exercises the hospital information flow: form validation and saving, the read-only view,
 * editing, directions from the device location, the map marker, and sharing by mail or SMS. A
 * shadow geocoder answers every address with one fixed point and records the thread that asked.
 * This lets the tests prove that lookups run off the main thread and wait for them to finish.
 * Location fixes are injected through the shadow location manager. The second test reaches the
 * no-fix timeout by advancing the main looper's clock.
 */
package com.ralvirex.poland.eb.gotimetool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.data.DataManager;
import com.ralvirex.poland.eb.data.EBApplication;
import com.ralvirex.poland.eb.share.HospitalInfoShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Installs the geocoder shadow for every Geocoder created in these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HospitalTest.FoundGeocoder.class)
public class HospitalTest {

	/** Every address is found at 52.25, 21.0 (the framework's own geocoder answers nothing here). */
	@Implements(Geocoder.class)
	public static class FoundGeocoder {
		/**
		 * Written by the worker thread doing the lookup and cleared by geocoded. It is volatile so
		 * the polling test thread sees the write.
		 */
		static volatile Thread caller;

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			caller = Thread.currentThread();
			Address found = new Address(Locale.getDefault());
			found.setLatitude(52.25);
			found.setLongitude(21.0);
			// Returns a one-element list whatever the name or maximum asked for.
			return Collections.singletonList(found);
		}
	}

	/** The lookup may wait on the network: it must run off the main thread, which then gets its result. */
	private static void geocoded() throws InterruptedException {
		// Waits, with no time limit, until some lookup has run.
		while (FoundGeocoder.caller == null) {
			Thread.sleep(5);
		}
		// The lookup must not have run on the main looper's thread.
		assertNotSame(Looper.getMainLooper().getThread(), FoundGeocoder.caller);
		// Waiting for the worker to end makes sure its result has been posted before the main
		// looper is run.
		FoundGeocoder.caller.join();
		// Cleared so the next call waits for a new lookup instead of returning at once.
		FoundGeocoder.caller = null;
		// Running the main looper delivers the posted result to the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static DataManager dataManager() {
		return ((EBApplication) RuntimeEnvironment.getApplication()).dataManager;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks a view, checks that the started intent targets the expected class, and builds that
	 * screen from the intent.
	 */
	private static <T extends Activity> T click(Activity a, int id, Class<T> type) {
		a.findViewById(id).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	private static Location fix(String provider, double lat, double lon) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// Stamped now, so the fix counts as current.
		l.setTime(System.currentTimeMillis());
		return l;
	}

	@Test
	public void enterEditDirectionsMapAndShare() throws InterruptedException {
		// A user row is required, because the share message begins with the user's name.
		dataManager().addUser("Anna", "01.01.2030");
		HospitalInfo form = ContractionTimerTest.openFromHub(R.id.linearLayout5, HospitalInfo.class);
		type(form, R.id.editText1, "Szpital Miejski");
		type(form, R.id.editText3, "Warszawa");
		form.findViewById(R.id.save).performClick();
		// Saving without a postcode shows an alert and stores nothing, even though the name and
		// city are filled in.
		assertEquals(form.getString(R.string.penterzipcode), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(0, dataManager().getHospitalInfo().size());
		type(form, R.id.editText5, "00-001");
		type(form, R.id.editText6, "221234567");
		HospitalInfoView view = click(form, R.id.save, HospitalInfoView.class);
		// The view joins the name, a blank line, the city, the postcode, a blank line and the
		// labelled phone number.
		assertEquals("Szpital Miejski\n\nWarszawa\n00-001\n\nTelefon: 221234567", text(view, R.id.textView2));

		HospitalInfo edit = click(view, R.id.save, HospitalInfo.class);
		// The edit form is filled from the stored row.
		assertEquals("00-001", text(edit, R.id.editText5));
		type(edit, R.id.editText2, "Lipowa 1");
		view = click(edit, R.id.save, HospitalInfoView.class);
		// The street added during editing is placed before the city.
		assertTrue(text(view, R.id.textView2).startsWith("Szpital Miejski\n\nLipowa 1\nWarszawa\n"));

		LocationManager lm = (LocationManager) view.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		view.findViewById(R.id.btn_get_directions).performClick();
		// With GPS enabled, the button shows a waiting toast and listens for a fix instead of
		// starting anything.
		assertEquals(view.getString(R.string.accesyouloac), ShadowToast.getTextOfLatestToast());
		shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 52.5, 20.5));
		shadowOf(Looper.getMainLooper()).idle();
		geocoded();
		// The start point is the simulated fix, joined with a comma and a space. The end point is
		// the geocoded address, joined with a bare comma.
		assertEquals("http://maps.google.com/maps?saddr=52.5, 20.5&daddr=52.25,21.0&mode=driving",
				shadowOf(view).getNextStartedActivity().getDataString());

		HospitalLocator map = click(view, R.id.btn_show_map, HospitalLocator.class);
		MapView mapView = (MapView) map.findViewById(R.id.mapview);
		geocoded();
		// The map screen geocodes the address off the main thread as well, and the marker is the
		// first item of the first overlay.
		GeoPoint marker = ((HelloItemizedOverlay) mapView.getOverlays().get(0)).getItem(0).getPoint();
		// GeoPoint works in microdegrees: 52.25 × 1,000,000 = 52250000.
		assertEquals(52250000, marker.getLatitudeE6());
		assertEquals(21000000, marker.getLongitudeE6());

		HospitalInfoShareActivity share = click(view, R.id.btn_share, HospitalInfoShareActivity.class);
		// The social-network share options are hidden here, leaving only mail and SMS.
		assertEquals(View.GONE, share.findViewById(R.id.layoutfacebook).getVisibility());
		assertEquals(View.GONE, share.findViewById(R.id.layouttwitter).getVisibility());
		share.findViewById(R.id.imageBtnMail).performClick();
		Intent mail = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		String message = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The address lines in the message differ from the view: the city is followed by a comma,
		// and the phone number has no label.
		assertEquals("Anna" + share.getString(R.string.wantyouknowhosp)
				+ "\n\nSzpital Miejski\nLipowa 1\nWarszawa, \n00-001\n\n221234567", message);
		share.findViewById(R.id.imageBtnSMS).performClick();
		// The SMS carries exactly the same text as the mail.
		assertEquals(message, shadowOf(share).getNextStartedActivity().getStringExtra("sms_body"));
	}

	@Test
	public void directionsNeedAProviderAndFallBackToTheLastFixAfterTheTimeout() throws InterruptedException {
		dataManager().addUser("", "01.01.2030");
		// Only the postcode is filled in, since a save without it is rejected.
		dataManager().saveHospitalInfo("", "", "", "", "00-001", "");
		HospitalInfoView view = Robolectric.buildActivity(HospitalInfoView.class).setup().get();
		LocationManager lm = (LocationManager) view.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		view.findViewById(R.id.btn_get_directions).performClick();
		// With no provider enabled, the screen reports at once and does not wait.
		assertEquals(view.getString(R.string.cantaccyloc), ShadowToast.getTextOfLatestToast());

		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		view.findViewById(R.id.btn_get_directions).performClick();
		// Advancing 21 seconds passes the wait for a fix. With no fix and no last known location,
		// the second message appears and nothing is started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertEquals(view.getString(R.string.cantaccyloc2), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(view).getNextStartedActivity());

		// A stored last fix gives the timeout something to fall back to.
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 50.0, 19.5));
		view.findViewById(R.id.btn_get_directions).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		geocoded();
		// After the same wait, directions start from the stored fix.
		assertTrue(shadowOf(view).getNextStartedActivity().getDataString().contains("saddr=50.0, 19.5&daddr=52.25,21.0"));
	}
}
