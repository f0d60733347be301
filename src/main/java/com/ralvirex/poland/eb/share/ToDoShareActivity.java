/*
 * Builds the text and attachments that a share screen sends about to-do tasks, choosing content by
 * the "taskType" extra: "AllTasks", "AllDues", or anything else for the single task named by
 * "taskId". onCreate loads everything from ebApp.dataManager into fields before installing the
 * inner adapter: the list for the tag, a week key from the task's date or today, that week's
 * tasks, and the mom record. The adapter's callbacks then read those fields and two selection
 * flags that the share screen toggles through it. Mail and SMS are offered while Facebook and
 * Twitter report false, and onStart and onStop bracket a Flurry session.
 */
package com.ralvirex.poland.eb.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.data.EBApplication;
import com.ralvirex.poland.eb.data.MomAndBaby;
import com.ralvirex.poland.eb.data.TodoTask;
import com.ralvirex.poland.eb.utils.EBDateUtils;
import com.ralvirex.poland.eb.utils.StorageUtils;
import com.flurry.android.FlurryAgent;
import com.loopj.android.airbrake.AirbrakeNotifier;

import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class ToDoShareActivity extends ShareActivity {
	
	private EBApplication ebApp = null;
	/**
	 * Share mode read from the "taskType" extra; "AllTasks" and "AllDues" pick list modes, while
	 * null or any other value means the single task named by taskId.
	 */
	private String tag = null;
	private int currentWeek = 0;
	/**
	 * Size of currentWeeksTask, left at 0 when that lookup returns null; a positive value adds the
	 * this-week message in AllTasks mode.
	 */
	private int totalThisWeeksToDo = 0;
	private ArrayList<TodoTask> currentWeeksTask = null;
	/**
	 * Loaded only for the AllTasks and AllDues tags and stays null otherwise.
	 */
	private ArrayList<TodoTask> allTodos = null;
	private long taskId = -1;
	private MomAndBaby mom = null;
	/**
	 * Both flags start true, so each offered message begins selected and is included in the
	 * AllTasks mail body until the adapter clears it.
	 */
	private boolean showAllTaskMsg = true;
	private boolean showCurrentWeekTaskMsg = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");	
		ebApp = (EBApplication) getApplicationContext();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			tag = extras.getString("taskType");
			// getLong yields 0 when the key is absent from an existing bundle; with no extras at
			// all the id stays -1.
			taskId = extras.getLong("taskId");
		}
		if (tag != null && tag.equals("AllTasks")) {
			allTodos = ebApp.dataManager.getAllTasks();
		} else if (tag != null && tag.equals("AllDues")) {
			allTodos = ebApp.dataManager.getAllDueTasks();
		}
		
		// The week comes from the shared task's date, or from the current date when no task
		// matches taskId.
		TodoTask task = ebApp.dataManager.getTaskWithId(taskId);
		Date date = null;
		if (task == null) {
			date = new Date();
		} else {
			date = task.getDate();
		}
		// Can be -1 when the date parse fails, and the week lookup is then made with -1.
		currentWeek = getWeekAsKeyBasedOnDate(date);
		currentWeeksTask = ebApp.dataManager.getTasksForWeek(currentWeek);
		if (currentWeeksTask != null) {
			totalThisWeeksToDo = currentWeeksTask.size();
		}
		
		mom = ebApp.dataManager.getMom();
		// Installed last so the adapter's callbacks see every field loaded above.
		setAdapter(new ToDoShareAdapter());
	}
	
	/**
	 * Maps a date to a week key counted back from 40: the absolute day distance from the to-do
	 * base date is cut to whole weeks, subtracted from 40, and lowered by one more unless the
	 * result is 1 or less. Example: 70 days gives week 10, key 30, then 29; 273 days gives week
	 * 39, key 1, left at 1. Because of the absolute value, dates before and after the base date
	 * give the same key.
	 */
	public int getWeekAsKeyBasedOnDate(Date date) {
		int daysDiff = 0;
		int week = 0;
		int weekKey = 0;
		String todayDateStr = null;
		try {
			String dueDateStr = ebApp.dataManager.getTodoBaseDate();
			// A parse failure here or below is reported to Flurry and logged, and the method
			// returns -1.
			DateTime babyDueDate = DateTime.parse(dueDateStr);
			// Formatting to a day string and reparsing drops the time of day, so both ends are
			// compared at midnight.
			todayDateStr = EBDateUtils.getDateAsString(date, "yyyy-MM-dd");
			DateTime taskDueDate = DateTime.parse(todayDateStr);
			
			daysDiff = Days.daysBetween(babyDueDate.toDateMidnight(), taskDueDate.toDateMidnight()).getDays();
			daysDiff = Math.abs(daysDiff);
			week = (daysDiff/7);
			weekKey = (40 - week);
			if (weekKey > 1) {
				weekKey = weekKey - 1;
			}
		} catch (Exception e) {
			FlurryAgent.onError("Exc-" + this.getClass().toString(), e.getMessage(), e.getClass().toString());
			Log.v("DATE", "Exception inside getWeekAsKeyBasedOnTodayDate " + e.getMessage() +" Todays date: "+todayDateStr);
			weekKey = -1;
		}
		return weekKey;
	}
	
	/**
	 * AllTasks mail body: this week's titles and due dates when that message is selected and the
	 * week has tasks, then a header and each task's title, note and due date when the all-tasks
	 * message is selected, and always the closing line.
	 */
	public String getStringForAllTask() {

		StringBuffer description = new StringBuffer();
		
		if (showCurrentWeekTaskMsg && totalThisWeeksToDo > 0 && currentWeeksTask != null) {
			for (int j = 0; j < currentWeeksTask.size(); j++) {
				description.append("\n - " + currentWeeksTask.get(j).getTitle() + " \n\n");
				description.append(currentWeeksTask.get(j).getDueDate()+" \n\n");
			}
		}
		
		if (showAllTaskMsg) {
			// A fresh query into a local that hides the allTodos field.
			ArrayList<TodoTask> allTodos = ebApp.dataManager.getAllTasks();
			if (allTodos != null) {
				String name = mom.getMomName();
				String header = null;
				// A null, empty or whitespace-only name falls back to the generic list title.
				if (name != null && !name.trim().equals("")) {
					header = name+getString(R.string.sebtodolist);
				} else {
					header = getString(R.string.yfebtodolist);
				}
				description.append("\n"+header+":\n\n");
				for (int k = 0; k < allTodos.size(); k++) {
					description.append("\n - " + allTodos.get(k).getTitle() + " \n");
					description.append(allTodos.get(k).getNote()+" \n\n");
					description.append(allTodos.get(k).getDueDate()+" \n\n");
				}	
			}
		}
		description.append("\n\n\n "+getString(R.string.sentfebandroapp)+"\u00a8\n\n");
		return description.toString();
	}
	
	/**
	 * Appends the title of each due task fetched by index up to getDueTaskCount, then the footer;
	 * the selection flags are not consulted in this mode.
	 */
	public String getStringForDueTask() {
		StringBuffer description = new StringBuffer();
		description.append(getString(R.string.todoeweekdueitems)+":\n");
		int totalDueTask =  ebApp.dataManager.getDueTaskCount();
		for (int i = 0; i < totalDueTask; i++) {
			TodoTask toDoTask = ebApp.dataManager.getDueTaskAtIndex(i);
			description.append("\n - " + toDoTask.getTitle());
		}
		
		description.append("\n\n"+getString(R.string.ebispregnancyapp)+"\u00a8. "+getString(R.string.itletsharepregfact)+"\n\n");

		return description.toString();
	}
	
	/**
	 * Used when the tag is neither list mode; if no task matches taskId, only the footer is
	 * returned.
	 */
	public String getStringForIndividualTask() {
		StringBuffer description = new StringBuffer();
		TodoTask task =  ebApp.dataManager.getTaskWithId(taskId);
		if (task != null) {
			description.append(getString(R.string.todo)+" "+task.getDueDate()+" - "+task.getTitle());
			if (task.getNote() != null) {
				description.append("\n"+task.getNote());
			}
		}
		
		description.append("\n\n"+getString(R.string.ebispregnancyapp)+"\u00a8. "+getString(R.string.itletsharepregfact)+"\n\n");
		
		return description.toString();

	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	/**
	 * Answers the share screen's callbacks from the activity's fields, branching on tag in every
	 * content method.
	 */
	private class ToDoShareAdapter extends EBShareAdapter {
		@Override
		public int getMessageCount() {
			// AllTasks offers two messages only when the current week has tasks; every other case
			// offers one.
			int count = 1;
			
			if (tag != null && tag.equals("AllTasks")) {
				if (totalThisWeeksToDo > 0) {
					count = 2;
				}
			} else if (tag != null && tag.equals("AllDues")) {
			}
			return count;
		}

		@Override
		public String getMessageAtIndex(int index) {
			String msg = null;
			if (tag != null && tag.equals("AllTasks")) {
				// Index 0 is the this-week message only when it exists; otherwise any index maps
				// to the all-tasks message.
				if (totalThisWeeksToDo > 0 && index == 0) {
					msg = getString(R.string.thisweekstodos);
				} else {
					msg = getString(R.string.alltodos);
				}
			} else if (tag != null && tag.equals("AllDues")) {
				msg = getString(R.string.todoeweekdueitems);
			} else {
				msg = getString(R.string.thisweekstodos);
			}
			
			return msg;
		}

		@Override
		public boolean canDefaultSelectMessageAtIndex(int index) {
			boolean selected = true;
			
			// Reports the current flag so a message deselected earlier stays deselected; other
			// modes always default to selected.
			if (tag != null && tag.equals("AllTasks")) {
				if (totalThisWeeksToDo > 0) {
					if (index == 0) {
						selected = showCurrentWeekTaskMsg;
					} else if (index == 1) {
						selected = showAllTaskMsg;
					}
				}
			} else if (tag != null && tag.equals("AllDues")) {
			}
			
			return selected;
		}

		@Override
		public void setMessageSelectionAtIndex(int index, boolean value) {

			if (tag != null && tag.equals("AllTasks")) {
				// Mirrors getMessageAtIndex: index 0 toggles the this-week flag when that message
				// is shown, any other index toggles the all-tasks flag, and other modes ignore
				// selection.
				if (totalThisWeeksToDo > 0 && index == 0) {
					showCurrentWeekTaskMsg = value;
				} else {
					showAllTaskMsg = value;
				}
			} else if (tag != null && tag.equals("AllDues")) {
			}
		}
		
		//Email
		@Override
		public boolean canShareWithMail() {
			return true;
		}

		@Override
		public String[] getAddressOfReceivers() {
			return null;
		}

		@Override
		public String[] getAddressOfCCs() {
			return null;
		}

		@Override
		public String[] getAddressOfBCCs() {
			return null;
		}

		@Override
		public String getMailSubject() {
			String subject = null;
			// The AllTasks subject uses the same name rule as the mail header; both other cases
			// share one subject string.
			if (tag != null && (tag.equals("AllTasks"))) {
				
				String name = mom.getMomName();

				if (name != null && !name.trim().equals("")) {
					subject = name+getString(R.string.sebtodolist);
				} else {
					subject = getString(R.string.yfebtodolist);
				}
				
			} else if (tag != null && (tag.equals("AllDues"))) {
				subject = getString(R.string.updateabmbabame);
			} else {
				subject = getString(R.string.updateabmbabame);
			}
			return subject;
		}

		@Override
		public String getMailMessageAsText() {
			if (tag != null && tag.equals("AllTasks")) {
				return getStringForAllTask();
			} else if (tag != null && tag.equals("AllDues")) {
				return getStringForDueTask();
			} else {
				return getStringForIndividualTask();
			}
		}

		@Override
		public String getMailMessageAsHtml() {
			return null;
		}

		@Override
		public ArrayList<String> getMailImageUrl() {
			ArrayList<String> paths = null;
			// List modes attach no images; single-task mode checks a PNG path named after each
			// task of the current week and adds only non-blank paths.
			if ((tag != null && tag.equals("AllTasks")) || (tag != null && tag.equals("AllDues"))) {
				paths = null;
			} else {
				paths = new ArrayList<String>();
				if (currentWeeksTask != null) {
					Log.v("SHARE", "Total todos: "+currentWeeksTask.size());
					TodoTask task = null;
					for (int i = 0; i < currentWeeksTask.size(); i++) {
						task = currentWeeksTask.get(i);
						String filePath = StorageUtils.getPathForInternalStoragePrivateFile(ToDoShareActivity.this, "taskId_"+task.getTaskId()+".png");
						Log.v("SHAREDC", "dc todo task image: "+filePath);
						if (filePath != null && !filePath.trim().equals("")) {
							paths.add(filePath);
							Log.v("SHARE", "Attaching todo task image: "+filePath);
						}
					}
				}
			}
			return paths;
		}

		//SMS
		@Override
		public boolean canShareWithSMS() {
			// SMS is offered only when the finished text, footer included, is 138 characters or
			// fewer; the message is built in full for this check.
			return getSMSMessage().length() <= 138 ? true : false;
		}

		@Override
		public String getSMSMessage() {
			StringBuffer description = new StringBuffer();
			// List modes append one entry per task in allTodos, which is loaded only for these two
			// tags in onCreate.
			if (tag != null && (tag.equals("AllTasks") || tag.equals("AllDues"))) {
				int count = allTodos.size();
				TodoTask task = null;
				for (int i = 0; i < count; i++) {
					task = allTodos.get(i);
					if (task != null) {
						task.getDate();
						String readableDate = task.getDueDate();
						
						description.append(getString(R.string.todo)+" "+readableDate+" - "+task.getTitle());
						if (task.getNote() != null) {
							description.append("\n"+task.getNote());
						}
					}
				}
			} else {
				// Same lookup by taskId as the single-task mail body, so both channels share the
				// same task.
				TodoTask task =  ebApp.dataManager.getTaskWithId(taskId);
				if (task != null) {
					task.getDate();
					String readableDate = task.getDueDate();
					
					description.append(getString(R.string.todo)+" "+readableDate+" - "+task.getTitle());
					if (task.getNote() != null) {
						description.append("\n"+task.getNote());
					}
				}
			}
			
			description.append("\n\n"+getString(R.string.viaebbyenfamil)+"\u00a8");
			
			return description.toString();

		}

		//Facebook
		@Override
		public boolean canShareWithFacebook() {
			return false;
		}

		@Override
		public void fbUsed() {
		}
		
		@Override
		public String getFBPostMessage() {
			return null;
		}

		@Override
		public String getFBPostName() {
			return null;
		}

		@Override
		public String getFBPostLink() {
			return null;
		}

		@Override
		public String getFBPostCaption() {
			return null;
		}

		@Override
		public String getFBPostImageUrl() {
			return null;
		}

		@Override
		public String getFBPostDescription() {
			return null;
		}
		
		@Override
		public ArrayList<Bitmap> getPostPhotos() {
			return null;
		}
		
		/**
		 * Posts counted since the last reset, so shouldPostNewMessage answers true once and false
		 * afterward until reset clears it.
		 */
		private int postCount = 0;
		
		@Override
		public boolean shouldPostNewMessage() {
			if (postCount == 0) {
				postCount++;
				return true;
			}
			return false;
		}

		@Override
		public void reset() {
			postCount = 0;
		}
		

		//Twitter
		@Override
		public boolean canShareWithTwitter() {
			return false;
		}

		@Override
		public String getTwitterPostMessage() {
			return null;
		}

		@Override
		public void twitterUsed() {
			
		}

		@Override
		public String getTwitterCallbackHost() {
			// Fixed host string returned even though canShareWithTwitter reports false.
			return "callback-todo";
		}

		@Override
		public void smsUsed() {
			
		}

	}
}
