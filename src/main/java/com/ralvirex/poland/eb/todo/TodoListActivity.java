package com.ralvirex.poland.eb.todo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.controls.GroupedTable;
import com.ralvirex.poland.eb.controls.GroupedTableAdapter;
import com.ralvirex.poland.eb.controls.GroupedTableRow;
import com.ralvirex.poland.eb.controls.GroupedTableSection;
import com.ralvirex.poland.eb.data.EBApplication;
import com.ralvirex.poland.eb.data.TodoTask;
import com.ralvirex.poland.eb.share.ToDoShareActivity;
import com.flurry.android.FlurryAgent;
import com.loopj.android.airbrake.AirbrakeNotifier;

/**
 * To-do list with two tabs: all tasks a section a week, and one section of the due tasks.
 */
public class TodoListActivity extends Activity implements GroupedTableAdapter
{
	private EBApplication ebApp = null;
	private GroupedTable tableAll = null;
	private GroupedTable tableDue = null;
	private Button btnAll = null;
	private Button btnDue = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");

		// The window takes the full display, capped on tablets at the TABLET_ADJUSTED size.
		getWindow().setGravity(Gravity.CENTER);
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		if (EBApplication.IsTablet())
		{
			if (width > EBApplication.TABLET_ADJUSTED_WIDTH)
				width = EBApplication.TABLET_ADJUSTED_WIDTH;
			if (height > EBApplication.TABLET_ADJUSTED_HEIGHT)
				height = EBApplication.TABLET_ADJUSTED_HEIGHT;
		}

		getWindow().setLayout(width, height);
		setContentView(R.layout.todo_list);

		ebApp = (EBApplication)getApplicationContext();

		// Dates of the bundled tasks follow the due date; then the store is read into weeks.
		ebApp.dataManager.setTodoDatesBasedOnDueDate();
		ebApp.dataManager.readTodosFromDB();

		btnAll = (Button)findViewById(R.id.btn_todo_all);
		btnDue = (Button)findViewById(R.id.btn_todo_due);
		tableAll = (GroupedTable)findViewById(R.id.table_todo_all);
		tableDue = (GroupedTable)findViewById(R.id.table_todo_due);
		// The all-tasks tab is shown first.
		showAll(null);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// The preview may have added, changed or deleted tasks.
		tableAll.setAdapter(this);
		// Setting the adapter here also gives the first fill after onCreate, since onResume always
		// follows it.
		tableDue.setAdapter(this);
	}

	public void showAll(View v)
	{
		tableAll.setVisibility(View.VISIBLE);
		tableDue.setVisibility(View.GONE);
		btnAll.setBackgroundResource(R.drawable.todo_left_selected_btn);
		btnDue.setBackgroundResource(R.drawable.todo_right_deselected_btn);
	}

	public void showDue(View v)
	{
		tableAll.setVisibility(View.GONE);
		tableDue.setVisibility(View.VISIBLE);
		btnAll.setBackgroundResource(R.drawable.todo_left_deselected_btn);
		btnDue.setBackgroundResource(R.drawable.todo_right_selected_btn);
	}

	public void back(View v)
	{
		finish();
	}

	public void edit(View v)
	{
		// The due table follows the all table's mode, so both always switch together, and the
		// button reads done while editing.
		boolean editable = !tableAll.isEditMode();
		tableAll.setEditable(editable);
		tableDue.setEditable(editable);
		((Button)v).setText(editable ? R.string.done : R.string.edit);
	}

	public void add(View v)
	{
		Intent intent = new Intent(this, TodoTaskPreview.class);
		// A new task takes the current time as its id, so no stored id is met again.
		intent.putExtra("task_id", System.currentTimeMillis());
		intent.putExtra("is_addition", true);
		startActivity(intent);
	}

	public void share(View v)
	{
		Intent intent = new Intent(this, ToDoShareActivity.class);
		// The visible tab picks the share content: AllTasks for the all-tasks table, AllDues for
		// the due table.
		intent.putExtra("taskType", (tableAll.getVisibility() == View.VISIBLE) ? "AllTasks" : "AllDues");
		startActivity(intent);
	}

	public int sectionCount(GroupedTable table)
	{
		// Any table other than tableAll is treated as the due list, which has one section.
		return table == tableAll ? ebApp.dataManager.todoKeyCount() : 1;
	}

	public int rowCountInSection(GroupedTable table, int sectionIndex)
	{
		// For the due table the section index is ignored, since that table has only one section.
		return table == tableAll ? ebApp.dataManager.todoTaskCount(sectionIndex) : ebApp.dataManager.getDueTaskCount();
	}

	public String headerTitleForSection(GroupedTable table, int sectionIndex)
	{
		// The due table's header is hidden in sectionAtIndex, so its empty title is never shown.
		return table == tableAll ? ebApp.dataManager.getTaskGroupTitle(sectionIndex) : "";
	}

	public TableRow rowForSection(GroupedTable table, int sectionIndex, int rowIndex)
	{
		// Due rows are looked up by row index alone, all-task rows by section and row.
		TodoTask task = (table == tableAll) ? ebApp.dataManager.getTaskWith(sectionIndex, rowIndex) : ebApp.dataManager.getDueTaskAtIndex(rowIndex);
		TodoRow row = (TodoRow)View.inflate(this, R.layout.todo_row, null);
		row.setTask(task);
		return row;
	}

	public GroupedTableSection sectionAtIndex(GroupedTable table, int sectionIndex)
	{
		GroupedTableSection section = (GroupedTableSection)View.inflate(this, R.layout.todo_table_section, null);
		if (table == tableDue)
		{
			section.hideHeader();
		}
		return section;
	}

	public void deleteRow(GroupedTable table, GroupedTableRow row)
	{
		TodoTask task = ((TodoRow)row).getTask();
		Log.v("TASK", "Deleting task: " + task.getTaskId());
		// The calendar entry is removed only when the database delete succeeds.
		if (ebApp.dataManager.deleteTaskById(task.getTaskId()))
		{
			ebApp.dataManager.deleteTaskFromCalendar(task);
		}
		// Both tables reload, since the deletion can change either list.
		tableAll.load();
		tableDue.load();
	}

	public void rowSelected(GroupedTable table, GroupedTableRow row)
	{
		Intent intent = new Intent(this, TodoTaskPreview.class);
		// Opens the existing task by its id; is_addition false tells the preview this is an edit.
		intent.putExtra("task_id", ((TodoRow)row).getTaskId());
		intent.putExtra("is_addition", false);
		startActivity(intent);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
