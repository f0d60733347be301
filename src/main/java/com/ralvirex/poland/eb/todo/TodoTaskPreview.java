/*
 * Shows a single to-do task in a dialog-sized window, either to create a new task or to edit an
 * existing one, according to the "is_addition" and "task_id" extras of the launching intent. Edits
 * live only in the views and the completed flag until save writes them to the database and then to
 * the calendar, and closes the screen. Previous and next replace taskId and reload the views, so
 * any later save, photo pick or delete applies to the newly shown task. Delete asks for
 * confirmation, then posts a message to mainThreadHandler, which removes the task from the
 * database and the calendar. Due dates are shown as dd.MM.yyyy and stored as yyyy-MM-dd.
 */
package com.ralvirex.poland.eb.todo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.controls.ThumbView;
import com.ralvirex.poland.eb.data.EBApplication;
import com.ralvirex.poland.eb.data.TodoTask;
import com.ralvirex.poland.eb.photopicker.PhotoPicker;
import com.ralvirex.poland.eb.share.ToDoShareActivity;
import com.ralvirex.poland.eb.utils.BitmapUtils;
import com.ralvirex.poland.eb.utils.EBDateUtils;
import com.ralvirex.poland.eb.utils.StorageUtils;
import com.flurry.android.FlurryAgent;
import com.loopj.android.airbrake.AirbrakeNotifier;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TodoTaskPreview extends Activity 
	implements View.OnClickListener
{
	private ImageButton	taskCheckBox = null;
	private EditText	taskTitle = null;
	private TextView	taskDate = null;
	private TableRow 	dateSelectionRow = null;
	private EditText	taskNote = null;
	private ThumbView	thumbView = null;
	private Button		btnShare = null;
	private ImageButton	btnPrevious = null;
	private ImageButton	btnNext = null;
	private ImageButton	btnDelete = null;
	
	/**
	 * -1 means no task; the delete handler does nothing while it holds that value.
	 */
	private long		taskId = -1;
	private String 		thumbPath = null;
	
	private EBApplication	ebApp = null;
	/**
	 * The completion state being edited. The checkbox toggles it, and only save writes it.
	 */
	private boolean			completed = false;
	
	private AlertDialog			alertDialog = null;
	
	/**
	 * Matched in onActivityResult to recognize the result coming back from PhotoPicker.
	 */
	private static final int 	REQ_CODE_PICK_PHOTO = 100;
	
	/**
	 * When true, save inserts a new task under taskId instead of updating an existing one.
	 */
	private boolean  isAddition = false;
	
	/**
	 * The picked date. mMonth is zero-based as in Calendar, so 1 is added whenever it is
	 * displayed.
	 */
	private int mYear;
    private int mMonth;
    private int mDay;  

    private static final int DATE_DIALOG_ID = 0;
    
    private static final int MAX_THUMB_WIDTH = 200;
    
    /**
     * The message code sent to mainThreadHandler by the delete confirmation. It shares the value
     * 100 with REQ_CODE_PICK_PHOTO, but the two travel on separate channels.
     */
    private static  final int TASK_DELETE_FROM_CAL = 100;
    
    private boolean dateSet = false;
    
    private DateTime  today;
    private DateTime  datePickerStartDate;
    private DateTime  datePickerEndDate;
    		
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		AirbrakeNotifier.register(this,  "YOUR_AIRBRAKE_API_KEY");
        
		this.getWindow().setGravity(Gravity.CENTER);
		int w = getResources().getDisplayMetrics().widthPixels;
        int h = getResources().getDisplayMetrics().heightPixels;
        
        // On tablets each dimension is capped, so a screen wider than TABLET_ADJUSTED_WIDTH gets
        // exactly that width. Phones keep the full display size.
        if (EBApplication.IsTablet() == true)
        {
            if (w > EBApplication.TABLET_ADJUSTED_WIDTH)
            {
                w = EBApplication.TABLET_ADJUSTED_WIDTH;
            }
            
            if (h > EBApplication.TABLET_ADJUSTED_HEIGHT)
            {
                h = EBApplication.TABLET_ADJUSTED_HEIGHT;
            }
        }
        
        this.getWindow().setLayout(w, h);
        
		setContentView(R.layout.todo_preview);
		
		// Must be assigned before initViews, which reads tasks through dataManager.
		ebApp = (EBApplication)getApplicationContext();
		
		initViews();
	}

	private void initViews()
	{
		taskCheckBox = (ImageButton)findViewById(R.id.task_checkbox);
		taskTitle = (EditText)findViewById(R.id.task_title);
		taskDate = (TextView)findViewById(R.id.task_date);
        dateSelectionRow = (TableRow)findViewById(R.id.date_selection_row);
		taskNote = (EditText)findViewById(R.id.task_note);
		thumbView = (ThumbView)findViewById(R.id.thumb_btn);
		btnShare = (Button)findViewById(R.id.task_btn_share);
		btnPrevious = (ImageButton)findViewById(R.id.task_btn_previous);
		btnNext = (ImageButton)findViewById(R.id.task_btn_next);
		btnDelete = (ImageButton)findViewById(R.id.task_btn_delete);	
		
		taskCheckBox.setOnClickListener(this);
		dateSelectionRow.setOnClickListener(this);
		thumbView.setOnClickListener(this);	
		
		// For an addition, task_id is the id the new task will be stored under, because save
		// passes it to addNewTask.
		Bundle data = getIntent().getExtras();
		isAddition = data.getBoolean("is_addition");
		
		taskId = data.getLong("task_id");	
		Log.v("TASKID", "initViews:"+taskId);
		
		//update UI
		if (isAddition == true)
		{
			btnShare.setEnabled(false);
			btnPrevious.setEnabled(false);
			btnNext.setEnabled(false);
			btnDelete.setEnabled(false);
		}
		else // Need to init the UI from DB
		{
			// If no task matches the id, the views keep their layout defaults, because
			// updateUIForTask ignores null.
			TodoTask task = ebApp.dataManager.getTaskWithId(taskId);
			updateUIForTask(task);
		}
	}

	/**
	 * Fills every view from the task and also resets completed, so the checkbox follows the task
	 * being shown. Previous and next are enabled only when the data manager finds a neighboring
	 * task, so the button at either end of the list is disabled.
	 */
	private void updateUIForTask(TodoTask task)
	{
		if (task != null)
		{
			// update UI
			if (task.isCompleted() == true)
			{
				taskCheckBox.setImageResource(R.drawable.checkbox_on);					
			}
			else
			{
				taskCheckBox.setImageResource(R.drawable.checkbox_off);				
			}
			
			completed = task.isCompleted();
			
			taskTitle.setText(task.getTitle());
			taskNote.setText(task.getNote());
			
			// The stored date is converted for display, so "2014-03-05" is shown as "05.03.2014".
			// save converts it back.
			String parsedDate = EBDateUtils.getDateAsString(task.getDueDate(), "yyyy-MM-dd", "dd.MM.yyyy");
			
			taskDate.setText(parsedDate);
			
			// setup the photo
			
			String path = StorageUtils.getPathForInternalStoragePrivateFile(this, "taskId_"+task.getTaskId()+".png");
			showThumb(path);
			
			//set buttons state
			TodoTask previousTask = ebApp.dataManager.getPreviousTask(task.getTaskId());
			if (previousTask == null)
			{
				btnPrevious.setEnabled(false);					
			}
			else
			{
				btnPrevious.setEnabled(true);		
			}
			
			TodoTask nextTask = ebApp.dataManager.getNextTask(task.getTaskId());
			if (nextTask == null)
			{
				btnNext.setEnabled(false);	
			}
			else
			{
				btnNext.setEnabled(true);		
			}
		}
	}

	public void onClick(View v)
	{
		if (v.equals(taskCheckBox))
		{
			// Only the local flag and the icon change here; nothing is written until save.
			completed = !completed ? true : false;
			
			if (completed == true)
			{
				taskCheckBox.setImageResource(R.drawable.checkbox_on);	
			}
			else
			{
				taskCheckBox.setImageResource(R.drawable.checkbox_off);	
			}	
		}
		else if (v.equals(dateSelectionRow))
		{
			showDialog(DATE_DIALOG_ID);
		}
		else if (v.equals(thumbView))
		{
			Log.v("MISC", "Should input photo...");
			Intent choosePhoto = new Intent(this, PhotoPicker.class);
			// Tells the picker which file name to use, so the photo is stored under this task's
			// id.
			choosePhoto.putExtra("file_name", "taskId_"+taskId+".png");
			startActivityForResult(choosePhoto, REQ_CODE_PICK_PHOTO);	
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.v("RES", "Received intent callback...");
		super.onActivityResult(requestCode, resultCode, data);
		
		// On success, the returned "img" path is shown. On cancel or failure, the thumbnail is
		// cleared only when no stored photo exists for this task, so an earlier photo stays
		// visible.
		if (requestCode == REQ_CODE_PICK_PHOTO)
		{
			if(resultCode == RESULT_OK)
			{
				String path = data.getStringExtra("img");
				Log.v("RES", "Path received : "+path);
				
				showThumb(path);
				thumbPath = path;		
			}
			else
			{
				//There is some problem with the photo taken
				boolean photoAvailable = isPhotoAvailable();
				if (photoAvailable == false)
				{
					thumbView.setThumbImage(null);
				}	
			}
		}
	}
	
	public boolean isPhotoAvailable()
	{
		return StorageUtils.hasInternalStoragePrivateFile(this, "taskId_"+taskId+".png");
	}
	
	/**
	 * A blank, null or undecodable path clears the thumbnail. Otherwise BitmapUtils is given a
	 * width bound of MAX_THUMB_WIDTH and Integer.MAX_VALUE as the height bound, so in effect only
	 * the width is limited. Any exception is reported to Flurry and leaves the current thumbnail
	 * unchanged.
	 */
	private void showThumb(String path)
	{
	    try 
        {
			if ((path != null) && (!path.trim().equals("")))
			{
				Bitmap thumb = BitmapFactory.decodeFile(path);
				if (thumb != null)
				{
				    Bitmap finalScaledTThumb = BitmapUtils.getBitmapInAspectRatio(MAX_THUMB_WIDTH, Integer.MAX_VALUE, thumb);
				    
				    // The decoded full-size bitmap is recycled right after scaling, so the scaled
				    // result has to be a separate bitmap.
				    thumb.recycle();
				    
					thumbView.setThumbImage(finalScaledTThumb);
				}
				else
				{
					thumbView.setThumbImage(null);
				}
			}
			else
			{
				Log.v("MISC", "Can't show thumb. Invalid path specified.");
				thumbView.setThumbImage(null);
			}
        }
        catch (Exception e)
        {
            FlurryAgent.onError("Exc-"+getClass().toString(), e.getMessage(), e.getClass().toString());
            
            e.printStackTrace();
            
        }
	}
	public void back(View v)
	{
		finish();
	}
	
	/**
	 * A null or blank title is replaced with the newtask string. The displayed date is converted
	 * from dd.MM.yyyy back to yyyy-MM-dd before it is stored.
	 */
	public void save(View v)
	{
		String title  = taskTitle.getText().toString();
		String note   = taskNote.getText().toString();
		String tempDate = (String)taskDate.getText();
			
		if (isValidString(title) == false)
		{
			title = getString(R.string.newtask);
		}
        
        String date = EBDateUtils.getDateAsString(tempDate, "dd.MM.yyyy", "yyyy-MM-dd");
										
		if (isAddition == true)
		{
			// addNewTask returns -1 on failure. In that case the task is neither passed to addTask
			// nor added to the calendar.
			long rowId = ebApp.dataManager.addNewTask(taskId, title, note, completed, date);
			
			if (rowId != -1)
			{
				TodoTask task = new TodoTask(taskId, title, note, null, date, completed, ebApp.dataManager.getTodoBaseDate(), false);
				ebApp.dataManager.addTask(task);
				ebApp.dataManager.addTaskToCalendar(task);
				Log.v("TASK", "Task Successfully added at row. "+rowId+", fdate:"+date+", taskid:"+taskId);
			}
			else
			{
				Log.v("TASK", "Failed to add task.");
			}
		}
		else
		{
			// updateTask returns a count of changed rows, and the loaded task is patched only when
			// that count is at least 1. A task with a non-empty event URL has its calendar entry
			// updated; any other task is added to the calendar.
			int updatedRows = ebApp.dataManager.updateTask(taskId, title, note, completed, date);
			
			if (updatedRows > 0)
			{
			    TodoTask task = ebApp.dataManager.getTaskWithId(taskId);
			    if (task != null)
			    {
			        task.setTitle(title);
			        task.setNote(note);
			        task.setCompleted(completed);
			        task.setDate(date);
			     
			        if (task.getEventUrl() != null && (task.getEventUrl().equals("") == false))  
                    {
			            ebApp.dataManager.updateTaskAtCalendar(task);
                    }
			        else 
			        {
			            ebApp.dataManager.addTaskToCalendar(task);
                    }
			    }
			
				Log.v("TASK", "Task (id:"+taskId+") Successfully edited.");
			}
			else
			{
				Log.v("TASK", "Failed to update task.");
			}
		}
	
		// finish runs whether or not the write succeeded, so a failure is visible only in the log.
		finish();
	}
	
	private boolean isValidString(String str)
	{
		return ((str != null) && (str.trim().equals("") == false));
	}

	public void share(View v)
	{
		Log.v("TASK", "Sharing todo...");
		Intent intent = new Intent(getApplicationContext(), ToDoShareActivity.class);	
		intent.putExtra("taskId", taskId);
		
		// Opens the share screen for this taskId with an empty taskType.
		intent.putExtra("taskType", "");
		
		startActivity(intent);
	}
	
	public void info(View v)
	{
		Log.v("TASK", "Todo info ...");
		showHelp();
	}	
	  
    private void showHelp()
    {
        Intent intent = new Intent("com.ralvirex.poland.eb.share.shareinfo");
        intent.putExtra("file_name", "file:///android_asset/toDoPopup.html");
        intent.putExtra("title", getString(R.string.todolisthelp));
        startActivity(intent);
    }

	/**
	 * At the first task, getPreviousTask gives null and nothing changes. Otherwise taskId is moved
	 * so that save and delete act on the displayed task; any unsaved edits are overwritten by
	 * updateUIForTask.
	 */
	public void previous(View v)
	{
		TodoTask task = ebApp.dataManager.getPreviousTask(taskId);
		  
		if (task != null)
		{
			taskId = task.getTaskId();
			updateUIForTask(task);
		}
	}

	/**
	 * Mirrors previous. At the last task nothing changes.
	 */
	public void next(View v)
	{
		TodoTask task = ebApp.dataManager.getNextTask(taskId);
		  
		if (task != null)
		{
			taskId = task.getTaskId();
			updateUIForTask(task);
		}
		  
	}
	
	/**
	 * Yes posts TASK_DELETE_FROM_CAL to mainThreadHandler instead of deleting inline, and No only
	 * dismisses the dialog.
	 */
	public void delete(View v)
	{
	    final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        
        alertDialog.setTitle(getString(R.string.delete2));
        alertDialog.setMessage(getString(R.string.ysurdelenfycal));
        
        alertDialog.setButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Message msg = new Message();
                msg.what = TASK_DELETE_FROM_CAL;
                
                mainThreadHandler.sendMessage(msg);
                
                alertDialog.dismiss();
            }
        });
        
        alertDialog.setButton2(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        
        alertDialog.show();
	}
	
	/**
	 * Removes the task from the database and then from the calendar, attempting the calendar
	 * removal even when the database delete fails. The activity finishes whenever taskId is not
	 * -1, even if no task was found.
	 */
	Handler mainThreadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == TASK_DELETE_FROM_CAL)
            {
                if (taskId != -1)
                {
                    TodoTask task = ebApp.dataManager.getTaskWithId(taskId);
                    if (task != null)
                    {
                        boolean success = ebApp.dataManager.deleteTaskById(task.getTaskId());
                     
                        ebApp.dataManager.deleteTaskFromCalendar(task);
                        
                        if (success == false)
                        {
                            Log.v("TASK", "Can't deleted a task during preview. TaskId: "+taskId); 
                        }
                    }
                    else
                    {
                        Log.v("TASK", "NULL task requested for delete with id: "+taskId); 
                    }
                    finish();
                }
            }
        }
    };
			
	 private DatePickerDialog.OnDateSetListener mDateSetListener = 
	    new DatePickerDialog.OnDateSetListener() {
	        // Stores the picked date, with monthOfYear zero-based, and redraws the date label.
	        public void onDateSet(DatePicker view, int year, 
	                              int monthOfYear, int dayOfMonth) {
	            mYear = year;
	            mMonth = monthOfYear;
	            mDay = dayOfMonth;
	            DateTimeFormatter df = DateTimeFormat.forPattern("dd.MM.yyyy");
	            df.parseDateTime(mDay+"."+(mMonth + 1)+"."+mYear);
	            
	            Log.v("TASK", "New Date is Set...");
                
	            dateSet  = true;
                
	            updateDate();
	        }
	    };
	
	    /**
	     * Builds day.month.year with zero padding. For example, day 5, month index 2 and year 2014
	     * give "05.03.2014".
	     */
	    private void updateDate()
	    {
	        taskDate.setText(
	            new StringBuilder()
	                .append(pad(mDay)).append(".")
	                .append(pad(mMonth + 1)).append(".")
	                .append(mYear).append(" "));
	    }
	    
	    /**
	     * The picker always starts on today's date rather than the task's due date. Activity
	     * reuses the dialog it creates for each id, so these starting values apply when the dialog
	     * is first built.
	     */
	    @Override
	    protected Dialog onCreateDialog(int id) {
	        Calendar c = Calendar.getInstance();
	        mYear = c.get(Calendar.YEAR);
	        mMonth = c.get(Calendar.MONTH);
	        mDay = c.get(Calendar.DAY_OF_MONTH);
	        Dialog dialogToShow = null;

	        switch (id) {
	        case DATE_DIALOG_ID:
	            dialogToShow = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
	            break;
	        }
	        
	        return dialogToShow;
	    }
	    
	    /**
	     * Reuses one shared AlertDialog, replacing its title, message and OK button on every call.
	     */
	    public void showAlert(String message) {
	        if (alertDialog == null) {
	            alertDialog = new AlertDialog.Builder(this).create();
	        }
	        alertDialog.setTitle(getString(R.string.invaliddate));
	        alertDialog.setMessage(message);
	        alertDialog.setButton(getString(R.string.ok),
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                        alertDialog.dismiss();
	                    }
	                });
	        alertDialog.show();
	    }
	    
	    /**
	     * Pads to two digits, so 7 becomes "07" and 12 stays "12".
	     */
	    private String pad(int c) {
	        if (c >= 10)
	            return String.valueOf(c);
	        else
	            return "0" + String.valueOf(c);
	    }
	
}
