/*
 * Fills in the mom-and-baby form the way a first run reaches it, saves it, and checks the stored
 * user, due date and babies. It then reopens the form to see the values reloaded and lowers the
 * baby count. The baby count comes back as an activity result from a picker screen. Each baby's
 * gender is chosen from a list dialog. The second test saves without a due date and expects an
 * alert and no stored user.
 */
package com.ralvirex.poland.eb.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.StartActivity;
import com.ralvirex.poland.eb.data.DataManager;
import com.ralvirex.poland.eb.data.EBApplication;
import com.ralvirex.poland.eb.data.MomAndBaby;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutMomAndBabyTest {

	private final EBApplication app = (EBApplication) RuntimeEnvironment.getApplication();
	private final DataManager dataManager = app.dataManager;

	private static TextView field(Activity a, int id) {
		return (TextView) a.findViewById(id);
	}

	/**
	 * Each baby is a child view of the layout, in display order.
	 */
	private static ViewGroup baby(Activity a, int index) {
		return (ViewGroup) ((ViewGroup) a.findViewById(R.id.childLayout)).getChildAt(index);
	}

	/**
	 * The count row starts another screen for a result. The test feeds back a numberValue extra as
	 * if the picker had returned it.
	 */
	private static void setBabyCount(Activity form, int count) {
		form.findViewById(R.id.textView2).performClick();
		Intent picker = shadowOf(form).getNextStartedActivity();
		shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("numberValue", count));
	}

	private static void setBaby(Activity form, int index, String name, int gender) {
		((TextView) baby(form, index).findViewById(R.id.babyFirstName)).setText(name);
		baby(form, index).findViewById(R.id.babyGenderLayout).performClick();
		// Picks the gender by its position in the dialog's item list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(gender);
	}

	@Test
	public void firstRunFormSavesMomAndBabiesAndShowsThemAgain() {
		Robolectric.buildActivity(StartActivity.class).setup();
		// Starting the app in this test launches the form, so the form is built from that intent.
		Intent formIntent = shadowOf(app).getNextStartedActivity();
		Activity form = Robolectric.buildActivity(AboutMomAndBaby.class, formIntent).setup().get();
		field(form, R.id.editText1).setText("Anna");
		form.findViewById(R.id.dateValue).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months start at zero, so 5 is June, and the date is stored as
		// 01.06.2027.
		picker.updateDate(2027, 5, 1);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The count is set before any baby is filled in, and the babies are then reached by their
		// positions 0 and 1.
		setBabyCount(form, 2);
		setBaby(form, 0, "Jan", 0);
		setBaby(form, 1, "Ola", 1);
		form.findViewById(R.id.save).performClick();
		assertTrue(form.isFinishing());

		// One user row exists after the first save.
		assertEquals(1, dataManager.checkUserExist());
		MomAndBaby mom = dataManager.getMom();
		dataManager.getAllBaby(mom);
		assertEquals(2, mom.getTotalBaby());
		assertEquals(2, mom.babyCount());
		assertEquals("01.06.2027", dataManager.getDueDateFromDatabase());
		// babyGender holds the first baby's gender, the label of list item 0.
		assertEquals("Chłopiec", dataManager.babyGender);

		// Built with no intent, the form reloads the saved mom and babies.
		form = Robolectric.buildActivity(AboutMomAndBaby.class).setup().get();
		assertEquals("Anna", field(form, R.id.editText1).getText().toString());
		assertEquals("Ola", ((TextView) baby(form, 1).findViewById(R.id.babyFirstName)).getText().toString());
		assertEquals("Dziewczynka", ((TextView) baby(form, 1).findViewById(R.id.babyGender)).getText().toString());
		// Lowering the count to one and saving drops the second baby, keeps the first, and still
		// leaves a single user row.
		setBabyCount(form, 1);
		form.findViewById(R.id.save).performClick();
		dataManager.getAllBaby(mom);
		assertEquals(1, mom.babyCount());
		assertEquals("Jan", mom.getBabyAtIndex(0).getBabyFirstName());
		assertEquals(1, dataManager.checkUserExist());
	}

	@Test
	public void withoutADueDateTheAlertShowsAndNothingIsSaved() {
		Activity form = Robolectric.buildActivity(AboutMomAndBaby.class).setup().get();
		field(form, R.id.editText1).setText("Anna");
		form.findViewById(R.id.save).performClick();
		assertEquals(form.getString(R.string.dueorlastpalert),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(form.isFinishing());
		// Without a due date, the alert shows, the form stays open, and no user is stored.
		assertEquals(0, dataManager.checkUserExist());
	}
}
