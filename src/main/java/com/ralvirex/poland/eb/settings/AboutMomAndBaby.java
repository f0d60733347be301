/*
 * Serves both the first run and later edits. populateMomAndBaby fills the fields from DataManager
 * when a user row exists, and the baby count comes back from NumberPicker and resizes the rows
 * through showBabies. The due date comes from a DatePickerDialog, and saveMomAndBaby writes
 * everything back. babyCount and the number of child rows in babyList must stay equal, since
 * saving reads one row per baby.
 */
package com.ralvirex.poland.eb.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvirex.poland.eb.NumberPicker;
import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.data.EBApplication;
import com.ralvirex.poland.eb.data.MomAndBaby;
import com.ralvirex.poland.eb.gotimetool.GoTimeTools;
import com.flurry.android.FlurryAgent;
import com.loopj.android.airbrake.AirbrakeNotifier;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Form for the mother's and the babies' details: the user row and one baby row per baby.
 */
public class AboutMomAndBaby extends Activity implements View.OnClickListener {

	static final int NUMBER_PICKER = 1;

	EBApplication ebApp;
	EditText momName;
	EditText partnerName;
	EditText babyLastName;
	TextView dueDate;
	TextView totalBaby;
	LinearLayout babyList;
	int babyCount = 1;
	/**
	 * The due date is shown and stored in this day.month.year text form, and showDatePicker parses
	 * the shown text back with it.
	 */
	DateTimeFormatter formatter = DateTimeFormat.forPattern("dd.MM.yyyy");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");
		getWindow().setGravity(Gravity.CENTER);

		// Phones get the full display size; on a tablet each side is capped at its TABLET_ADJUSTED
		// value.
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;

		if (EBApplication.IsTablet()) {
			if (width > EBApplication.TABLET_ADJUSTED_WIDTH)
				width = EBApplication.TABLET_ADJUSTED_WIDTH;
			if (height > EBApplication.TABLET_ADJUSTED_HEIGHT)
				height = EBApplication.TABLET_ADJUSTED_HEIGHT;
		}

		getWindow().setLayout(width, height);

