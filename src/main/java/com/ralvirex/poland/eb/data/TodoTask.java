/*
 * A to-do item whose due date is kept as a yyyy-MM-dd string next to the baby's due date it was
 * built from. getDate and isDue parse the string on each call, and getWeekAsKeyBasedOnDate uses
 * both dates to file the task under a pregnancy week. Parse failures are reported to Flurry and
 * logged instead of thrown, so callers get null, false or week 1 instead.
 */
package com.ralvirex.poland.eb.data;

import android.util.Log;

import com.ralvirex.poland.eb.utils.EBDateUtils;
import com.flurry.android.FlurryAgent;

import java.text.ParseException;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class TodoTask {
	
	private long taskId = -1;
	private String title = null;
	private String note = null;
	private String eventUrl = null;
	private String dueDate = null;
	private boolean completed = false;
	private String babyDueDate = null;
	/**
	 * Only read back through isBundled; no setter changes it after construction.
	 */
	private boolean bundled = false;
	
	public TodoTask(long _taskId, String _title, String _note, String _eventUrl, String _dueDate, boolean _completed, String _baseDate, boolean _bundled)
	{
		this.taskId = _taskId;
		this.title = _title;
		this.note = _note;
		this.eventUrl = _eventUrl;
		this.dueDate = _dueDate;
		this.completed = _completed;
		this.babyDueDate = _baseDate;
		this.bundled = _bundled;
	}
	
	/* Title */
	public void setTitle(String _title) {
		this.title = _title;
	}
	
	/* Note */
	public void setNote(String _note) {
		this.note = _note;
	}
	
	/* Url */
	public void setEventUrl(String _url) {
		this.eventUrl = _url;
	}
	
	/* Date */
	public void setDate(String _date) {
		this.dueDate = _date;
	}
	
	/* Completion */
	public void setCompleted(boolean value) {
		this.completed = value;
	}
	/* Functions */
	public String getTitle() {
		return this.title;
	}
	
	public String getNote() {
		return this.note;
	}
	
	public String getEventUrl() {
		return this.eventUrl;
	}
	
	public String getDueDate() {
		return this.dueDate;
	}
	
	/**
	 * Returns null when the stored string does not match yyyy-MM-dd, because the ParseException is
	 * only reported and logged.
	 */
	public Date getDate() {
		Date date = null;
		
		try {
			date = EBDateUtils.getDateFromString(this.dueDate, "yyyy-MM-dd");
		} catch (ParseException e) {
			FlurryAgent.onError("Exc-" + getClass().toString(), e.getMessage(), e.getClass().toString());
			Log.v("DATE", "Error while paring due date of TodoTask. Reason:" + e.getMessage());
		}
		
		return date;
	}
	
	public boolean isCompleted() {
		return this.completed;
	}
	
	/**
	 * A completed task is never due. Otherwise it is due once its parsed date lies before the
	 * current moment; a date string that fails to parse leaves it not due.
	 */
	public boolean isDue() {
		boolean due = false;
		
		if(!completed) {
		
			try {
				Date taskDate = EBDateUtils.getDateFromString(this.dueDate, "yyyy-MM-dd");
				Date today = new Date();
				
				if(taskDate.before(today) && !taskDate.after(today))
					due = true;
			} catch (ParseException e) {
				FlurryAgent.onError("Exc-" + getClass().toString(), e.getMessage(), e.getClass().toString());
				Log.v("DATE", "Error on paring date while deciding due date. Reason:" + e.getMessage());
			}
		}
		
		return due;
	}
	
	public boolean isBundled() {
		return this.bundled;
	}
	
	/**
	 * Returns the week as key against each task depending upon its due date from baby due date.
	 * @return
	 */
	public int getWeekAsKeyBasedOnDate() {
		// Week 1 is the fallback both for unparsable dates and for keys that would fall below 1.
		int keyWeek = 1;
		
		try {
			// DateTime.parse expects ISO 8601 text, so both strings must be in that form; any
			// failure goes to the catch block, which sets week 1.
			DateTime _babyDueDate = DateTime.parse(babyDueDate);
			DateTime _taskDueDate = DateTime.parse(dueDate);
			
			// getting the absolute difference in number of days
			int daysDiff = Math.abs(Days.daysBetween(_babyDueDate.toDateMidnight(), _taskDueDate.toDateMidnight()).getDays());
			
			// getting the absolute difference in number of weeks based on days difference
			int week = (daysDiff / 7);
			
			// count back from week 40; one more week is taken off below
			keyWeek = 40 - week;
			
			// one week less, but the key never goes below 1
			if(keyWeek > 1) {
				// Worked examples: 20 days apart gives week 2, 40 - 2 = 38, lowered to 37; 273
				// days gives week 39 and a key of 1, left as it is; 280 days gives 0, raised to 1.
				// Because the difference is absolute, a task the same distance before or after the
				// baby's due date gets the same key.
				keyWeek--;
			} else if(keyWeek < 1) {
				keyWeek = 1;
			}
			
			Log.v("DATE", "Week Key: baby due date: " + babyDueDate + " task due date: " + dueDate + " days diff: " + daysDiff + " week: " + week + " (40-week): " + keyWeek );
			
		} catch(Exception ex) {
			FlurryAgent.onError("Exc-" + getClass().toString(), ex.getMessage(), ex.getClass().toString());
			Log.v("DATE", "Error inside getWeekAsKeyBasedOnDate. Baby Due Date: " + babyDueDate + " Task Due Date: " + dueDate + " Reason:" + ex.getMessage());
			keyWeek = 1;
		}
		
		return keyWeek;
	}
	
	@Override
	public String toString() {
		return "Title: " + title + " Date: " + dueDate + " BabydueDate: " + babyDueDate;
	}

	public long getTaskId() {
		// Every call writes a log line with the id, so frequent lookups produce one line each.
		Log.v("TASKID", "TodoTask getid: " + this.taskId);
		return this.taskId;
	}
}
