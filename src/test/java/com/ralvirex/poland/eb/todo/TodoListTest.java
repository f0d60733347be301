package com.ralvirex.poland.eb.todo;

import static com.ralvirex.poland.eb.todo.TodoFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.data.TodoTask;
import com.ralvirex.poland.eb.share.ToDoShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TodoListTest {

	@Test
	public void weeksDueTabTickOpenShareAndDelete() {
		user(10);
		ActivityController<TodoListActivity> controller = openList();
		TodoListActivity list = controller.get();
		View all = list.findViewById(R.id.table_todo_all), due = list.findViewById(R.id.table_todo_due);
		assertEquals("Tydzień 3", texts(all).get(0));
		assertEquals(10, rows(all).size());

		// task 10 is three days ahead
		list.findViewById(R.id.btn_todo_due).performClick();
		// Nine of the ten tasks are due, since only task 10 lies ahead.
		assertEquals(9, rows(due).size());
		assertFalse(texts(due).contains("Przygotuj dom na powrót z dzieckiem"));
		TodoRow first = rows(due).get(0);
		first.findViewById(R.id.btn_task_status).performClick();
		assertEquals("1", db("SELECT completed FROM todo WHERE id = ?", first.getTaskId()));
		// The tick is stored at once, but the due table loses the row only after this pause and
		// resume.
		controller.pause().resume();
		assertEquals(8, rows(due).size());
		list.share(null);
		// Sharing from the due tab marks the request as AllDues.
		assertEquals("AllDues", shadowOf(app()).getNextStartedActivity().getStringExtra("taskType"));

		TodoRow row = rows(due).get(2);
		row.performClick();
		assertEquals(row.getTask().getTitle(), text(follow(TodoTaskPreview.class).get(), R.id.task_title));

		list.findViewById(R.id.btn_todo_all).performClick();
		list.edit(new Button(list));
		TodoRow gone = rows(all).get(0);
		gone.findViewById(R.id.btn_delete_task).performClick();
		assertNull(db("SELECT id FROM todo WHERE id = ?", gone.getTaskId()));
		assertEquals(9, rows(all).size());
		// The deleted row was the only task under Tydzień 3, so that header goes with it and
		// Tydzień 4 comes first.
		assertEquals("Tydzień 4", texts(all).get(0));
	}

	private static TodoTask task(String date, boolean done) {
		// The dates in the next test are measured against 2027-06-01, the seventh argument.
		return new TodoTask(1, "t", null, null, date, done, "2027-06-01", true);
	}

	@Test
	public void weekKeyCountsWholeWeeksBackFromFortyNeverBelowOne() {
		String[] dates = { "2027-05-26", "2027-05-25", "2027-06-08", "2026-09-09", "2026-09-08", "2025-01-01", null };
		// For example, six days before 2027-06-01 gives 39, seven days before or after gives 38,
		// 265 days before gives 2 and 266 days before gives 1; anything earlier, and null, stays
		// at 1.
		int[] keys = { 39, 38, 38, 2, 1, 1, 1 };
		for (int i = 0; i < keys.length; i++) {
			assertEquals(dates[i], keys[i], task(dates[i], false).getWeekAsKeyBasedOnDate());
		}
	}

	@Test
	public void onlyUndoneTasksDatedBeforeNowAreDue() {
		assertTrue(task(date(-1, "yyyy-MM-dd"), false).isDue());
		assertFalse(task(date(-1, "yyyy-MM-dd"), true).isDue());
		assertFalse(task(date(1, "yyyy-MM-dd"), false).isDue());
	}

	private static Intent click(ToDoShareActivity share, int button) {
		share.findViewById(button).performClick();
		return shadowOf(app()).getNextStartedActivity();
	}

	@Test
	public void allDueAndOneTaskReachMailAndSms() {
		user(10);
		TodoListActivity list = openList().get();
		list.share(null);
		ToDoShareActivity all = follow(ToDoShareActivity.class).get();
		Intent mail = click(all, R.id.imageBtnMail);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertEquals("Anna – lista zadań", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		for (TodoTask task : app().dataManager.getAllTasks()) {
			// In the all-tasks mail each task is written as " - ", then the title, then " \n",
			// then its note.
			assertTrue(text.contains(" - " + task.getTitle() + " \n" + task.getNote()));
		}
		assertEquals("too long for an SMS", View.GONE, all.findViewById(R.id.layoutsms).getVisibility());

		list.showDue(null);
		list.share(null);
		text = click(follow(ToDoShareActivity.class).get(), R.id.imageBtnMail).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.startsWith(list.getString(R.string.todoeweekdueitems) + ":\n\n - Umów pierwszą wizytę u ginekologa\n - "));
		assertFalse(text.contains("Przygotuj dom"));

		preview(10).share(null);
		ToDoShareActivity one = follow(ToDoShareActivity.class).get();
		// The text for one task is "Do zrobienia", then its date, title and note; the SMS adds the
		// viaebbyenfamil line after a blank line.
		String line = "Do zrobienia " + date(3, "yyyy-MM-dd") + " - Przygotuj dom na powrót z dzieckiem\nŁóżeczko, pieluszki i ubranka.";
		assertTrue(click(one, R.id.imageBtnMail).getStringExtra(Intent.EXTRA_TEXT).startsWith(line + "\n\n"));
		assertEquals(line + "\n\n" + list.getString(R.string.viaebbyenfamil) + "\u00a8", click(one, R.id.imageBtnSMS).getStringExtra("sms_body"));
	}
}
