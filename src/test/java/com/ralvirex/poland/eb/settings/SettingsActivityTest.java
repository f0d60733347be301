/*
 * Checks the settings table: the hub opens it, and each row starts a screen the package declares.
 * Some rows name a class and others a custom action. It also checks when Back invites the user to
 * a survey. Before each Back, the test resets the tracking state and sets the launch count and
 * completion flag. It also reads and moves the stored next-survey date in the launchdata
 * preferences.
 */
package com.ralvirex.poland.eb.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.fsr.tracker.app.TrackingContext;
import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.controls.GroupedTable;
import com.ralvirex.poland.eb.controls.GroupedTableSection;
import com.ralvirex.poland.eb.gotimetool.GoTimeTools;
import com.ralvirex.poland.eb.gotimetool.HospitalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/**
	 * Clicks row row of section section, advances the looper 400 ms so the launch is recorded, and
	 * returns the started intent.
	 */
	private Intent select(Activity settings, int section, int row) {
		GroupedTable table = (GroupedTable)settings.findViewById(R.id.settings_table);
		GroupedTableSection s = (GroupedTableSection)((LinearLayout)table.getChildAt(0)).getChildAt(section);
		s.getRowAtIndex(row).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		Intent next = shadowOf(settings).getNextStartedActivity();
		// each row's screen must be declared, implicit actions included
		assertNotNull(settings.getPackageManager().resolveActivity(next, 0));
		return next;
	}

	@Test
	public void theHubOpensTheMenuAndEachRowItsScreen() {
		Activity hub = Robolectric.buildActivity(GoTimeTools.class).setup().get();
		((GoTimeTools)hub).showSettings(null);
		Intent open = shadowOf(hub).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
		Activity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();

		// The to-do list row starts an implicit action, not a named class.
		assertEquals("com.ralvirex.poland.eb.todo.todolist", select(settings, 0, 0).getAction());
		assertEquals(AboutMomAndBaby.class.getName(), select(settings, 1, 0).getComponent().getClassName());
		// The contacts row also uses an implicit action.
		assertEquals("com.ralvirex.poland.eb.contacts.gotimecontacts", select(settings, 2, 0).getAction());
		assertEquals(DoctorInfoList.class.getName(), select(settings, 2, 1).getComponent().getClassName());
		assertEquals(HospitalInfo.class.getName(), select(settings, 2, 2).getComponent().getClassName());
		assertEquals(SyncPreferencesActivity.class.getName(), select(settings, 3, 0).getComponent().getClassName());
	}

	/**
	 * Starts each Back from a clean tracking state with the given launch count and completion
	 * flag. It returns whether this Back produced the DefaultMeasure invitation.
	 */
	private boolean back(Activity settings, int launchCount, boolean completed) {
		TrackingContext.Instance().reset();
		TrackingContext.Instance().getState().setLaunchCount(launchCount);
		TrackingContext.Instance().getState().setSurveyCompleted(completed);
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return "DefaultMeasure".equals(TrackingContext.Instance().getLastInvitation());
	}

	@Test
	public void backInvitesToTheSurveyOnTheThirdLaunchThenOnlyAfterTheStoredDate() {
		Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		SharedPreferences prefs = settings.getSharedPreferences("launchdata", 0);

		// Launch 2 is too early to invite.
		assertFalse(back(settings, 2, false));
		assertTrue(back(settings, 3, false));
		// The invitation stores a next date more than 89 days ahead, where 89 × 86400000 ms is 89
		// days.
		assertTrue(prefs.getLong("nextsurveydate", 0) > System.currentTimeMillis() + 89L * 86400000L);
		// a second Back in the third launch is not held back by another invitation
		assertFalse(back(settings, 3, false));

		// On launch 4 the stored date is still ahead, so nothing is shown.
		assertFalse(back(settings, 4, false));
		// Moving the date one second into the past lets launch 4 invite.
		prefs.edit().putLong("nextsurveydate", System.currentTimeMillis() - 1000).commit();
		assertTrue(back(settings, 4, false));
		// That invitation stored a new future date, so launch 5 is not invited.
		assertFalse(back(settings, 5, false));

		// A zero date alone is not enough: once the survey is completed, neither launch 3 nor
		// launch 4 invites.
		prefs.edit().putLong("nextsurveydate", 0).commit();
		assertFalse(back(settings, 3, true));
		assertFalse(back(settings, 4, true));
	}
}
