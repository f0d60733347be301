/*
 * Displays one to-do task as a row in a grouped table, with its title, a formatted due date, a
 * status checkbox and a colored arrow. setTask attaches a task and redraws the row at once, so
 * onFinishInflate must already have cached the child views. Tapping the checkbox asks the
 * application's data manager to record the toggled completion, and only a successful write flips
 * the task and its icon. Tapping delete passes the row to the inherited adapter. setEditable swaps
 * which of the two buttons is visible.
 */
package com.ralvirex.poland.eb.todo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.controls.GroupedTableRow;
import com.ralvirex.poland.eb.data.EBApplication;
import com.ralvirex.poland.eb.data.TodoTask;
import com.ralvirex.poland.eb.utils.EBDateUtils;
import com.flurry.android.FlurryAgent;

public class TodoRow extends GroupedTableRow 
	implements View.OnClickListener
{

	private TextView		titleView = null;
	private TextView		dateView = null;
	private ImageButton		btnTaskStatus = null;
	private ImageButton		btnDeleteTask = null;
	private TodoTask			task = null;
	private EBApplication	ebApp = null;
	private ImageView		viewArrow = null;
	
	public TodoRow(Context context)
    {
        super(context);
       
        // The application object is cast to EBApplication so that onClick can reach its shared
        // dataManager.
        ebApp = (EBApplication)context.getApplicationContext();
    }
    
    public TodoRow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        ebApp = (EBApplication)context.getApplicationContext();
    }

	/**
	 * Runs after the layout's children are inflated. Until then every view field is null, so
	 * setTask and setEditable must not be called earlier.
	 */
	@Override
	public void onFinishInflate()
	{
		titleView = (TextView)findViewById(R.id.task_title);
		dateView = (TextView)findViewById(R.id.task_date);
		btnTaskStatus = (ImageButton)findViewById(R.id.btn_task_status);
		btnDeleteTask = (ImageButton)findViewById(R.id.btn_delete_task);
		viewArrow = (ImageView)findViewById(R.id.view_arrow);
		
		btnTaskStatus.setOnClickListener(this);
		btnDeleteTask.setOnClickListener(this);
	}
	
	/**
	 * Requires a non-null task, because the title and completion state are read before any null
	 * check.
	 */
	private void updateUI()
	{
		titleView.setText(task.getTitle());
		
		// The date is formatted as day, full month name and year, for example "05 March 2014". If
		// formatting throws, the error goes to Flurry and the raw due-date string is shown
		// instead.
		try
        {
            String dueDate = EBDateUtils.getDateAsString(task.getDate(), "dd MMMM yyyy");
            Log.v("TASK", "DC due date: "+dueDate);
            dateView.setText(dueDate);
        }
        catch (Exception e)
        {
            FlurryAgent.onError("Exc-"+getClass().toString(), e.getMessage(), e.getClass().toString());
            
            Log.v("TASK", "Error while parsing due date. Reason: "+e.getMessage());
            
            dateView.setText(task.getDueDate());
        }
		
		// The checkbox is on when the task is completed. Otherwise it is red when the task is both
		// bundled and due, and off in every other case. onClick repeats this rule.
		if (task.isCompleted() == true)
		{
			btnTaskStatus.setImageResource(R.drawable.checkbox_on);	
		}
		else
		{
			if ((task != null) && (task.isBundled() && task.isDue()))
			{	
				btnTaskStatus.setImageResource(R.drawable.checkbox_red);	
			}
			else
			{
				btnTaskStatus.setImageResource(R.drawable.checkbox_off);	
			}
		}
		
		// Bundled tasks get a red arrow and all others a blue one.
		if ((task != null) && (task.isBundled()))
		{
			viewArrow.setImageResource(R.drawable.red_arr);		
		}
		else
		{
			viewArrow.setImageResource(R.drawable.blue_arr);
		}	
	}

	public void onClick(View v)
	{
		if (v.equals(btnTaskStatus))
		{
			if ((task != null) && (ebApp != null) )
			{
				Log.v("TASKID", "Attempting to mark on task: "+task.getTaskId());
				// The inverted state is written through the data manager first. The in-memory task
				// and the icon change only when that write reports success, so a failed write
				// leaves the row as it was.
				boolean marked = ebApp.dataManager.recordTaskCompleted(!task.isCompleted(), task.getTaskId());
				
				if (marked == true)
				{
					task.setCompleted((!task.isCompleted()) ? true : false);
				
					if (task.isCompleted() == true)
					{
						btnTaskStatus.setImageResource(R.drawable.checkbox_on);	
					}
					else
					{
						if ((task != null) && (task.isBundled() && task.isDue()))
						{	
							btnTaskStatus.setImageResource(R.drawable.checkbox_red);	
						}
						else
						{
							btnTaskStatus.setImageResource(R.drawable.checkbox_off);	
						}
					}
				}
			}
			else
			{
				Log.v("TASK", "Something is seriously wrong: "+task+" EBApp: "+ebApp);
			}
		}
		else if (v.equals(btnDeleteTask) && (adapter != null))
		{
		    adapter.deleteRow(table, this);
		}	
	}
	

	/**
	 * Replaces the shown task and redraws immediately, so the new task must not be null.
	 */
	public void setTask(TodoTask newTask)
	{
		task = newTask;	
		updateUI();
	}
	
    public TodoTask getTask()
	{
		return task;
	}

	/**
	 * This method should know all its subviews and individually format them to define editable state.
	 */
	@Override
    public void setEditable(boolean value)
    {
        if (value == true)
        {
            btnDeleteTask.setVisibility(VISIBLE);
            btnTaskStatus.setVisibility(GONE);
        }
        else
        {
            btnDeleteTask.setVisibility(GONE);
            btnTaskStatus.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns -1 when no task is attached, so callers can tell an empty row from a real id.
     */
    public long getTaskId()
    {
        long taskId = -1;
        if (task != null)
        {
            Log.v("TASKID", "TodoRow getid: "+task.getTaskId());
            taskId = task.getTaskId();
        }
        
        return taskId;
    }	
}
