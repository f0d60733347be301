/*
 * Drives calendar sync from the SyncPreferencesActivity toggle against CalendarProviderStandIn,
 * which is registered under com.android.calendar, with the calendar permissions granted before
 * anything asks for them. Switching sync on exports one event per task, and editing or deleting a
 * task is carried into the calendar. Switching it off clears the setting, and when no calendar
 * exists the toggle refuses to turn on.
 */
package com.ralvirex.poland.eb.todo;

import static com.ralvirex.poland.eb.todo.TodoFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.*;
import android.widget.*;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.data.TodoTask;
import com.ralvirex.poland.eb.settings.SyncPreferencesActivity;
import com.ralvirex.poland.eb.standin.CalendarProviderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class TodoSyncTest {

	private static ToggleButton toggle() {
		// Each call builds a fresh screen, so the checked state comes from what was stored, not
		// from an earlier click.
		return (ToggleButton) Robolectric.buildActivity(SyncPreferencesActivity.class).setup().get().findViewById(R.id.sync_on_off);
	}

	private static Cursor events(String uri) {
		return app().getContentResolver().query(Uri.parse(uri), new String[] { Events.TITLE }, null, null, null);
	}

	@Test
	public void syncExportsEveryTaskThenFollowsEditsAndDeletes() {
		Robolectric.setupContentProvider(CalendarProviderStandIn.class, "com.android.calendar");
		shadowOf(app()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
		user(10);
		ToggleButton toggle = toggle();
		toggle.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(1, app().dataManager.getCalendarId());
		assertEquals(10, events(Events.CONTENT_URI.toString()).getCount());
		for (TodoTask task : app().dataManager.getAllTasks()) {
			// Each task's event URL must point at exactly one row of the events table.
			assertEquals(1, events(task.getEventUrl()).getCount());
		}
		assertTrue("shows the stored state", toggle().isChecked());

		TodoListActivity list = openList().get();
		TodoTask task = app().dataManager.getTaskWith(0, 0);
		TodoTaskPreview edit = preview(task.getTaskId());
		((EditText) edit.findViewById(R.id.task_title)).setText("Pierwsza wizyta");
		edit.save(null);
		Cursor event = events(task.getEventUrl());
		assertTrue(event.moveToFirst() && event.getString(0).equals("Pierwsza wizyta"));
		list.edit(new Button(list));
		rows(list.findViewById(R.id.table_todo_all)).get(0).findViewById(R.id.btn_delete_task).performClick();
		// Deleting the task of the first row removes its event, leaving nine of the ten.
		assertEquals(0, events(task.getEventUrl()).getCount());
		assertEquals(9, events(Events.CONTENT_URI.toString()).getCount());

		toggle.performClick();
		assertFalse(app().dataManager.isCalendarSyncEnabled());

		// with no calendar on the phone it says so and stays off
		app().getContentResolver().delete(Calendars.CONTENT_URI, null, null);
		ToggleButton none = toggle();
		none.performClick();
		assertEquals(app().getString(R.string.sorrynocalavail), ShadowToast.getTextOfLatestToast());
		assertFalse(none.isChecked() || app().dataManager.isCalendarSyncEnabled());
	}
}
