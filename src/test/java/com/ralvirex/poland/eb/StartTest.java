/*
 * Checks the launcher start. StartActivity always finishes at once and opens exactly one screen:
 * the about-mom-and-baby form while no user is stored, and the GoTimeTools hub once the form has
 * been saved. A second test opens the about-the-app screen from the hub and closes it with back.
 */
package com.ralvirex.poland.eb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.ralvirex.poland.eb.data.EBApplication;
import com.ralvirex.poland.eb.gotimetool.GoTimeTools;
import com.ralvirex.poland.eb.settings.AboutMomAndBaby;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * StartActivity only routes to another screen, so it must already be finishing right after
	 * setup.
	 */
	private Activity start() {
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertTrue(start.isFinishing());
		return start;
	}

	/** Starts the app from the launcher: it opens one activity, of the given type. */
	private Intent startOpens(Class<? extends Activity> type) {
		Application app = RuntimeEnvironment.getApplication();
		start();
		// getNextStartedActivity removes the intent it returns, so the null check that follows
		// proves nothing else was started.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), opened.getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedActivity());
		return opened;
	}

	@Test
	public void firstRunOpensOnlyTheFormAndItsSaveOpensTheHub() {
		Application app = RuntimeEnvironment.getApplication();
		Activity form = Robolectric.buildActivity(AboutMomAndBaby.class, startOpens(AboutMomAndBaby.class)).setup().get();
		// Back leaves the form without saving, so nothing starts and checkUserExist still gives 0.
		form.findViewById(R.id.Back).performClick();
		assertTrue(form.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(0, ((EBApplication)app).dataManager.checkUserExist());

		form = Robolectric.buildActivity(AboutMomAndBaby.class, startOpens(AboutMomAndBaby.class)).setup().get();
		((TextView)form.findViewById(R.id.dateValue)).setText("01.06.2027");
		form.findViewById(R.id.save).performClick();
		assertTrue(form.isFinishing());
		assertEquals(GoTimeTools.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		startOpens(GoTimeTools.class);
	}

	@Test
	public void theHubOpensAboutTheAppAndBackCloses() {
		GoTimeTools hub = Robolectric.buildActivity(GoTimeTools.class).setup().get();
		// Called directly, with no view, the way a click handler would be called.
		hub.showAboutTheApp(null);
		Activity about = Robolectric.buildActivity(AboutTheApp.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		TextView text = (TextView)about.findViewById(R.id.textView1);
		// The about screen's text view shows the app's description string.
		assertEquals(about.getString(R.string.ebispregnancyapp), text.getText().toString());
		about.findViewById(R.id.back).performClick();
		assertTrue(about.isFinishing());
	}
}
