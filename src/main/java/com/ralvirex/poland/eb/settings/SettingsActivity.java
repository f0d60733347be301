/*
 * Builds the settings screen as a grouped table whose content comes from a list of SettingsSection
 * groups. onCreate fills that list and then registers the activity as the table's adapter, so
 * section counts, header titles and rows are all read from it. Selecting a row starts the screen
 * matching its section and row index. Pressing back may first raise a survey invitation, depending
 * on the launch count and a stored next-survey time. The window is centered and capped to fixed
 * dimensions on tablets before the layout is set.
 */
package com.ralvirex.poland.eb.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.controls.GroupedTable;
import com.ralvirex.poland.eb.controls.GroupedTableAdapter;
import com.ralvirex.poland.eb.controls.GroupedTableRow;
import com.ralvirex.poland.eb.controls.GroupedTableSection;
import com.ralvirex.poland.eb.data.EBApplication;
import com.ralvirex.poland.eb.data.Hospital;
import com.ralvirex.poland.eb.gotimetool.HospitalInfo;
import com.ralvirex.poland.eb.gotimetool.HospitalInfoView;
import com.ralvirex.poland.eb.utils.ResourceUtils;
import com.flurry.android.FlurryAgent;
import com.fsr.tracker.app.TrackingContext;
import com.loopj.android.airbrake.AirbrakeNotifier;

import java.util.ArrayList;

public class SettingsActivity extends Activity implements GroupedTableAdapter
{
	EBApplication ebApp;
	private GroupedTable table = null;
	/**
	 * The order of sections and rows here fixes the indexes that rowSelected switches on, so
	 * reordering rows in generateSettings must be mirrored there.
	 */
	private ArrayList<SettingsSection> sections = null;
	/**
	 * Holds the next survey time under "nextsurveydate" in milliseconds; a missing key reads as 0,
	 * which is always in the past.
	 */
	private SharedPreferences prefslaunchdata = null;
	LinearLayout layoutsettings;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");
	    
		getWindow().setGravity(Gravity.CENTER);
		int width = getResources().getDisplayMetrics().widthPixels;
	    int height = getResources().getDisplayMetrics().heightPixels;
	    if(EBApplication.IsTablet()){
	    	if(width > EBApplication.TABLET_ADJUSTED_WIDTH)
	    		width = EBApplication.TABLET_ADJUSTED_WIDTH;
	    	if(height > EBApplication.TABLET_ADJUSTED_HEIGHT)
	    		height = EBApplication.TABLET_ADJUSTED_HEIGHT;
	    }
	    
	    getWindow().setLayout(width, height);
		setContentView(R.layout.settings);
		
		// This file holds the next survey date.
		prefslaunchdata = getSharedPreferences("launchdata", MODE_PRIVATE);
		
		ebApp = (EBApplication)getApplicationContext();
		
		// Created before generateSettings, which appends to it.
		sections = new ArrayList<SettingsSection>();
		
		// setup settings
		generateSettings();
		
		// The adapter is set only after generateSettings, so the list is complete whenever the
		// table asks for it.
		table = (GroupedTable)this.findViewById(R.id.settings_table);
      	
		// store ourselves as the Adapter for our table
		table.setAdapter(this);
		layoutsettings=(LinearLayout)findViewById(R.id.layoutsettings);
		// Uses the width computed above, which on tablets is already capped, to pick the
		// background drawable.
		layoutsettings.setBackgroundResource(ResourceUtils.getResourceByResolution(this,R.drawable.bg,width)); 		
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Every branch below reassigns result, so this initial value is never returned unchanged.
		boolean result = true;
		
		  if (keyCode == KeyEvent.KEYCODE_BACK) {
		    Log.d(getClass().getName(), "back button pressed");

		   // if the survey hasn't been completed, trigger the invitation on the third launch, or on later launches once the next survey date has passed
		   if (TrackingContext.Instance().getState().isSurveyCompleted()== false){
		  	
		  	 
		   // The third launch triggers the first invitation once, until it stores the next date.
		   if ((TrackingContext.Instance().getState().getLaunchCount() == 3) && (prefslaunchdata.getLong("nextsurveydate", 0) < System.currentTimeMillis()))
		   {
				 // Runs when the launch count is exactly 3 and the stored time has passed; the
				 // else branch repeats the same steps for counts above 3, so together they cover
				 // counts of 3 or more.
				 SharedPreferences.Editor editor = prefslaunchdata.edit();
				 // next survey in 90 days
				 long nextSurveyDayInMillis = System.currentTimeMillis() + 7776000000L;
				 // 90 × 24 × 60 × 60 × 1000 = 7,776,000,000 ms, so a second back press within that
				 // window falls through to the default handling.
				 editor.putLong("nextsurveydate", nextSurveyDayInMillis);
				 editor.commit();
				 TrackingContext.Instance().triggerInvitation("DefaultMeasure");
				 // Returning true consumes the back press, so the screen stays open while the
				 // invitation shows.
				 result = true;
		   }
		   else
		   {
			   if ((TrackingContext.Instance().getState().getLaunchCount() > 3) && (prefslaunchdata.getLong("nextsurveydate", 0) < System.currentTimeMillis()))
			   {
				   SharedPreferences.Editor editor = prefslaunchdata.edit();
					 long nextSurveyDayInMillis = System.currentTimeMillis() + 7776000000L;
					 editor.putLong("nextsurveydate", nextSurveyDayInMillis);
					 editor.commit();
					 TrackingContext.Instance().triggerInvitation("DefaultMeasure");
					 result = true;
			   }
			   else
			   {
					// Default handling of back, which finishes the activity.
					result = super.onKeyDown(keyCode, event);
			   }
		   }
		   }
		   else
		   {
				result = super.onKeyDown(keyCode, event);
		   }
		  }
		  else
		  {
			  result = super.onKeyDown(keyCode, event);
		  }
		  