		setContentView(R.layout.about_mom_and_baby);
		ebApp = (EBApplication) getApplicationContext();
		momName = (EditText) findViewById(R.id.editText1);
		dueDate = (TextView) findViewById(R.id.dateValue);
		partnerName = (EditText) findViewById(R.id.editText2);
		babyLastName = (EditText) findViewById(R.id.editText3);
		totalBaby = (TextView) findViewById(R.id.textView2);
		babyList = (LinearLayout) findViewById(R.id.childLayout);
		dueDate.setOnClickListener(this);
		totalBaby.setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.Back).setOnClickListener(this);
		populateMomAndBaby();
	}

	public void onClick(View v) {
		// One listener serves all four views, told apart by their ids.
		switch (v.getId()) {
		case R.id.dateValue:
			showDatePicker();
			break;
		case R.id.textView2:
			Intent chooseNumber = new Intent(this, NumberPicker.class);
			chooseNumber.putExtra("numberValue", babyCount);
			// The picker is limited to 1..8 babies and opens on the current count.
			chooseNumber.putExtra("minValue", 1);
			chooseNumber.putExtra("maxValue", 8);
			chooseNumber.putExtra("title", getString(R.string.childrenexpected));
			startActivityForResult(chooseNumber, NUMBER_PICKER);
			break;
		case R.id.save:
			saveMomAndBaby();
			break;
		case R.id.Back:
			finish();
			break;
		}
	}

	private void populateMomAndBaby() {
		// On a first run there is no user row yet, and getMom() would throw.
		if (ebApp.dataManager.checkUserExist() == 0) {
			showBabies(1);
			return;
		}
		MomAndBaby mom = ebApp.dataManager.getMom();
		// getAllBaby loads the stored baby rows into mom, so babyCount and getBabyAtIndex below
		// can see them.
		ebApp.dataManager.getAllBaby(mom);
		momName.setText(mom.getMomName());
		dueDate.setText(mom.getDueDate());
		partnerName.setText(mom.getPartnerName());
		babyLastName.setText(mom.getBabyLastName());
		showBabies(mom.getTotalBaby());
		// showBabies has just made one row per stored total, and the stored babies fill those rows
		// in order, first name then gender text.
		for (int i = 0; i < mom.babyCount(); i++) {
			View row = babyList.getChildAt(i);
			((EditText) row.findViewById(R.id.babyFirstName)).setText(mom.getBabyAtIndex(i).getBabyFirstName());
			((TextView) row.findViewById(R.id.babyGender)).setText(mom.getBabyAtIndex(i).getBabyGender());
		}
	}

	/**
	 * Shows one row per baby; the rows already filled in are kept.
	 */
	private void showBabies(int count) {
		babyCount = count;
		totalBaby.setText(String.valueOf(count));
		// Rows are trimmed from the end and appended at the end: going from 3 to 2 drops the third
		// row and its entries, while going from 2 to 4 keeps both filled rows and adds two empty
		// ones.
		while (babyList.getChildCount() > count)
			babyList.removeViewAt(babyList.getChildCount() - 1);
		while (babyList.getChildCount() < count) {
			View row = View.inflate(this, R.layout.baby_details, null);
			final TextView gender = (TextView) row.findViewById(R.id.babyGender);
			// Each new row gets its own listener bound to its own gender TextView, so a choice
			// changes only that baby.
			row.findViewById(R.id.babyGenderLayout).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The male text is the one the weekly tips compare with.
					final String[] genders = { getString(R.string.male), getString(R.string.female) };
					new AlertDialog.Builder(AboutMomAndBaby.this).setTitle(getString(R.string.babygender))
							.setItems(genders, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									gender.setText(genders[which]);
								}
							}).show();
				}
			});
			babyList.addView(row);
		}
	}

	private void showDatePicker() {
		// An empty due date opens the picker on today; otherwise it opens on the shown date.
		DateTime date = DateTime.now();
		if (dueDate.length() > 0)
			date = formatter.parseDateTime(dueDate.getText().toString());
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based, as in Calendar.
				dueDate.setText(formatter.print(new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0)));
			}
		}, date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth()).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the rows unchanged; if the extra is missing, the count stays
		// at the current one.
		if (requestCode == NUMBER_PICKER && resultCode == RESULT_OK)
			showBabies(data.getIntExtra("numberValue", babyCount));
	}

	/**
	 * Without a due date nothing is saved. Otherwise the user row is written (added first on a
	 * first run, which then goes on to the hub) and the baby rows are replaced by the ones shown.
	 */
	private void saveMomAndBaby() {
		String date = dueDate.getText().toString();
		if (date.length() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.requiredfield));
			builder.setMessage(getString(R.string.dueorlastpalert));
			builder.setPositiveButton(getString(R.string.ok), null);
			builder.show();
			return;
		}
		String name = momName.getText().toString();
		// firstRun is read before addUser, because afterwards the user row exists and the check
		// would no longer show a first run.
		boolean firstRun = ebApp.dataManager.checkUserExist() == 0;
		if (firstRun)
			ebApp.dataManager.addUser(name, date);
		// updateUser then writes the full set of fields, whether the row was just added or already
		// existed.
		ebApp.dataManager.updateUser(name, date, partnerName.getText().toString(),
				babyLastName.getText().toString(), babyCount);
		// Rows with a rowid above 0 are deleted, which is all of them.
		ebApp.dataManager.deleteAllBabies(0);
		// Baby rows are written from the visible rows, first name and the shown gender text, one
		// per counted baby.
		for (int i = 0; i < babyCount; i++) {
			View row = babyList.getChildAt(i);
			ebApp.dataManager.insertBaby(((EditText) row.findViewById(R.id.babyFirstName)).getText().toString(),
					((TextView) row.findViewById(R.id.babyGender)).getText().toString());
		}
		if (firstRun)
			startActivity(new Intent(this, GoTimeTools.class));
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
}
