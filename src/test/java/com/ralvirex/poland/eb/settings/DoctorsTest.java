/*
 * Opens the doctor list from the settings table. The list always shows at least two forms, new
 * forms can be added, and a form can be edited in the detail screen and summarised back in the
 * list. Deleting removes a form while more than two exist; with only two left, deleting blanks the
 * form instead. The list's controller is kept in a field so the tests can pause and resume it,
 * which is how they refresh the list after a detail screen finishes.
 */
package com.ralvirex.poland.eb.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.controls.GroupedTable;
import com.ralvirex.poland.eb.controls.GroupedTableSection;
import com.ralvirex.poland.eb.data.DataManager;
import com.ralvirex.poland.eb.data.EBApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DoctorsTest {

	/**
	 * Kept so that pause and resume can be driven from the helpers and tests.
	 */
	private ActivityController<DoctorInfoList> list;

	private void openFromSettings() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		GroupedTable table = (GroupedTable) settings.findViewById(R.id.settings_table);
		((GroupedTableSection) ((LinearLayout) table.getChildAt(0)).getChildAt(2)).getRowAtIndex(1).performClick();
		// The launch is only recorded after the main looper's clock has been advanced 400 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		list = Robolectric.buildActivity(DoctorInfoList.class, shadowOf(settings).getNextStartedActivity()).setup();
	}

	private View form(int index) {
		return ((LinearLayout) list.get().findViewById(R.id.formContainer)).getChildAt(index);
	}

	private int forms() {
		return ((LinearLayout) list.get().findViewById(R.id.formContainer)).getChildCount();
	}

	/**
	 * Clicks a form or row, then builds the detail screen the list started for it.
	 */
	private DoctorInfo open(View clicked) {
		clicked.performClick();
		return Robolectric.buildActivity(DoctorInfo.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
	}

	private static String text(View form, int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}

	private void delete(int index) {
		// Row 1 of a form opens that doctor's detail screen.
		DoctorInfo doctor = open(form(index).findViewById(R.id.tableRow1));
		doctor.findViewById(R.id.btn_delete).performClick();
		// Deletion needs the confirmation dialog's positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(doctor.isFinishing());
		list.pause().resume();
	}

	@Test
	public void twoBlankFormsFirstThenAddEditAndList() {
		openFromSettings();
		// Even with no doctors entered, the list starts with two blank forms.
		assertEquals(2, forms());
		// Called directly with a null view, and it appends a third form.
		list.get().addDoctor(null);
		assertEquals(3, forms());
		DoctorInfo doctor = open(form(2));
		assertEquals("", ((EditText) doctor.findViewById(R.id.editText1)).getText().toString());
		// Seven values in the same order as the seven fields below.
		String[] values = {"Jan", "Nowak", "600100200", "Lipowa 1", "Kraków", "małopolskie", "30-001"};
		int[] fields = {R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4, R.id.editText5, R.id.editText6, R.id.editText7};
		for (int i = 0; i < fields.length; i++) {
			((EditText) doctor.findViewById(fields[i])).setText(values[i]);
		}
		doctor.findViewById(R.id.save).performClick();
		assertTrue(doctor.isFinishing());

		list.pause().resume();
		assertEquals(3, forms());
		// The name summary begins with a comma and a space, even with nothing in front of the
		// names.
		assertEquals(", Jan Nowak", text(form(2), R.id.textView2));
		assertEquals("600100200", text(form(2), R.id.textView3));
		assertEquals("Lipowa 1, Kraków", text(form(2), R.id.textView6));
		// The filled form shows row 5, while a blank form hides row 3.
		assertEquals(View.VISIBLE, form(2).findViewById(R.id.tableRow5).getVisibility());
		assertEquals(View.GONE, form(0).findViewById(R.id.tableRow3).getVisibility());
		doctor = open(form(2).findViewById(R.id.tableRow1));
		// Reopening the filled form reloads every field, including the last one.
		assertEquals("30-001", ((EditText) doctor.findViewById(R.id.editText7)).getText().toString());
	}

	@Test
	public void deleteRemovesAFormUntilTwoAreLeftThenBlanksIt() {
		DataManager dataManager = ((EBApplication) RuntimeEnvironment.getApplication()).dataManager;
		openFromSettings();
		list.get().addDoctor(null);
		// lastInsertId is the id of the form just added, so it is filled in directly through the
		// store.
		dataManager.saveDoctorInfo(dataManager.lastInsertId(), "Ewa", "Lis", "", "", "", "", "");
		list.pause().resume();
		// With three forms, deleting the blank first one leaves two. The filled form then moves to
		// index 1.
		delete(0);
		assertEquals(2, forms());
		assertEquals(", Ewa Lis", text(form(1), R.id.textView2));
		delete(1);
		// With only two forms, delete keeps the count, blanks the deleted form's summary, and
		// still leaves two stored rows.
		assertEquals(2, forms());
		assertEquals("", text(form(1), R.id.textView2));
		assertEquals(2, dataManager.getDoctorInfoList(0).size());
	}
}