		  return result;
	}
	
	private void generateSettings()
	{
		// The empty title leaves the first group without header text.
		SettingsSection s1 = new SettingsSection("");
		s1.addRowTitle(getString(R.string.todolist));
		sections.add(s1);
		
		SettingsSection s2 = new SettingsSection(getString(R.string.mombabyinfo));
		s2.addRowTitle(getString(R.string.aboutmomababy));
		sections.add(s2);
		
		SettingsSection s3 = new SettingsSection(getString(R.string.gotimeinfo));
		s3.addRowTitle(getString(R.string.contacts));
		s3.addRowTitle(getString(R.string.doctorinfo));
		s3.addRowTitle(getString(R.string.hospitalinfo));
		sections.add(s3);
		
		SettingsSection s4 = new SettingsSection(getString(R.string.syncpref));
		s4.addRowTitle(getString(R.string.syncmobilecal));
	    sections.add(s4);
	}
	
	/**
	 * These adapter callbacks read straight from sections, so section and row indexes must be
	 * within range.
	 */
	public int sectionCount(GroupedTable table) { return sections.size(); }
	
	public int rowCountInSection(GroupedTable table, int section) { return sections.get(section).countOfRows(); }
	
	public String headerTitleForSection(GroupedTable table, int section) { return sections.get(section).getTitle(); }
	
	public TableRow rowForSection(GroupedTable table, int section, int row)
	{
		// A new row is inflated on every call; setTitle works because SettingsRow finds its title
		// view when inflation finishes.
		SettingsRow t = (SettingsRow)View.inflate(this, R.layout.settings_row, null);
		String title = sections.get(section).getRowTitle(row);
		t.setTitle(title);
		
		return t;
	}
	
	public GroupedTableSection sectionAtIndex(GroupedTable table, int section)
	{
		// Every section gets the same inflated view regardless of index; its title comes from
		// headerTitleForSection.
		return (GroupedTableSection)View.inflate(this, R.layout.settings_table_section, null);
	}
	
	public void deleteRow(GroupedTable table, GroupedTableRow row)
	{}
	
	public void rowSelected(GroupedTable table, GroupedTableRow row)
	{
		Log.v("MISC", "You selected Section: " + row.sectionIndex + " Row: " + row.rowIndex);

		if (row.sectionIndex == 0)
		{
			//Todo list
			if (row.rowIndex == 0)
			{
				Log.v("ACTION", "Showing todo");
				// Started by action string rather than by class, so the target is resolved by the
				// system.
				Intent intent = new Intent("com.ralvirex.poland.eb.todo.todolist");
				startActivity(intent);
			}
		}
		else if (row.sectionIndex == 1)
		{
			//About mom and baby
			if (row.rowIndex == 0)
			{
				
				Intent i =new Intent(this,AboutMomAndBaby.class);
				startActivity(i);	
			}
			
		}
		
		else if (row.sectionIndex == 2)
		{
			//gotime info
			if (row.rowIndex == 0)
			{
				Intent intent = new Intent("com.ralvirex.poland.eb.contacts.gotimecontacts");
				startActivity(intent);
			}
			else if(row.rowIndex == 1){
										
				Intent intent = new Intent(this, DoctorInfoList.class);
				startActivity(intent);	
				
			}
			else if (row.rowIndex == 2)
			{
				// Opens HospitalInfoView when at least one hospital is stored, otherwise
				// HospitalInfo.
				ArrayList<Hospital> hospitalList = ebApp.dataManager.getHospitalInfo();
				
				if (hospitalList.size() > 0)
				{ 
					Intent intent = new Intent(this, HospitalInfoView.class);
					startActivity(intent);
				} 
				else 
				{
					Intent intent = new Intent(this, HospitalInfo.class);
					startActivity(intent);
				}
			}
		}		
		
		else if (row.sectionIndex == 3)
		{
			//Sync mobile and calendar
			if (row.rowIndex == 0)
			{
				Intent i =new Intent(this,SyncPreferencesActivity.class);
				startActivity(i);
			}			
		}		
		
	}

	
	public void back(View view) {
		
		finish();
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
	
	@Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, including each return from a screen opened here, not only the
        // first display.
        FlurryAgent.logEvent("Usage of More Screen");
    }

	
}
