/*
 * Static helpers for the to-do tests. They create a user whose date is a day offset from today,
 * open the list through the hub, replay the activity that was started last, collect visible views
 * and read the app's SQLite file. Tests call user before openList, because they expect the list to
 * hold that user's tasks.
 */
package com.ralvirex.poland.eb.todo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.ralvirex.poland.eb.data.EBApplication;
import com.ralvirex.poland.eb.gotimetool.GoTimeTools;
import com.ralvirex.poland.eb.utils.EBDateUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared steps of the to-do tests. */
class TodoFixture {

	static EBApplication app() {
		return (EBApplication) RuntimeEnvironment.getApplication();
	}

	static String date(int days, String format) {
		// The offset is taken from the real clock, so the dates move with the day of the run;
		// Calendar.add rolls over months and years, so 10 days from 25 May gives 4 June.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		return EBDateUtils.getDateAsString(day.getTime(), format);
	}

	static void user(int days) {
		// The date goes in as dd.MM.yyyy; user(10) sets it ten days from today.
		app().dataManager.addUser("Anna", date(days, "dd.MM.yyyy"));
	}

	static ActivityController<TodoListActivity> openList() {
		Robolectric.buildActivity(GoTimeTools.class).setup().get().showToDo(null);
		return follow(TodoListActivity.class);
	}

	/** The activity started last, its intent resolved through the manifest. */
	static <T extends Activity> ActivityController<T> follow(Class<T> type) {
		// Main-looper work queued for up to 400 ms runs first, so an activity start posted with a
		// delay has already happened when the intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		Intent next = shadowOf(app()).getNextStartedActivity();
		// Resolving the intent through the package manager fails here if it would not reach the
		// expected class on a device, instead of failing later during setup.
		assertEquals(type.getName(), app().getPackageManager().resolveActivity(next, 0).activityInfo.name);
		return Robolectric.buildActivity(type, next).setup();
	}

	static TodoTaskPreview preview(long taskId) {
		Intent intent = new Intent(app(), TodoTaskPreview.class).putExtra("task_id", taskId);
		return Robolectric.buildActivity(TodoTaskPreview.class, intent).setup().get();
	}

	/** Visible views of a type, in screen order. */
	static <T> List<T> find(View view, Class<T> type) {
		List<T> out = new ArrayList<T>();
		// A hidden view drops its whole subtree, even children that are visible; children are
		// visited depth first, in layout order.
		if (view.getVisibility() == View.VISIBLE) {
			if (type.isInstance(view)) {
				out.add(type.cast(view));
			}
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(find(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return out;
	}

	static List<TodoRow> rows(View view) {
		return find(view, TodoRow.class);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		for (TextView text : find(view, TextView.class)) {
			texts.add(text.getText().toString());
		}
		return texts;
	}

	/** First column of the first row of a query on the app's database (? is the id), or null. */
	static String db(String sql, long id) {
		String path = app().getDatabasePath("expectingbaby.sqlite").getPath();
		Cursor c = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY).rawQuery(sql, new String[] { "" + id });
		// The id is bound as text; when there is no row, for example after a delete, the result is
		// null.
		return c.moveToFirst() ? c.getString(0) : null;
	}
}
