/*
 * Checks that the gift screen's title depends on how many babies are stored: none, exactly one
 * (with that baby's name appended), or more than one. It also checks that the second button opens
 * the site screen on the gift page's URL resource, and that the first button closes the gift
 * screen.
 */
package com.ralvirex.poland.eb.gotimetool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.data.DataManager;
import com.ralvirex.poland.eb.data.EBApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetHospitalGiftTest {

	private static String title(GetHospitalGift gift) {
		return ((TextView) gift.findViewById(R.id.textView1)).getText().toString();
	}

	@Test
	public void titleFollowsTheBabiesAndSecondButtonOpensTheGiftPage() {
		DataManager dataManager = ((EBApplication) RuntimeEnvironment.getApplication()).dataManager;
		// Opening through the hub row also checks that this row starts the gift screen.
		GetHospitalGift gift = ContractionTimerTest.openFromHub(R.id.linearLayout7, GetHospitalGift.class);
		assertEquals(gift.getString(R.string.giftforyounewb), title(gift));

		dataManager.insertBaby("Ola", "Dziewczynka");
		// A new screen is built after each insert, so the title is computed from the babies stored
		// at that moment.
		gift = Robolectric.buildActivity(GetHospitalGift.class).setup().get();
		assertEquals(gift.getString(R.string.giftforyou) + " Ola", title(gift));

		dataManager.insertBaby("Jan", "Chłopiec");
		gift = Robolectric.buildActivity(GetHospitalGift.class).setup().get();
		// Two babies give the plural title, with no name appended.
		assertEquals(gift.getString(R.string.giftforyounewbs), title(gift));

		gift.findViewById(R.id.button2).performClick();
		Intent next = shadowOf(gift).getNextStartedActivity();
		assertEquals(MobileSite.class.getName(), next.getComponent().getClassName());
		MobileSite site = Robolectric.buildActivity(MobileSite.class, next).setup().get();
		WebView page = (WebView) site.findViewById(R.id.webView1);
		// The site screen must load exactly the URL string resource passed on by the gift screen's
		// intent.
		assertEquals(site.getString(R.string.urlenfamil), shadowOf(page).getLastLoadedUrl());

		gift.findViewById(R.id.button1).performClick();
		// The first button only finishes the screen and starts nothing.
		assertTrue(gift.isFinishing());
	}
}
