package com.ralvirex.poland.eb.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.contacts.Contact;
import com.ralvirex.poland.eb.gotimetool.ContractionTimer;
import com.ralvirex.poland.eb.utils.EBDateUtils;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class DataManager {
	
	/**
	 * Table created by the version-6 patch step and used by every contraction method;
	 * contractionid holds a millisecond timestamp that is compared against
	 * System.currentTimeMillis() values.
	 */
	private static final String CONTRACTION_TABLE = "tbcontraction";

	private Context context = null;
	private DatabaseHelper dbHelper = null;
	/**
	 * Filled by readDataFromDatabase in row order and never cleared here, so each loadData call
	 * appends one Week per week row.
	 */
	private ArrayList<Week> weeks = null;
	/**
	 * Emptied and refilled by getMom on every call, so only index 0 is used.
	 */
	private ArrayList<MomAndBaby> mombabies = null;
	
	private ArrayList<Hospital> hospitalInfo = null;
	private ArrayList<Contact> contacts = null;
	private ArrayList<DoctorList> doctorInfo = null;
	private ArrayList<BirthAnnouncementData> birthAnnouncements = null;
	
	/**
	 * Whole days left until the due date, set by calculateDueDays and clamped so it never goes
	 * below 0.
	 */
	public long dueDays = 0;
	/**
	 * babyCount and motherName are refreshed as a side effect of every getDueDateFromDatabase
	 * call, not by a dedicated loader.
	 */
	public int babyCount = 1;
	public String motherName = "";
	/**
	 * Refilled by getAllBabyNames; callers read the public list directly after calling it.
	 */
	public ArrayList<String> allBabyNames = new ArrayList<String>();

	
	private SharedPreferences prefs = null;
	private static final String PREFS_COMMON_DATA = "common_data";
	private static final String KEY_CAL_ID = "calendar_id";
	private static final String KEY_SYNC_CALENDAR = "sync_calendar";
	private static final String KEY_DB_VER = "db_version";
	private String todoBaseDate = null;
	
	/**
	 * Sorted by week number, so iteration runs from the lowest week that has tasks upward.
	 * Example: keys {3, 7, 12} give group index 0 = week 3, 1 = week 7, 2 = week 12. Empty weeks
	 * never get a key.
	 */
	private TreeMap<Integer, ArrayList<TodoTask>> todos = null;
	
	private boolean syncCalendar = false;
	/**
	 * -1 is the value used when no calendar id has been stored.
	 */
	private int calendarId = -1;
	/**
	 * Replaced by the gender of the first baby row whenever updateBabyGender finds one; otherwise
	 * it keeps its previous value.
	 */
	public String babyGender = "unknown";
	
	/**
	 * Version code recorded by the last patch or first run; 0 when nothing was stored yet. It is
	 * read once here, and updateDBVersion changes only the stored preference, not this field.
	 */
	private int databaseVersion = 0;
	
	
	public DataManager(Context _context) {
		weeks = new ArrayList<Week>();
		mombabies = new ArrayList<MomAndBaby>();
		hospitalInfo = new ArrayList<Hospital>();
		contacts = new ArrayList<Contact>();
		doctorInfo = new ArrayList<DoctorList>();
		birthAnnouncements = new ArrayList<BirthAnnouncementData>();
		todos = new TreeMap<Integer, ArrayList<TodoTask>>();
		
		this.context = _context;
		
		// Preferences must be loaded before initializeDb, because patchDatabse compares
		// databaseVersion against the app's version code.
		this.prefs = context.getSharedPreferences(PREFS_COMMON_DATA, Context.MODE_PRIVATE);
		syncCalendar = prefs.getBoolean(KEY_SYNC_CALENDAR, false);
		calendarId = prefs.getInt(KEY_CAL_ID, -1);
		databaseVersion = prefs.getInt(KEY_DB_VER, 0);
		
		this.initializeDb();
	}
	
	/**
	 * Opens the database and decides whether to patch it. A true result from createDataBase leads
	 * to patchDatabse. Otherwise the current version code is stored, so a later start finds
	 * databaseVersion equal to versionCode and skips patching.
	 */
	private void initializeDb() {
		this.dbHelper = new DatabaseHelper(this.context);
		boolean existedDatabase = false;
		try {
		existedDatabase = this.dbHelper.createDataBase();
    	} catch (IOException ioe) {
    		// The IOException becomes an Error, which callers' catch(Exception) blocks do not
    		// catch, so construction fails outright.
    		throw new Error("Unable to create database");
    	}
 
    	try {
    		this.dbHelper.openDataBase();
    		if(existedDatabase)
    		{
    			patchDatabse();
    		}
    		else
    		{
    			try
    			{
    				// Failure to read the package info is reported and ignored; the database stays
    				// open and no version is stored.
    				int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    				if(databaseVersion != versionCode)
    				{
    					updateDBVersion(versionCode);
    				}
    			}
    			catch (Exception ex)
    			{
    				FlurryAgent.onError("Exc-"+this.getClass().toString(), ex.getMessage(), ex.getClass().toString());
    			}
    		}
    	}catch(SQLException sqle){
    		FlurryAgent.onError("Exc-"+this.getClass().toString(), sqle.getMessage(), sqle.getClass().toString());
    		// SQL errors while opening are reported and then rethrown to the constructor's caller.
    		throw sqle;
    	}
	}
	
	/**
	 * Brings an existing database up to the current schema and content. It runs only when the app
	 * version code is at least 5 and the stored version is lower. It copies the bundled
	 * expectingbaby.sqlite asset to temp.sqlite beside the database and attaches it as eb_new. It
	 * then applies each step whose threshold the stored version is under, detaches, records the
	 * new version and deletes the copy. Example: stored 4 with app 6 runs both steps; stored 5
	 * with app 6 runs only the contraction-table step.
	 */
	public void patchDatabse()
	{
		try
		{
			Log.d("PATCHDATABASE", "Inside PatchDatabase");
			int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			if(versionCode >= 5)
			{
				if(databaseVersion < versionCode)
				{

					Log.d("PATCHDATABASE", "VersionCode Previous :" + Integer.toString(databaseVersion));
					Log.d("PATCHDATABASE", "VersionCode Previous :" + Integer.toString(versionCode));
					
					//Copy the bundled database to a temporary file
					String toCopy = "expectingbaby.sqlite";
					
					
					String destPath = "";
					
					try
					{
						// If opening or copying the asset fails, the error is reported and the
						// method still goes on to the ATTACH step.
						InputStream myInput = context.getAssets().open(toCopy);
						destPath = DatabaseHelper.DB_PATH + "temp.sqlite";
						
			    		OutputStream myOutput = new FileOutputStream(destPath);
			 
			    		// Copies in 1 KB chunks until read returns 0 or -1 at the end of the
			    		// stream.
			    		byte[] buffer = new byte[1024];
			    		int length;
			    		while ((length = myInput.read(buffer))>0)
			    		{
			    			myOutput.write(buffer, 0, length);
			    		}
			    		
			    		// Flush and each close sit in their own try, so a failure in one does not
			    		// skip the others.
			    		try
			    		{
			    		myOutput.flush();
			    		}
			    		catch(Exception ex){}
			    		try
			    		{
			    		myOutput.close();
			    		}
			    		catch(Exception ex){}
				   
			    		try
			    		{
			    		myInput.close();
			    		}
			    		catch(Exception ex){}
				    
					}
			    	catch(Exception ex)
			    	{
			    		FlurryAgent.onError("AttchDB-"+this.getClass().toString(), ex.getMessage(), ex.getClass().toString());
			    	}
					
					// After ATTACH, the bundled tables are reachable as eb_new.<table> next to the
					// live tables in main, which the correlated UPDATEs below rely on.
					this.dbHelper.getDatabase().execSQL("ATTACH DATABASE " + "\'" + destPath + "\'"+" AS eb_new");
					if(databaseVersion < 5)
					{
						Boolean columnexists = false;
						Log.d("PATCHDATABASE", "Patching For Version < 5");
						try
						{
							// ADD COLUMN fails when tip_male already exists. The catch treats that
							// as already patched: it records the version and skips the content
							// copy, but the version-6 step below still runs.
							this.dbHelper.getDatabase().execSQL("ALTER TABLE 'week' ADD COLUMN 'tip_male' TEXT");
						}
						catch (Exception e) {
								Log.v("PATCH", "Column already exists");
								updateDBVersion(versionCode);
								 columnexists = true;
								 Log.d("PATCHDATABASE", "Patching For Version < 5 Failed");
							}
						 if(!columnexists)
							{
						 		// Correlated subquery: each main row takes the value from the
						 		// eb_new row with the same id. A main row with no matching id gets
						 		// NULL, except in todo, where tasks the user added keep their title.
						 		this.dbHelper.getDatabase().execSQL("UPDATE week SET question_text = (SELECT question_text FROM eb_new.week WHERE main.week.id = eb_new.week.id)");
						 		this.dbHelper.getDatabase().execSQL("UPDATE week SET question_text_babies = (SELECT question_text_babies FROM eb_new.week WHERE main.week.id = eb_new.week.id)");
						 		this.dbHelper.getDatabase().execSQL("UPDATE week SET tip = (SELECT tip FROM eb_new.week WHERE main.week.id = eb_new.week.id)");
						 		this.dbHelper.getDatabase().execSQL("UPDATE week SET tip_babies = (SELECT tip_babies FROM eb_new.week WHERE main.week.id = eb_new.week.id)");
						 		this.dbHelper.getDatabase().execSQL("UPDATE week SET tip_male = (SELECT tip_male FROM eb_new.week WHERE main.week.id = eb_new.week.id)");
						 		this.dbHelper.getDatabase().execSQL("UPDATE todo SET title = (SELECT title FROM eb_new.todo WHERE main.todo.id = eb_new.todo.id) WHERE id IN (SELECT id FROM eb_new.todo)");
						 		Log.d("PATCHDATABASE", "Patching For Version < 5 Succeded");
							}
					}
					

					// The contraction table step is independent of the step above; a failure, such
					// as the table already existing, is only logged.
					if(databaseVersion < 6)
					{
						Log.d("PATCHDATABASE", "Patching For Version < 6");
						Log.d("PATCHDATABASE", "Adding Table ContractionTimer");

						try
						{
							this.dbHelper.getDatabase().execSQL("CREATE TABLE "+CONTRACTION_TABLE +" (contractionid FLOAT, contractiontime INTEGER DEFAULT 0, contractioninterval INTEGER DEFAULT 0)");
							Log.d("PATCHDATABASE", "Patching For Version < 6 Succeded");
						}
						catch (Exception e) {
							Log.d("PATCHDATABASE", "Patching For Version < 6 Failed");
						}

					}
					
					// Detach before deleting the temp file, so the file is no longer held by the
					// connection.
					this.dbHelper.getDatabase().execSQL("DETACH DATABASE eb_new");
					
					// The version is recorded only after every step has run. An exception earlier
					// on jumps to the outer catch with the version unrecorded, so the patch is
					// tried again on the next start.
					updateDBVersion(versionCode);
				
				// The result of delete is ignored.
				File f = new File(destPath);
				f.delete();
				}
				
			}
		}
		catch(Exception ex)
		{
			// Any exception in the patch is logged and reported but not rethrown, so the
			// constructor completes with the database open.
			ex.printStackTrace();
			Log.v("PATCH", "Exception on Patch: " + ex.toString());
			FlurryAgent.onError("PatchDB-"+this.getClass().toString(), ex.getMessage(), ex.getClass().toString());

		}
		
	}
	
	/**
	 * commit writes synchronously. The in-memory databaseVersion keeps its old value for the rest
	 * of this instance.
	 */
	private void updateDBVersion(int versionValue)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_DB_VER,versionValue );
		editor.commit();
	}
	
	/**
	 * Reads the week table into weeks together with each week's answer options. SQL errors are
	 * reported and rethrown.
	 */
	public void loadData(){
		try {
			SQLiteDatabase database = this.dbHelper.getDatabase();
			this.readDataFromDatabase(database);
		
		} catch (SQLException sqle) {
			FlurryAgent.onError("Exc-"+this.getClass().toString(), sqle.getMessage(), sqle.getClass().toString());
	  	  	throw sqle;
		}
		
	}
	
	/**
	 * Closes the helper's database; SQL errors are reported and rethrown.
	 */
	public void shutDown() {
		try {
			this.dbHelper.close();
		} catch (SQLException sqle) {
			FlurryAgent.onError("Exc-"+this.getClass().toString(), sqle.getMessage(), sqle.getClass().toString());
	  	  	throw sqle;
		}
	}
	
	public boolean isCalendarSyncEnabled() {
		return this.syncCalendar;
	}
	/**
	 * The preference is committed first and the field is then updated; the field is what the add,
	 * update and delete calendar methods check.
	 */
	public void setCalendarSync(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(KEY_SYNC_CALENDAR,value );
		editor.commit();
		this.syncCalendar = value;
	}
	
	/**
	 * Stores the calendar id that every event written by addTaskToCalendar and
	 * updateTaskAtCalendar is filed under.
	 */
	public void setCalendarId(int calId) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_CAL_ID,calId );
		editor.commit();
		Log.v("CAL", "Setting calendar id: "+calId);
		this.calendarId = calId;
	}
	
	public int getCalendarId() {
		return this.calendarId;
	}
	
	/**
	 * Passes every in-memory task to addTaskToCalendar in ascending week order. Each call inserts
	 * a new event per task whether or not the task already has an event URL.
	 */
	public void addAllTaskstoCalendar() {
		Set<Entry<Integer, ArrayList<TodoTask>>> set = todos.entrySet();
	    Iterator<Entry<Integer, ArrayList<TodoTask>>> i = set.iterator();
	    while(i.hasNext()){
	           Map.Entry<Integer, ArrayList<TodoTask>> me = i.next();
	           Integer key = me.getKey();
	           ArrayList<TodoTask> tasks = this.todos.get(key);
	           
	           for(int idx=0; idx<tasks.size(); idx++) {
	        	   TodoTask task = tasks.get(idx);
	        	   this.addTaskToCalendar(task);
	           }
	    }
	}
	
	public void addTaskToCalendar(TodoTask task) {
		 if(this.syncCalendar) {
			 Log.v("CAL", "Will sync to cal id: "+this.calendarId);
			 
			 ContentResolver cr = context.getContentResolver();
			 ContentValues values = new ContentValues();
			 // The cached id is used as-is, so -1 is sent when no calendar was ever chosen.
			 values.put(Events.CALENDAR_ID, this.calendarId);
			 values.put(Events.TITLE, task.getTitle());
			 values.put(Events.ALL_DAY, 1);
			 values.put(Events.DTSTART, task.getDate().getTime()+DateUtils.DAY_IN_MILLIS);
			 values.put(Events.DTEND, task.getDate().getTime()+(DateUtils.DAY_IN_MILLIS*2));
			 values.put(Events.DESCRIPTION, task.getNote());
			 values.put(Events.HAS_ALARM, 0);
			 values.put(Events.EVENT_TIMEZONE, "UTC");
			
			 Uri uri = cr.insert(Uri.parse("content://com.android.calendar/events"), values);

			 if(uri != null && uri.toString() != null) {
				 task.setEventUrl(uri.toString());
				 this.updateTaskWithEventURI(task.getTaskId(), uri.toString());
			 }

			 // uri can be null here when the insert returned nothing; string concatenation prints
			 // it as null.
			 Log.v("CAL", "Task URI: "+uri+" startDate: "+task.getDate().getTime());
		}
		else {
			Log.v("TASK", "Can't add events. Sync is disabled");
		}
	}
	
	/**
	 * Deletes the provider event addressed by the task's stored event URL. The toast is shown
	 * after the call whatever the deleted row count is. Any exception from parsing or deleting is
	 * reported and swallowed.
	 */
	public void deleteTaskFromCalendar(TodoTask task) {
		try
		{
			 if(this.syncCalendar) {
				Log.v("CAL", "Updating event with URI: "+task.getEventUrl()+" id:"+task.getTaskId());
				ContentResolver cr = this.context.getContentResolver();
				int iNumRowsDeleted = cr.delete(Uri.parse(task.getEventUrl()), null, null);
				Log.v("CAL", "Total Rows updated on update event: "+iNumRowsDeleted);
				Toast.makeText(context, context.getString(R.string.taskdelfromcal), Toast.LENGTH_SHORT).show();
			 }
			else
			{
				Log.v("CAL", "Can't delete events. Sync is disabled");
			}
		}
		catch(Exception ex)
		{
			FlurryAgent.onError("Exc-"+this.getClass().toString(), ex.getMessage(), ex.getClass().toString());
			Log.v("CAL", "Exceptino on deleting task. Reason: "+ex.getMessage());

		}
	}
	
	/**
	 * Rewrites the event at the task's stored URL with the same fields addTaskToCalendar builds,
	 * so the event again starts one day and ends two days after the task date.
	 */
	public void updateTaskAtCalendar(TodoTask task) {
		try
		{
			 if(this.syncCalendar) {
				 ContentResolver cr = context.getContentResolver();
				 ContentValues values = new ContentValues();
				 values.put(Events.CALENDAR_ID, this.calendarId);
				 values.put(Events.TITLE, task.getTitle());
				 values.put(Events.ALL_DAY, 1);
				 values.put(Events.DTSTART, task.getDate().getTime()+DateUtils.DAY_IN_MILLIS);
				 values.put(Events.DTEND, task.getDate().getTime()+(DateUtils.DAY_IN_MILLIS*2));
				 values.put(Events.DESCRIPTION, task.getNote());
				 values.put(Events.HAS_ALARM, 0);
				 values.put(Events.EVENT_TIMEZONE, "UTC");
				
				int iNumRowsUpdated = cr.update(Uri.parse(task.getEventUrl()), values, null, null);
				Log.v("CAL", "Total Rows updated on update event: "+iNumRowsUpdated);
			 }
			else
			{
				Log.v("CAL", "Can't update events. Sync is disabled");
			}
		}
		catch(Exception ex)
		{
			FlurryAgent.onError("Exc-"+this.getClass().toString(), ex.getMessage(), ex.getClass().toString());
			Log.v("CAL", "Exceptino on updating task. Reason: "+ex.getMessage());

		}
	}
	
	public void readTodosFromDB() {
		this.todos.clear();
		this.getDueDateFromDatabase();
		Log.v("DB", "Reading all contacts...");
	    Cursor cursor = this.dbHelper.getDatabase().rawQuery("SELECT id, title, note, event_url, date, completed, bundled, days_before_due_date FROM todo", null);
	    if (cursor != null) {
	    	if(cursor.moveToFirst()) {
	    		do {  
	    			long dctaskId = cursor.getLong(cursor.getColumnIndex("id"));
	    			// The same id column is read twice; dctaskId is used only in the log line.
	    			long taskId = cursor.getLong(cursor.getColumnIndex("id"));
	    			Log.v("TASKID", "readTodosFromDB"+taskId+", long:"+dctaskId);
	    			String title = cursor.getString(cursor.getColumnIndex("title"));
	    			String note = cursor.getString(cursor.getColumnIndex("note"));
	    			String eventUrl = cursor.getString(cursor.getColumnIndex("event_url"));
	    			String date = cursor.getString(cursor.getColumnIndex("date"));
	    			int _completed = cursor.getInt(cursor.getColumnIndex("completed"));
	    			boolean completed = false;
	    			// Any nonzero stored flag becomes true, for completed and bundled alike.
	    			if(_completed == 0)
	    				completed = false;
	    			else
	    				completed = true;

	    			int _bundled = cursor.getInt(cursor.getColumnIndex("bundled"));
	    			boolean bundled =  false;
	    			if(_bundled == 0)
	    				bundled = false;
	    			else
	    				bundled = true;
	    			
	    			TodoTask task = new TodoTask(taskId, title, note, eventUrl, date, completed, this.todoBaseDate, bundled);
	    			Log.v("TASK", "Task description: "+task.toString()+" id:"+taskId);
	    			this.addTask(task);
	    			
	    		} while(cursor.moveToNext());
	    	}
	    	
	    	cursor.close();
	    }
	}
	
	/**
	 * Files the task under the week derived from its date. Only weeks 1 to 39 are kept: a task
	 * landing in week 40 or 0 is dropped from the map but stays in the database. The first task of
	 * a week creates that week's list.
	 */
	public void addTask(TodoTask task){
		int weekNumber = task.getWeekAsKeyBasedOnDate();
		if(weekNumber >= 1 && weekNumber < 40) {
			Integer key = weekNumber;
			
			ArrayList<TodoTask> tasks = this.todos.get(key);
			if(tasks == null) {
				tasks = new ArrayList<TodoTask>();
				tasks.add(task);
				this.todos.put(key, tasks);
			}
			else {
				tasks.add(task);
			}
		}
	}
	
	
	public void setTodoDatesBasedOnDueDate() {
		String query = null;
		try	{
			String key = "key_date_setting";
			this.todoBaseDate = prefs.getString(key, null);
			if(this.todoBaseDate == null) {
				this.todoBaseDate = EBDateUtils.getDateAsString(this.getDueDateFromDatabase(), "dd.MM.yyyy", "yyyy-MM-dd");
				// The base date is placed straight into the SQL text; it comes from the conversion
				// above, not from the caller.
				query =	"UPDATE todo SET date = (date (julianday ('"+this.todoBaseDate+"') - days_before_due_date))";
				this.dbHelper.getDatabase().execSQL(query);
	
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(key,this.todoBaseDate );
				editor.commit();
			}
			
			else {
				Log.v("DATE", "TODO Table Dates already calculated...");
			}
		}
		catch(Exception ex){
			FlurryAgent.onError("Exc-"+this.getClass().toString(), ex.getMessage(), ex.getClass().toString());
			Log.v("DATE", "Error while calculating to-do dates. Query: "+query+" Reason: "+ex.getMessage());
		}
	}
	
	public long addNewTask(long taskId, String title, String note, boolean completed, String date){
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("note", note);
		cv.put("completed", completed);
		cv.put("date", date);
		cv.put("bundled", false);
		cv.put("id", taskId);
		long rowId = -1;
		
			try {
				rowId = this.dbHelper.getDatabase().insert("todo", null, cv);
				if(rowId == -1){
					Log.v("DB", "Well, this is embarrassing, inserting new task to the database failed. Title: "+title);
				}
				else{
					Log.v("DB", "Successfully inserted a new task to the database...");
				}
			} 
			catch(Exception e) {
				 Log.v("DB", "Exception encountered while inserting task: "+e.getMessage());
			}
		return rowId;
	}
	
	/**
	 * Writes only event_url for the given id and returns the number of rows changed; 0 is returned
	 * on a miss and on an exception.
	 */
	private int updateTaskWithEventURI(long taskId, String uri){
		int update = 0;
		try {
			ContentValues cv = new ContentValues();
			cv.put("event_url", uri);
			update = this.dbHelper.getDatabase().update("todo", cv, "id="+taskId, null);
			if(update > 0){
				Log.v("DB", "Successfully edited Task.");
			}
			else{
				Log.v("DB", "Well, this is embarrassing, but something went wrong while editing a task with Id: "+taskId);
			}
		} 
		catch(Exception e) {
			FlurryAgent.onError("Exc-"+this.getClass().toString(), e.getMessage(), e.getClass().toString());
			Log.v("DB", "Exception encountered while editing task: "+e.getMessage());
		}
		return update;
	}
	
	public int updateTask(long taskId, String title, String note, boolean completed, String date){
		int update = 0;
		try {
			ContentValues cv = new ContentValues();
			cv.put("title", title);
			cv.put("note", note);
			cv.put("completed", completed);
			cv.put("date", date);
			cv.put("bundled", false);
			update = this.dbHelper.getDatabase().update("todo", cv, "id="+taskId, null);
			if(update > 0){
				Log.v("DB", "Successfully edited Task.");
			}
			else{
				Log.v("DB", "xxx Well, this is embarrassing, but something went wrong while editing a task with Id: "+taskId);
			}
		} 
		catch(Exception e) {
			Log.v("DB", "Exception encountered while editing task: "+e.getMessage());
		}
		return update;
	}
	
	/**
	 * Returns true only when at least one row changed; a missing id or an exception gives false.
	 */
	public boolean recordTaskCompleted(boolean value, long taskId){
		try {
			ContentValues cv = new ContentValues();
			cv.put("completed", value);
			int rows = this.dbHelper.getDatabase().update("todo", cv, "id="+taskId, null);
			if(rows > 0){
				Log.v("DB", "Successfully marked todo task.");
				return true;
			}
			else{
				Log.v("DB", "Well, this is embarrassing, but something went wrong while marking todo task: "+taskId);
			}
		} 
		catch(Exception e) {
			FlurryAgent.onError("Exc-"+this.getClass().toString(), e.getMessage(), e.getClass().toString());
			Log.v("DB", "Exception encountered while marking todo task: "+e.getMessage());
		}
		
		return false;
	}
	
	public String getTodoBaseDate() {
		return this.todoBaseDate;
	}
	
	public void cleanTodos() {
		this.todos.clear();
	}
	/**
	 * Counts weeks that currently have tasks, not tasks.
	 */
	public int todoKeyCount() {
		return this.todos.size();
	}
	
	/**
	 * Walks the keys in ascending order to the keyIndex-th week and returns its list size.
	 * Example: keys {3, 7, 12} with keyIndex 2 gives the size of week 12's list. An index past the
	 * end gives 0.
	 */
	public int todoTaskCount(int keyIndex) {
		Set<Entry<Integer, ArrayList<TodoTask>>> set = todos.entrySet();
	    Iterator<Entry<Integer, ArrayList<TodoTask>>> i = set.iterator();
	    int index = 0;
	    while(i.hasNext()){
	           Map.Entry<Integer, ArrayList<TodoTask>> me = i.next();
	           Integer key = me.getKey();
	           if(index == keyIndex) {
	        	   ArrayList<TodoTask> tasks = this.todos.get(key);
	        	   return tasks.size();
	           }
	           index++;
	    }
		return 0;
	}
	
	/**
	 * Counts due tasks over all weeks in the same order that getDueTaskAtIndex and getAllDueTasks
	 * use, so an index below this count is valid there.
	 */
	public int getDueTaskCount() {
		Set<Entry<Integer, ArrayList<TodoTask>>> set = todos.entrySet();
	    Iterator<Entry<Integer, ArrayList<TodoTask>>> i = set.iterator();
	    int dueCount = 0;
	    while(i.hasNext()){
	           Map.Entry<Integer, ArrayList<TodoTask>> me = i.next();
	           Integer key = me.getKey();
	           ArrayList<TodoTask> tasks = this.todos.get(key);
	           for(int idx=0; idx < tasks.size(); idx++) {
	        	   TodoTask task = tasks.get(idx);
	        	   if(task.isDue()){
	        		   dueCount++;
	        	   }
	           }
	    }
		return dueCount;
	}
	
	/**
	 * Index counts only tasks whose isDue is true, in week order and then list order. Example:
	 * week 3 has due, not-due and due tasks, and week 7 has one due task; index 2 returns week 7's
	 * task. An index past the end logs and returns null.
	 */
	public TodoTask getDueTaskAtIndex(int index) {
		Set<Entry<Integer, ArrayList<TodoTask>>> set = todos.entrySet();
	    Iterator<Entry<Integer, ArrayList<TodoTask>>> i = set.iterator();
	    int _index = 0;
	    while(i.hasNext()){
	           Map.Entry<Integer, ArrayList<TodoTask>> me = i.next();
	           Integer key = me.getKey();
	           ArrayList<TodoTask> tasks = this.todos.get(key);
	           for(int idx=0; idx < tasks.size(); idx++) {
	        	   TodoTask task = tasks.get(idx);
	        	   if(task.isDue()){
	        		   if(_index == index){
	        			   return task;
	        		   }
	        		   _index++;
	        	   }
	           }
	    }
	    Log.v("TASK", "Returning due task as null. Input index: "+index+" Total due task count: "+this.getDueTaskCount());
		return null;
	}
	
	/**
	 * Returns the fixed label text followed by the week number of the keyIndex-th key, or null
	 * when the index is past the last week.
	 */
	public String getTaskGroupTitle(int keyIndex) {
		Set<Entry<Integer, ArrayList<TodoTask>>> set = todos.entrySet();
	    Iterator<Entry<Integer, ArrayList<TodoTask>>> i = set.iterator();
	    int index = 0;
	    while(i.hasNext()){
	           Map.Entry<Integer, ArrayList<TodoTask>> me = i.next();
	           Integer key = me.getKey();
	           if(index == keyIndex) {
	        	   return "Tydzie\u0144 " + key.intValue();
	           }
	           index++;
	    }
		return null;
	}
	
	public TodoTask getTaskWith(int keyIndex, int itemIndex) {
		Set<Entry<Integer, ArrayList<TodoTask>>> set = todos.entrySet();
	    Iterator<Entry<Integer, ArrayList<TodoTask>>> i = set.iterator();
	    int index = 0;
	    while(i.hasNext()){
	           Map.Entry<Integer, ArrayList<TodoTask>> me = i.next();
	           Integer key = me.getKey();
	           if(index == keyIndex) {
	        	   ArrayList<TodoTask> tasks = this.todos.get(key);
	        	   return tasks.get(itemIndex);
	           }
	           index++;
	    }
		return null;
	}
	
	/**
	 * Linear search over all weeks; the first task with a matching id wins.
	 */
	public TodoTask getTaskWithId(long taskId) {
		Set<Entry<Integer, ArrayList<TodoTask>>> set = todos.entrySet();
	    Iterator<Entry<Integer, ArrayList<TodoTask>>> i = set.iterator();
	    while(i.hasNext()){
	           Map.Entry<Integer, ArrayList<TodoTask>> me = i.next();
	           Integer key = me.getKey();
	           ArrayList<TodoTask> tasks = this.todos.get(key);
	           for(int idx=0; idx < tasks.size(); idx++) {
	        	   TodoTask task = tasks.get(idx);
	        	   if(task.getTaskId() == taskId){
	        		   return task;
	        	   }
	           }
	    }
	    Log.v("TASK", "Returning due task as null. Input id: "+taskId);
		return null;
	}
	
	/**
	 * Returns the task just before the given id in the flattened week order, crossing week
	 * boundaries. Example: order A (week 3), B (week 7); the previous of B is A. The first task,
	 * or an id that is not present, gives null.
	 */
	public TodoTask getPreviousTask(long taskId) {
		Set<Entry<Integer, ArrayList<TodoTask>>> set = todos.entrySet();
	    Iterator<Entry<Integer, ArrayList<TodoTask>>> i = set.iterator();
	    TodoTask lastTask = null;
	    while(i.hasNext()){
	           Map.Entry<Integer, ArrayList<TodoTask>> me = i.next();
	           Integer key = me.getKey();
	           ArrayList<TodoTask> tasks = this.todos.get(key);
	           for(int idx=0; idx < tasks.size(); idx++) {
	        	   TodoTask task = tasks.get(idx);
	        	   if(task.getTaskId() == taskId && lastTask != null){
	        		   return lastTask;
	        	   }
	        	   lastTask = task;
	           }
	    }
	    Log.v("TASK", "Returning previous task as null. Input id: "+taskId);
		return null;
	}
	
	/**
	 * After the matching id is seen, the next task visited is returned, even if it sits in a later
	 * week. The last task, or an id that is not present, gives null.
	 */
	public TodoTask getNextTask(long taskId) {
		Set<Entry<Integer, ArrayList<TodoTask>>> set = todos.entrySet();
	    Iterator<Entry<Integer, ArrayList<TodoTask>>> i = set.iterator();
	    boolean id_found = false;
	    while(i.hasNext()){
	           Map.Entry<Integer, ArrayList<TodoTask>> me = i.next();
	           Integer key = me.getKey();
	           ArrayList<TodoTask> tasks = this.todos.get(key);
	           for(int idx=0; idx < tasks.size(); idx++) {
	        	   TodoTask task = tasks.get(idx);
	        	   if(task.getTaskId() == taskId){
	        		   id_found = true;
	        		   continue;
	        	   }
	        	   if(id_found){
	        		   return task;
	        	   }
	           }
	    }
	    Log.v("TASK", "Returning next task as null. Input id: "+taskId);
		return null;
	}
	
	public ArrayList<TodoTask> getAllTasks() {
		ArrayList<TodoTask> allTasks = new ArrayList<TodoTask>();
		Set<Entry<Integer, ArrayList<TodoTask>>> set = todos.entrySet();
	    Iterator<Entry<Integer, ArrayList<TodoTask>>> i = set.iterator();
	    while(i.hasNext()){
	           Map.Entry<Integer, ArrayList<TodoTask>> me = i.next();
	           Integer key = me.getKey();
	           ArrayList<TodoTask> tasks = this.todos.get(key);
	           for(int idx=0; idx < tasks.size(); idx++) {
	        	   TodoTask task = tasks.get(idx);
	        	   allTasks.add(task);
	           }
	    }
	    Log.v("TASK", "Total number of tasks "+allTasks.size());
		return allTasks;
	}
	
	/**
	 * Same flattening as getAllTasks, filtered by isDue.
	 */
	public ArrayList<TodoTask> getAllDueTasks() {
		ArrayList<TodoTask> allTasks = new ArrayList<TodoTask>();
		Set<Entry<Integer, ArrayList<TodoTask>>> set = todos.entrySet();
	    Iterator<Entry<Integer, ArrayList<TodoTask>>> i = set.iterator();
	    while(i.hasNext()){
	           Map.Entry<Integer, ArrayList<TodoTask>> me = i.next();
	           Integer key = me.getKey();
	           ArrayList<TodoTask> tasks = this.todos.get(key);
	           for(int idx=0; idx < tasks.size(); idx++) {
	        	   TodoTask task = tasks.get(idx);
	        	   if(task.isDue())
	        		   allTasks.add(task);
	           }
	    }
	    Log.v("TASK", "Total number of tasks "+allTasks.size());
		return allTasks;
	}
	
	/**
	 * The argument is a week number, not a group index. It returns the live list the map holds, or
	 * null for a week with no tasks.
	 */
	public ArrayList<TodoTask> getTasksForWeek(int weekNumber) {
		return this.todos.get(weekNumber);
	}
	
	/**
	 * Deletes the database row first and drops the in-memory task only when a row was removed. The
	 * calendar event is left untouched.
	 */
	public boolean deleteTaskById(long taskId) {
		SQLiteDatabase myDataBase = this.dbHelper.getDatabase();
		
		Log.v("DM", "taskid: "+taskId);
		int rows = myDataBase.delete("todo", "id="+taskId, null);
		Log.v("DM", "deleted rows: "+rows);
		if(rows > 0) {
			this.removeTask(taskId);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Removes the first task with the id and returns at once, so removing from the list inside the
	 * loop never goes on to iterate further. A week whose list becomes empty loses its key,
	 * recomputed from the task's date, so group counts and indices cover only weeks with tasks.
	 */
	private void removeTask(long taskId) {
		Set<Entry<Integer, ArrayList<TodoTask>>> set = todos.entrySet();
	    Iterator<Entry<Integer, ArrayList<TodoTask>>> i = set.iterator();
	    while(i.hasNext()){
	           Map.Entry<Integer, ArrayList<TodoTask>> me = i.next();
	           Integer key = me.getKey();
	           ArrayList<TodoTask> tasks = this.todos.get(key);
	           for(int idx=0; idx < tasks.size(); idx++) {
	        	   TodoTask task = tasks.get(idx);
	        	   if(task.getTaskId() == taskId) {
	        		   tasks.remove(task);
	        		   
	        		   if(tasks.size() == 0) {
	        			   int weekNumber = task.getWeekAsKeyBasedOnDate();
	        			   this.todos.remove(weekNumber);
	        		   }
	        		   
	        		   return;
	        	   }
	           }
	    }
	    Log.v("TASK", "Returning due task as null. Input id: "+taskId);
		return;
	}
	
	/**
	 * Appends one Contact per go_time_contacts row without clearing contacts first.
	 */
	public void readAllContacts() {
		Log.v("DB", "Reading all contacts...");
	    Cursor cursor = this.dbHelper.getDatabase().rawQuery("SELECT contact_name, phonebook_id, email_share, sms_share, email_address, mobile_number, use_contact FROM go_time_contacts", null);
	    if (cursor != null) {
	    	if(cursor.moveToFirst()) {
	    		do {  
	    			String name = cursor.getString(cursor.getColumnIndex("contact_name"));
	    			String contact_id = cursor.getString(cursor.getColumnIndex("phonebook_id"));
	    			String email = cursor.getString(cursor.getColumnIndex("email_address"));
	    			String mobile = cursor.getString(cursor.getColumnIndex("mobile_number"));
	    			
	    			int shareEmail = cursor.getInt(cursor.getColumnIndex("email_share"));
	    			int shareSMS = cursor.getInt(cursor.getColumnIndex("sms_share"));
	    			int useContact = cursor.getInt(cursor.getColumnIndex("use_contact"));
	    			
	    			boolean canShareEmail = false;
	    			if(shareEmail == 0)
	    				canShareEmail = false;
	    			else
	    				canShareEmail = true;
	    			
	    			boolean canShareSMS = false;
	    			if(shareSMS == 0)
	    				canShareSMS = false;
	    			else
	    				canShareSMS = true;
	    			
	    			boolean canUseContact = false;
	    			if(useContact == 0)
	    				canUseContact = false;
	    			else
	    				canUseContact = true;
	    			
	    			Log.v("DB", "New contact found. Name: "+name+" Email:"+email+" Mobile: "+mobile);
	    			Contact contact = new Contact(name, mobile, email, contact_id, canShareEmail, canShareSMS, canUseContact);
	    			this.contacts.add(contact);
	    		} while(cursor.moveToNext());
	    	}
	    	
	    	cursor.close();
	    }
	}	
	
	/**
	 * The contact is added to the list before the insert, so it stays in memory even when the
	 * insert fails.
	 */
	public void addNewContact(Contact contact) {
		this.contacts.add(contact);
		ContentValues cv = new ContentValues();
		cv.put("contact_name", contact.name);
		cv.put("phonebook_id", contact.contactId);
		cv.put("email_address", contact.email);
		cv.put("mobile_number", contact.mobileNumber);
		cv.put("email_share", contact.canShareEmail);
		cv.put("sms_share", contact.canShareSMS);
		cv.put("use_contact", contact.canUseContact);
		
		try {
			long rowId = this.dbHelper.getDatabase().insert("go_time_contacts", null, cv);
			if(rowId == -1){
				Log.v("DB", "Well, this is embarrassing, inserting new contact to the database failed. Name: "+contact.name);
			}
			else{
				Log.v("DB", "Successfully inserted a new record to the database...");
			}
		} 
		catch(Exception e) {
			FlurryAgent.onError("Exc-"+this.getClass().toString(), e.getMessage(), e.getClass().toString());
			Log.v("DB", "Exception encountered while inserting contact: "+e.getMessage());
		}
	}
		
	/**
	 * Updates only the three flags, matching rows by phonebook_id through a bound argument; name,
	 * email and number are not rewritten. Exceptions are only logged.
	 */
	public void editContact(Contact contact) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("email_share", contact.canShareEmail);
			cv.put("sms_share", contact.canShareSMS);
			cv.put("use_contact", contact.canUseContact);
			
			int rows = this.dbHelper.getDatabase().update("go_time_contacts", cv, "phonebook_id = ?", new String[] {contact.contactId});
			if(rows > 0){
				Log.v("DB", "Successfully edited contact.");
			}
			else{
				Log.v("DB", "Well, this is embarrassing, but something went wrong while editing a contact with name: "+contact.name);
			}
		} 
		catch(Exception e) {
			Log.v("DB", "Exception encountered while inserting contact: "+e.getMessage());
		}
	}
	
	
	/**
	 * The list entry is removed only when the database delete changed at least one row.
	 */
	public void deleteContact(Contact contact){
		try {
			int rows = this.dbHelper.getDatabase().delete("go_time_contacts", "phonebook_id = ?", new String[] {contact.contactId});
			if(rows > 0){
				Log.v("DB", "Successfully edited contact.");
				this.contacts.remove(contact);
			}
			else{
				Log.v("DB", "Well, this is embarrassing, but something went wrong while editing a contact with name: "+contact.name);
			}
		} 
		catch(Exception e) {
			FlurryAgent.onError("Exc-"+this.getClass().toString(), e.getMessage(), e.getClass().toString());
			Log.v("DB", "Exception encountered while deleting contact: "+e.getMessage());
		}
	}
	
	
	public int getContactsCount() {
		return this.contacts.size();
	}
	
	/**
	 * An index at or past the size gives null; a negative index reaches ArrayList.get and throws.
	 */
	public Contact getContactAtIndex(int index){
		return index < this.contacts.size() ? this.contacts.get(index) : null;
	}
	
	/**
	 * Builds one Week per week row, with id aliased to _id. answer_type "choices" maps to the
	 * choice type and any other value to custom. Options are loaded into the Week before it is
	 * added, so callers see complete weeks.
	 */
	private void readDataFromDatabase(SQLiteDatabase database) {
	
		Cursor cursor = database.rawQuery("SELECT id _id, question_text, question_text_babies, answer_type, answer_id, answer, photo_url, tip, tip_male, tip_babies FROM week", null);
	    if (cursor != null) {
	    	if(cursor.moveToFirst()) {
	    		do {  
	    			String question = cursor.getString(cursor.getColumnIndex("question_text"));
	    			String question_babies = cursor.getString(cursor.getColumnIndex("question_text_babies"));
	    			String answerType = cursor.getString(cursor.getColumnIndex("answer_type"));
	    			int id = cursor.getInt(cursor.getColumnIndex("_id"));
	    			int answer_id = cursor.getInt(cursor.getColumnIndex("answer_id"));
	    			String answer = cursor.getString(cursor.getColumnIndex("answer"));
	    			String photoUrl = cursor.getString(cursor.getColumnIndex("photo_url"));
	    			String tip = cursor.getString(cursor.getColumnIndex("tip"));
	    			String tip_male = cursor.getString(cursor.getColumnIndex("tip_male"));
	    			String tip_babies = cursor.getString(cursor.getColumnIndex("tip_babies"));
	    			
	    			Log.v("DB","Question["+id+"]: "+question);
	    			
	    			int _answerType = Week.ANSWER_TYPE_CUSTOM;
	    			if(answerType.equals("choices"))
	    				_answerType = Week.ANSWER_TYPE_CHOISE;

	    			Week week = new Week(id, tip, tip_male,tip_babies, question, question_babies, _answerType, photoUrl, answer, answer_id);
	    			this.findAnswersForWeek(week, database); //If answer type is of choice, we find those
	    			this.addWeek(week);
	    		} while(cursor.moveToNext());
	    	}
	    	
	    	cursor.close();
	    }
	}
	
	/**
	 * Custom weeks have no options. For choice weeks, the answer rows whose week_id equals the
	 * week number are added in query order.
	 */
	private void findAnswersForWeek(Week week, SQLiteDatabase database) {
		if(week.getAnswerType() == Week.ANSWER_TYPE_CUSTOM)
			return;
		
		Cursor cursor = database.rawQuery("SELECT id _id, option, option_babies FROM answer WHERE week_id = "+week.getWeekNumber(), null);
	    if (cursor != null) {
	    	if(cursor.moveToFirst()) {
	    		do {  
	    			int id = cursor.getInt(cursor.getColumnIndex("_id"));
	    			String optionText = cursor.getString(cursor.getColumnIndex("option"));
	    			String optionTextBabies = cursor.getString(cursor.getColumnIndex("option_babies"));
	    			
	    			Option option = new Option(id, optionText, optionTextBabies);
	    			week.addOption(option);
	    		} 
	    		while(cursor.moveToNext());
	    	}
	    	
	    	cursor.close();
	    }
	}
	
	public int weekCount() {
		return this.weeks.size();
	}
	
	/**
	 * No bounds check; an out-of-range index throws from ArrayList.get.
	 */
	public Week getWeekAtIndex(int index) {
		return this.weeks.get(index);
	}
	
	public void addWeek(Week week) {
		this.weeks.add(week);
	}
	
	/**
	 * This overload stores a chosen option id in answer_id, while the String overload below stores
	 * free text in answer. Both match the row by week number and return true only when a row
	 * changed.
	 */
	public boolean updateAnswerForWeek(int answerId, Week week){
		boolean updated = false;
		
		try {
			ContentValues cv = new ContentValues();
			cv.put("answer_id", answerId);
			int rows = this.dbHelper.getDatabase().update("week", cv, "id="+week.getWeekNumber(), null);
			if(rows > 0){
				updated = true;
				Log.v("DB", "Successfully updated answer.");
			}
			else{
				Log.v("DB", "Well, this is embarrassing, but something went wrong while updating the answer for week: "+week.getWeekNumber());
			}
		} 
		catch(Exception e) {
			FlurryAgent.onError("Exc-"+this.getClass().toString(), e.getMessage(), e.getClass().toString());
			Log.v("DB", "Exception encountered while updating answer: "+e.getMessage());
		}
		
		return updated;
	}
	
	public boolean updateAnswerForWeek(String answer, Week week){
		boolean updated = false;
		
		try {
			ContentValues cv = new ContentValues();
			cv.put("answer", answer);
			int rows = this.dbHelper.getDatabase().update("week", cv, "id="+week.getWeekNumber(), null);
			if(rows > 0){
				updated = true;
				Log.v("DB", "Successfully updated answer.");
			}
			else{
				Log.v("DB", "Well, this is embarrassing, but something went wrong while updating the answer for week: "+week.getWeekNumber());
			}
		} 
		catch(Exception e) {
			FlurryAgent.onError("Exc-"+this.getClass().toString(), e.getMessage(), e.getClass().toString());
			Log.v("DB", "Exception encountered while updating answer: "+e.getMessage());
		}
		
		return updated;
	}
	
	/**
	 * Stores the photo URL on the week row; false means no row matched or an exception was
	 * reported.
	 */
	public boolean updatePhotoURLForWeek(String url, Week week){
		boolean updated = false;
		
		try {
			ContentValues cv = new ContentValues();
			cv.put("photo_url", url);
			int rows = this.dbHelper.getDatabase().update("week", cv, "id="+week.getWeekNumber(), null);
			if(rows > 0){
				updated = true;
				Log.v("DB", "Successfully updated answer.");
			}
			else{
				Log.v("DB", "Well, this is embarrassing, but something went wrong while updating the answer for week: "+week.getWeekNumber());
			}
		} 
		catch(Exception e) {
			FlurryAgent.onError("Exc-"+this.getClass().toString(), e.getMessage(), e.getClass().toString());
			Log.v("DB", "Exception encountered while updating answer: "+e.getMessage());
		}
		
		return updated;
	}
	
	/**
	 * Returns the number of user rows; 0 means no user has been added yet.
	 */
	public int checkUserExist(){
		Cursor cursor = this.dbHelper.getDatabase().rawQuery("SELECT rowid _id FROM user", null);
		int rowCount = 0;
	    if (cursor != null) { 
	    	rowCount = cursor.getCount();
	    	cursor.close();
	    }
	    return rowCount;
	}
	
	public long addUser(String name, String date )
	{
		return this.insertUser(name, date, "user", this.dbHelper.getDatabase());
	}
	/**
	 * Only the user table gets values: the trimmed name and due date, one baby and blank partner
	 * and hospital fields. Any other table name inserts an empty row. The transaction is committed
	 * only when the rowid is above 0. A thrown SQLException is swallowed and -1 is returned.
	 */
	private long insertUser(String name, String date, String table, SQLiteDatabase db)
	{
		long sucess = -1;
		ContentValues args = new ContentValues();
		
		if(table.equalsIgnoreCase("user")){
			/* Send name and date for mother */
			args.put("name", name.trim());
			args.put("due_date", date.trim());
			
			/* Send blank for partner_name, baby_lastname, no_of_babies */
			args.put("partner_name", "");
			args.put("baby_lastname", "");
			args.put("no_of_babies", 1);
			
			/* Sent blank for hospital details */
			args.put("hospital_name", "");
			args.put("hospital_street", "");
			args.put("hospital_city", "");
			args.put("hospital_state", "");
			args.put("hospital_zipcode", "");
			args.put("hospital_phone", "");
		}
		
		try
		{
			db.beginTransaction();
			sucess = db.insert(table, null, args);
			if (sucess > 0)
			{
				db.setTransactionSuccessful();
			}
		}
		catch(SQLException e){
		}
		finally{
			db.endTransaction();
		}
		return sucess;
	}
	/**
	 * Only the first user row is read; it is appended to mombabies as one MomAndBaby. No row means
	 * nothing is added.
	 */
	public void getUserFromDatabase()
	{
		/* Get details of mother */
		Cursor cursor = this.dbHelper.getDatabase().rawQuery("SELECT name,due_date,partner_name,baby_lastname,no_of_babies FROM user", null);
	    if (cursor != null) {
	    	if(cursor.moveToFirst()) {
	    		
	    		String name = cursor.getString(cursor.getColumnIndex("name"));
	    		String dueDate = cursor.getString(cursor.getColumnIndex("due_date"));
	    		String partnerName = cursor.getString(cursor.getColumnIndex("partner_name"));
	    		String babyLastName = cursor.getString(cursor.getColumnIndex("baby_lastname"));
	    		int totalBaby = cursor.getInt(cursor.getColumnIndex("no_of_babies"));
	    		
	    		MomAndBaby momBaby = new MomAndBaby(name, dueDate, partnerName, babyLastName, totalBaby);
	    		this.addMomAndBaby(momBaby);
	    	}
	    	
	    	cursor.close();
	    }
	}
	
	/**
	 * The update has no WHERE clause, so every user row is rewritten. The transaction is committed
	 * when at least one row changed, and the changed row count is returned (-1 on a swallowed
	 * SQLException).
	 */
	public long updateUser(String name, String date, String partnerName, String babyLastName, int expectedBaby ){

		SQLiteDatabase db = this.dbHelper.getDatabase();
		long sucess = -1;
		ContentValues args = new ContentValues();
		
		args.put("name", name.trim());
		args.put("due_date", date.trim());
		args.put("partner_name", partnerName.trim());
		args.put("baby_lastname", babyLastName.trim());
		args.put("no_of_babies", expectedBaby );
		
		try
		{
			db.beginTransaction();
			sucess = db.update("user", args, null, null);
			if (sucess > 0)
			{
				db.setTransactionSuccessful();
				
			}
		}
		catch(SQLException e)
		{
			
		}
		finally{
			db.endTransaction();
		}
		return sucess;
		
	}
	
	/**
	 * Keeps baby rows up to and including the given rowid. Example: rowid 1 keeps the first row
	 * and deletes every later one.
	 */
	public void deleteAllBabies(int rowid){
		SQLiteDatabase db = this.dbHelper.getDatabase();
		db.execSQL("delete from baby where rowid > "+rowid);
	}

	/**
	 * Empties the given MomAndBaby's babies first, then adds one Baby per baby row.
	 */
	public void getAllBaby(MomAndBaby momBaby){
		 momBaby.removeAllBaby();
		
		Cursor cursor = this.dbHelper.getDatabase().rawQuery("SELECT * FROM baby", null);
	    if (cursor != null) {
	    	if(cursor.moveToFirst()) {
	    		do
	    		{
	    			String firstName = cursor.getString(cursor.getColumnIndex("firstname"));
		    		String gender = cursor.getString(cursor.getColumnIndex("gender"));
		    		
		    		Baby baby = new Baby(firstName, gender);
		    		momBaby.addBaby(baby);
	    		}while(cursor.moveToNext());
	    	}
	    	
	    	cursor.close();
	    }
	    
	    
		
	}
	
	/**
	 * The insert result is not returned; failures are swallowed and the transaction rolls back.
	 */
	public void insertBaby(final String firstName, final String gender){

		final SQLiteDatabase db = this.dbHelper.getDatabase();
		
		long sucess = -1;
		
		/* Insert details of baby */
		ContentValues args = new ContentValues();

		args.put("firstname", firstName.trim());
		args.put("gender", gender.trim());
		
		try
		{
			db.beginTransaction();
			sucess = db.insert("baby", null, args);
			if (sucess > 0)
			{
				db.setTransactionSuccessful();
			}
		}
		catch(SQLException e){
		}
		finally
		{
			db.endTransaction();
		}
	}
	
	public void addMomAndBaby(MomAndBaby momBaby){
		this.mombabies.add(momBaby);
	}
	
	/**
	 * Clears, reloads from the user table and returns index 0; with no user row, get(0) throws
	 * IndexOutOfBoundsException.
	 */
	public MomAndBaby getMom() {
		
		this.mombabies.removeAll(mombabies);
		this.getUserFromDatabase();
		return this.mombabies.get(0);
		
	}
	/**
	 * Hospital details live on the user row with rowid 1; nothing is written when that row is
	 * missing.
	 */
	public void saveHospitalInfo(String name, String street, String city, String state, String zipCode, String phone){
		long sucess = -1;
		SQLiteDatabase db = this.dbHelper.getDatabase();
		ContentValues args = new ContentValues();
		
		args.put("hospital_name", name.trim());
		args.put("hospital_street", street.trim());
		args.put("hospital_city", city.trim());
		args.put("hospital_state", state.trim());
		args.put("hospital_zipcode", zipCode.trim());
		args.put("hospital_phone", phone.trim());
			
		try
		{
			db.beginTransaction();
			sucess = db.update("user", args,"rowid=1", null);
			if (sucess > 0)
			{
				db.setTransactionSuccessful();;
			}
		}
		catch(SQLException e){
		}
		finally{
			db.endTransaction();
		}	
	}
	
	/**
	 * Clears and reloads the same list instance on each call, so a list a caller kept from an
	 * earlier call changes too.
	 */
	public ArrayList<Hospital> getHospitalInfo() {
		
		this.hospitalInfo.removeAll(hospitalInfo);
		this.getHospitalInfoFromDatabase();
		return hospitalInfo;
		
	}
	
	
	public void getHospitalInfoFromDatabase() {
		
		Cursor cursor = this.dbHelper.getDatabase().rawQuery("SELECT hospital_name, hospital_street, hospital_city, hospital_state, hospital_zipcode, hospital_phone FROM user where rowid=1", null);
	    if (cursor != null) {
	    	if(cursor.moveToFirst()) {
	    	
	    	String name = cursor.getString(cursor.getColumnIndex("hospital_name"));
	    	String street = cursor.getString(cursor.getColumnIndex("hospital_street"));
	    	String city = cursor.getString(cursor.getColumnIndex("hospital_city"));
	    	String state = cursor.getString(cursor.getColumnIndex("hospital_state"));
	    	String zipCode = cursor.getString(cursor.getColumnIndex("hospital_zipcode"));
	    	String phone = cursor.getString(cursor.getColumnIndex("hospital_phone"));

	    	// A hospital is listed only when its zip code is non-empty; insertUser stores a blank
	    	// zip code, so the list stays empty until hospital details with a zip code are saved.
	    	if (zipCode.length() > 0) {
	    		Hospital hospital = new Hospital(name, street, city, state, zipCode, phone); 
	    		this.hospitalInfo.add(0,hospital);
	    		}
	    	}
	    	cursor.close();
	    }
	}
	
	
	/**
	 * rowid 0 loads every doctor; any other value loads only that row. The shared doctorInfo list
	 * is cleared and returned, so earlier results are replaced.
	 */
	public ArrayList<DoctorList> getDoctorInfoList(int rowid) {
		this.doctorInfo.removeAll(doctorInfo);

		String whereCondition ="";
		if(rowid != 0)
		{
			whereCondition = " where rowid="+rowid;
		}
			
		SQLiteDatabase db = this.dbHelper.getDatabase();
		Cursor cursor = db.rawQuery("SELECT rowid, * FROM doctor"+whereCondition, null);
	    if (cursor != null) {
	    	if(cursor.moveToFirst()) {
	    		
	    		do
	    		{
	    			int id = cursor.getInt(cursor.getColumnIndex("rowid"));
		    		String firstName = cursor.getString(cursor.getColumnIndex("firstname"));
		    		String lastName = cursor.getString(cursor.getColumnIndex("lastname"));
		    		String phone = cursor.getString(cursor.getColumnIndex("mobile"));
		    		String street = cursor.getString(cursor.getColumnIndex("street"));
		    		String city = cursor.getString(cursor.getColumnIndex("city"));
		    		String state = cursor.getString(cursor.getColumnIndex("state"));
		    		String zipCode = cursor.getString(cursor.getColumnIndex("zipcode"));
		    		
		    		DoctorList newDoctor = new DoctorList(id, firstName, lastName, phone, street, city, state, zipCode);
					
		    		doctorInfo.add(newDoctor);
		    		
	    		}while(cursor.moveToNext());
	    		
	    		
	    	}
	    	cursor.close();
	    }
	    return doctorInfo;
	}
	
	/**
	 * Inserts a blank doctor row and appends a matching DoctorList carrying the new rowid. When
	 * insert returns -1, null is appended, and the transaction is still marked successful.
	 */
	public ArrayList<DoctorList> addDoctorInfo(){
		long sucess = -1;
		SQLiteDatabase db = this.dbHelper.getDatabase();
		DoctorList newDoctorAdd = null;
		/* Insert empty details of Doctor */
		ContentValues args = new ContentValues();
		
		args.put("firstname", "");
		args.put("lastname", "");
		args.put("mobile", "");
		args.put("street", "");
		args.put("city", "");
		args.put("state", "");
		args.put("zipcode", "");
		try{
			db.beginTransaction();
			sucess = db.insert("doctor", null, args);
			if (sucess > 0){
				newDoctorAdd = new DoctorList((int)sucess, "", "", "", "", "", "", "");
			}
			doctorInfo.add(newDoctorAdd);
			db.setTransactionSuccessful();
		}
		catch(SQLException e){
		}
		finally{
			db.endTransaction();
		}	
		return doctorInfo;
	}
	/**
	 * Rewrites every field of the doctor row with the given rowid, trimmed, and commits only when
	 * a row changed.
	 */
	public void saveDoctorInfo(int rowid,String fname, String lname, String mobile, String street, String city, String state, String zipCode){
		long sucess = -1;
		SQLiteDatabase db = this.dbHelper.getDatabase();
		ContentValues args = new ContentValues();
		
		args.put("firstname", fname.trim());
		args.put("lastname", lname.trim());
		args.put("mobile", mobile.trim());
		args.put("street", street.trim());
		args.put("city", city.trim());
		args.put("state", state.trim());
		args.put("zipcode", zipCode.trim());
		try{
			db.beginTransaction();
			sucess = db.update("doctor", args,"rowid="+rowid, null);
			if (sucess > 0){
				db.setTransactionSuccessful();;
			}
		}
		catch(SQLException e){
		}
		finally{
			db.endTransaction();
		}	
		
	}
	/**
	 * With more than two doctors the row is deleted; with two or fewer it is blanked in place.
	 * Example: totalDoctor 2 keeps the row with empty fields.
	 */
	public void deleteDoctorInfo(int totalDoctor, int rowid){
		SQLiteDatabase db = this.dbHelper.getDatabase();
		if(totalDoctor > 2){
			db.execSQL("delete from doctor where rowid ="+rowid);
		}
		else
		{
			saveDoctorInfo(rowid,"", "", "", "", "", "", "");
		}
	}
	
	
	
	/**
	 * Returns the highest doctor rowid, or 0 for an empty table, narrowed to int.
	 */
	public int lastInsertId()
	{
		SQLiteDatabase db = this.dbHelper.getDatabase();
		long last_row_id = 0;
		String query = "SELECT rowid from doctor order by ROWID DESC limit 1";
		Cursor c = db.rawQuery(query, null);
		if (c != null && c.moveToFirst()) {
		    last_row_id = c.getLong(0); 
		}
		c.close();
		return (int)last_row_id ;
	}
	
	
	/**
	 * The caller supplies the id. The text fields are trimmed, while photoUrl and previewPath are
	 * stored as given. A failed insert rolls back silently.
	 */
	public void insertBirthBabyDetails(long rowId, String fname, String time,String date,int length,int weightPound,int weightOunc, String desc, String photoUrl, String previewPath){
		long sucess = -1;
		SQLiteDatabase db = this.dbHelper.getDatabase();
		ContentValues args = new ContentValues();
		
		args.put("id", rowId);
		args.put("firstname", fname.trim());
		args.put("birth_time", time.trim());
		args.put("birth_date", date.trim());
		args.put("baby_length",length);
		args.put("weight_pound", weightPound);
		args.put("weight_ounc", weightOunc);
		args.put("description", desc.trim());
		args.put("photo_url", photoUrl);
		args.put("preview_url", previewPath);
		
		try{
			db.beginTransaction();
			sucess = db.insert("birth_announcements",null, args);
			if (sucess > 0){
				db.setTransactionSuccessful();
			}
		}
		catch(SQLException e){
		}
		finally{
			db.endTransaction();
		}	
		
	}
	
	/**
	 * Matches by rowid, while getBirthAnnouncements and removeBirthAnnouncement match on the id
	 * column.
	 */
	public void updateBirthBabyDetails(long rowid, String fname, String time, String date, int length, int weightPound,int weightOunc, String desc, String photoUrl, String previewPath){
		
		long sucess = -1;
		SQLiteDatabase db = this.dbHelper.getDatabase();
		ContentValues args = new ContentValues();
		
		args.put("firstname", fname.trim());
		args.put("birth_time", time.trim());
		args.put("birth_date", date.trim());
		args.put("baby_length",length);
		args.put("weight_pound", weightPound);
		args.put("weight_ounc", weightOunc);
		args.put("description", desc.trim());
		args.put("photo_url", photoUrl);
		args.put("preview_url", previewPath);
		
		try{
			db.beginTransaction();
			sucess = db.update("birth_announcements",args,"rowid="+rowid, null);
			if (sucess > 0){
				db.setTransactionSuccessful();
			}
		}
		catch(SQLException e){
		}
		finally{
			db.endTransaction();
		}	
			
	}
	
	/**
	 * id 0 loads every announcement; otherwise only rows with that id. The shared list is cleared
	 * and returned.
	 */
	public ArrayList<BirthAnnouncementData> getBirthAnnouncements(long id) {
		this.birthAnnouncements.removeAll(birthAnnouncements);
		
		String whereCondition = "";
		if(id != 0){
			whereCondition = " where id="+id;
		}
		
		String selectQuery = "SELECT  * FROM birth_announcements"+whereCondition;
		SQLiteDatabase db = this.dbHelper.getDatabase();
		
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do 
				{
					long ID = cursor.getLong(cursor.getColumnIndex("id")); 
					String firstName = cursor.getString(cursor.getColumnIndex("firstname")); 
					String time = cursor.getString(cursor.getColumnIndex("birth_time"));
					String date = cursor.getString(cursor.getColumnIndex("birth_date")); 
					int length = cursor.getInt(cursor.getColumnIndex("baby_length"));
					int weightPound = cursor.getInt(cursor.getColumnIndex("weight_pound"));
					int weightOunc = cursor.getInt(cursor.getColumnIndex("weight_ounc"));
					String desc = cursor.getString(cursor.getColumnIndex("description"));
					String photoUrl = cursor.getString(cursor.getColumnIndex("photo_url"));
					String previewPath = cursor.getString(cursor.getColumnIndex("preview_url"));
					
					BirthAnnouncementData babyDetails = new BirthAnnouncementData(ID, firstName, time, date, length, weightPound, weightOunc, desc, photoUrl, previewPath);
					birthAnnouncements.add(babyDetails);
				}
				while(cursor.moveToNext());
			}
			
			cursor.close();
		}
		return birthAnnouncements; 
	}
	
	public void removeBirthAnnouncement(long rowId){
		SQLiteDatabase db = this.dbHelper.getDatabase();
		db.execSQL("delete from birth_announcements where id = "+rowId);
	}
	
	
	/**
	 * Reads user row 1 and returns its due_date in dd.MM.yyyy form, or null when the row is
	 * missing. It also refreshes babyCount, motherName and babyGender, which is why other methods
	 * call it without using the result.
	 */
	public String getDueDateFromDatabase() {
		String dueDate = null;
		
		Cursor cursor = this.dbHelper.getDatabase().rawQuery("SELECT due_date,no_of_babies,name FROM user WHERE rowid=1", null);
	    if (cursor != null && cursor.moveToFirst()) {
	    	dueDate = cursor.getString(cursor.getColumnIndex("due_date"));
	    	babyCount = cursor.getInt(cursor.getColumnIndex("no_of_babies"));
	    	motherName = cursor.getString(cursor.getColumnIndex("name"));
	    	this.updateBabyGender();
	    }
	    cursor.close();
	    return dueDate;
	}
	
	/**
	 * Takes the gender of the first baby row. With no baby rows, babyGender keeps its previous
	 * value.
	 */
	private void updateBabyGender(){
		Cursor cursor = this.dbHelper.getDatabase().rawQuery("SELECT gender FROM baby", null);
	    if (cursor != null && cursor.moveToFirst()) {
	    	String gender = cursor.getString(cursor.getColumnIndex("gender"));
	    	this.babyGender = gender;
	    }
	    cursor.close();
	    
	    Log.v("GENDER", "Baby gender is: "+this.babyGender);
	}
	
	/**
	 * Converts the due date to yyyy-MM-dd, parses it and counts whole days from today's midnight
	 * to the due date's midnight, minus one. Example: a due date 10 days ahead gives 9. A due date
	 * today gives -1, which is clamped to 0. On any exception, dueDays keeps its previous value.
	 */
	public void calculateDueDays() {
		try {
			String jodaDueDateStr = EBDateUtils.getDateAsString(this.getDueDateFromDatabase(), "dd.MM.yyyy", "yyyy-MM-dd");
			DateTime jodaDueDate = DateTime.parse(jodaDueDateStr);
			DateTime today = DateTime.now();
			this.dueDays = Days.daysBetween(today.toDateMidnight(), jodaDueDate.toDateMidnight()).getDays() - 1;
			if(dueDays < 0)
				dueDays = 0;
		}
		catch(Exception ex){
			FlurryAgent.onError("Exc-"+this.getClass().toString(), ex.getMessage(), ex.getClass().toString());
			ex.printStackTrace();
		}
	}
	
	/**
	 * Clears and refills the public allBabyNames list with every baby's first name in row order.
	 */
	public void getAllBabyNames(){
		this.allBabyNames.removeAll(allBabyNames);
		Cursor cursor = this.dbHelper.getDatabase().rawQuery("SELECT firstname FROM baby", null);
	    if (cursor != null) {
	    	if(cursor.moveToFirst()) {
	    		do
	    		{
	    			String firstName = cursor.getString(cursor.getColumnIndex("firstname"));
					this.allBabyNames.add(firstName);
	    		}while(cursor.moveToNext());
	    	}
	    	
	    	cursor.close();
	    }
	}
	
	/**
	 * Inserts the timestamp id and the contraction time; contractioninterval stays at its default
	 * 0 until updatecontractiondata sets it. Returns the rowid, or -1.
	 */
	public long writeIntoDataBaseWithData(ContractionData data)
	{
		SQLiteDatabase myDataBase = this.dbHelper.getDatabase();
		long sucess = -1;
		ContentValues args = new ContentValues();
		args.put("contractionid", data.getId());
		args.put("contractiontime", data.getTime());
		try
		{
			myDataBase.beginTransaction();
			sucess = myDataBase.insert(CONTRACTION_TABLE, null, args);
			if (sucess > 0)
			{
				myDataBase.setTransactionSuccessful();
			}
		}
		catch(SQLException e)
		{
			
		}
		finally{
			myDataBase.endTransaction();
		}
		return sucess;
	}
	
	/**
	 * Sets only contractioninterval on the row whose contractionid equals the data's id, and
	 * returns the changed row count.
	 */
	private long updateDataBaseWithData(ContractionData data)
	{
		SQLiteDatabase myDataBase = this.dbHelper.getDatabase();
		long sucess = -1;
		ContentValues args = new ContentValues();
		args.put("contractioninterval", data.getInterval());
		try
		{
			myDataBase.beginTransaction();
			sucess = myDataBase.update(CONTRACTION_TABLE, args, "contractionid="+data.getId(), null);
			if (sucess > 0)
			{
				myDataBase.setTransactionSuccessful();
			}
		}
		catch(SQLException e)
		{
			
		}
		finally{
			myDataBase.endTransaction();
		}
		return sucess;
	}
	
	public long addcontractiondata(ContractionData data)
	{
		return writeIntoDataBaseWithData(data);
	}

	public long updatecontractiondata(ContractionData data)
	{
		return updateDataBaseWithData(data);
	}
	
	
	/**
	 * Deletes every contraction row and returns true only if at least one was deleted; an empty
	 * table gives false.
	 */
	public boolean ResetDataBase() {
		SQLiteDatabase myDataBase = this.dbHelper.getDatabase();
		int countdeleted = 0;
		try
		{
			myDataBase.beginTransaction();
			countdeleted = myDataBase.delete(CONTRACTION_TABLE, null, null);
			if (countdeleted > 0)
			{
				myDataBase.setTransactionSuccessful();
			}
		}
		catch(SQLException e)
		{
			
		}
		finally{
			myDataBase.endTransaction();						
		}
		return (countdeleted > 0) ? true : false;
		
	}
	
	
	/**
	 * Deletes rows whose contractionid is more than four hours before now. Example: at time T,
	 * rows with contractionid < T - 14,400,000 go. Returns whether any were deleted.
	 */
	private boolean DeleteDataOlderThanFourHours()
	{
		SQLiteDatabase myDataBase = this.dbHelper.getDatabase();
		int countdeleted = 0;
		StringBuilder strBldr = new StringBuilder();
	
		strBldr.append("contractionid < ?");
		try
		{
			myDataBase.beginTransaction();
			// four hours in milliseconds
			countdeleted = myDataBase.delete(CONTRACTION_TABLE, strBldr.toString(), new String[] {Long.toString(System.currentTimeMillis() - 14400000L)});
			if (countdeleted > 0)
			{
				myDataBase.setTransactionSuccessful();
			}
		}
		catch(SQLException e)
		{
			
		}
		finally{
			myDataBase.endTransaction();						
		}
		return (countdeleted > 0) ? true : false;
	}
	
	
	/**
	 * Prunes rows older than four hours first, then returns rows newer than the window for the
	 * given type. With ONE at time T, rows with contractionid > T - 3,600,000 are returned.
	 */
	public List<ContractionData> GetContractionsData(ContractionTimer.INTERVALTYPE type)
	{
		SQLiteDatabase myDataBase = this.dbHelper.getDatabase();
		// Pruning runs before the query, so even the FOUR window never sees rows older than four
		// hours.
		DeleteDataOlderThanFourHours();
		List<ContractionData> intervals = new ArrayList<ContractionData>();
		ContractionData data;
		Cursor cursor = null;
		
		long interval = 0;
		// Window lengths: half an hour, one hour, two hours, four hours
		switch(type)
		{
		// Each case sets the cut-off to now minus the window. An unmatched type leaves 0, so every
		// row with a positive contractionid is returned.
		case HALF:
			interval = System.currentTimeMillis() - 1800000L;
			break;
		case ONE:
			interval = System.currentTimeMillis() - 3600000L;
			break;
		case TWO:
			interval = System.currentTimeMillis() - 7200000L;
			break;
		case FOUR:
			interval = System.currentTimeMillis() - 14400000L;
			break;
		default:
			break;
		}
		try
		{
			// The read runs inside a transaction that is marked successful even when no rows
			// match.
			myDataBase.beginTransaction();
			cursor = myDataBase.query(CONTRACTION_TABLE, new String[] {"contractionid","contractiontime","contractioninterval"}, "contractionid > "+Long.toString(interval), null, null, null, null);
			if (cursor != null && cursor.getCount() > 0)
			{
				if (cursor.moveToFirst())
				{
					do {
						data = new ContractionData();
						// Columns are read by position, following the order of the projection
						// array above.
						data.setId(cursor.getLong(0));
						data.setTime(cursor.getLong(1));
						data.setInterval(cursor.getLong(2));
						intervals.add(data);
					} while (cursor.moveToNext());
				}
			}
			myDataBase.setTransactionSuccessful();
		}
		catch (SQLException e)
		{
			Log.d("Exception",e.getMessage().toString());
		}
		finally
		{
			// The cursor is closed here after the transaction ends, including when the query
			// threw.
			myDataBase.endTransaction();
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return intervals;
	}
}
