/*
 * Settings screen for calendar sync, run by one toggle whose check-change listener does all the
 * work. Turning it off stores sync as disabled at once. Turning it on first makes sure calendar
 * write permission is held, asking for it on Android 6 and later, then lists the device calendars.
 * Only when the user picks one does it store the choice, enable sync and export the tasks. Every
 * failure path, and cancelling the picker, unchecks the toggle, which re-enters the listener and
 * stores sync as off.
 */
package com.ralvirex.poland.eb.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract.Calendars;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.data.EBApplication;
import com.flurry.android.FlurryAgent;
import com.loopj.android.airbrake.AirbrakeNotifier;

/**
 * Calendar sync: turning it on asks for one of the phone's calendars and exports every task
 * there; turning it off stops syncing.
 */
public class SyncPreferencesActivity extends Activity implements CompoundButton.OnCheckedChangeListener
{
	/**
	 * Identifies the one permission request this screen makes, sent from onCheckedChanged.
	 */
	private static final int REQ_CODE_CALENDAR = 100;

	private EBApplication ebApp = null;
	private ToggleButton syncOnOff = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");

		getWindow().setGravity(Gravity.CENTER);
		// The window takes the full display, except that on tablets each side is capped at the
		// TABLET_ADJUSTED constant. A tablet display wider than TABLET_ADJUSTED_WIDTH gets exactly
		// that width, while a narrower one keeps its own.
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
		setContentView(R.layout.sync_preferences);

		ebApp = (EBApplication)getApplicationContext();

		// The stored state is shown before the listener is set, so opening the screen asks nothing.
		syncOnOff = (ToggleButton)findViewById(R.id.sync_on_off);
		syncOnOff.setChecked(ebApp.dataManager.isCalendarSyncEnabled());
		// The background is chosen from the checked state here and again in onCheckedChanged, so
		// the two drawables always track the toggle.
		syncOnOff.setBackgroundResource(syncOnOff.isChecked() ? R.drawable.btn_toggle_on : R.drawable.btn_toggle_off);
		syncOnOff.setOnCheckedChangeListener(this);
	}

	public void back(View v)
	{
		finish();
	}

	public void onCheckedChanged(CompoundButton button, boolean isChecked)
	{
		// The background follows every change, including the unchecks made in code by the failure
		// paths.
		syncOnOff.setBackgroundResource(isChecked ? R.drawable.btn_toggle_on : R.drawable.btn_toggle_off);

		// Unchecking only stores sync as disabled, whether the user or a failure path's
		// setChecked(false) caused it; the stored calendar id is left as it is.
		if (!isChecked)
		{
			ebApp.dataManager.setCalendarSync(false);
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)
		{
			// Only WRITE_CALENDAR is checked, but both calendar permissions are requested
			// together, and the toggle stays checked until the result arrives. Below Android 6
			// permissions are granted at install, so the picker opens directly.
			requestPermissions(new String[] { Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR }, REQ_CODE_CALENDAR);
		}
		else
		{
			chooseCalendar();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Succeeds only when both results came back and the second one, WRITE_CALENDAR by the
		// order requested, is granted. An empty array (an interrupted request) or a refusal shows
		// the error and unchecks the toggle, which in turn stores sync as off.
		if (grantResults.length == 2 && grantResults[1] == PackageManager.PERMISSION_GRANTED)
		{
			chooseCalendar();
		}
		else
		{
			Toast.makeText(this, getString(R.string.sorrycantaccal), Toast.LENGTH_SHORT).show();
			syncOnOff.setChecked(false);
		}
	}

	/**
	 * Lists the phone's calendars; the one chosen is stored and every task is exported to it.
	 * With no calendar, or when the calendars can't be read, sync stays off.
	 */
	private void chooseCalendar()
	{
		try
		{
			// Only id and display name are read. A missing permission, a null cursor or any read
			// error ends in the catch block.
			Cursor cursor = getContentResolver().query(Calendars.CONTENT_URI, new String[] { Calendars._ID, Calendars.CALENDAR_DISPLAY_NAME }, null, null, null);
			// Both arrays are sized from the row count and filled in cursor order, so names[i] is
			// the label shown for ids[i] and the dialog's which index maps straight back to the
			// id.
			final int[] ids = new int[cursor.getCount()];
			String[] names = new String[cursor.getCount()];
			for (int i = 0; cursor.moveToNext(); i++)
			{
				ids[i] = cursor.getInt(0);
				names[i] = cursor.getString(1);
			}
			cursor.close();

			// With zero calendars no dialog is shown, and unchecking the toggle stores sync as
			// off.
			if (ids.length == 0)
			{
				Toast.makeText(this, getString(R.string.sorrynocalavail), Toast.LENGTH_SHORT).show();
				syncOnOff.setChecked(false);
				return;
			}

			new AlertDialog.Builder(this).setTitle(R.string.selcaltoexp).setItems(names, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Log.v("CAL", "Calendar chosen: " + ids[which]);
					ebApp.dataManager.setCalendarId(ids[which]);
					ebApp.dataManager.setCalendarSync(true);
					ebApp.dataManager.setTodoDatesBasedOnDueDate();
					ebApp.dataManager.readTodosFromDB();
					ebApp.dataManager.addAllTaskstoCalendar();
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// Leaving the dialog without a choice (back key or a touch outside) unchecks
					// the toggle and so stores sync as off. Picking an item closes the dialog
					// without calling this.
					syncOnOff.setChecked(false);
				}
			}).show();
		}
		catch (Exception e)
		{
			// Any failure is reported to Flurry and logged, the can't-access message is shown, and
			// the toggle is unchecked.
			FlurryAgent.onError("Exc-" + getClass().toString(), e.getMessage(), e.getClass().toString());
			Log.v("CAL", "Can't read calendars. Reason: " + e.getMessage());
			Toast.makeText(this, getString(R.string.sorrycantaccal), Toast.LENGTH_SHORT).show();
			syncOnOff.setChecked(false);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// One analytics session spans onStart to onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
