/*
 * Walks the birth-announcement feature through its screens. It goes from the hub's touch row to
 * the list, the editor, and the number, weight and photo pickers, then saves, reopens, edits,
 * shares by mail and SMS, and deletes. Each screen is built from the intent the previous one
 * started. Picker results are handed back by hand, because the test builds each screen itself and
 * nothing delivers the result for it. Further tests cover the required-field alerts, the survey
 * invitation on back, and the limits of the pickers.
 */
package com.ralvirex.poland.eb.gotimetool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fsr.tracker.app.TrackingContext;
import com.ralvirex.poland.eb.NumberPicker;
import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.data.BirthAnnouncementData;
import com.ralvirex.poland.eb.data.DataManager;
import com.ralvirex.poland.eb.data.EBApplication;
import com.ralvirex.poland.eb.photopicker.PhotoPicker;
import com.ralvirex.poland.eb.share.BirthAnnouncementShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BirthAnnouncementTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final DataManager dataManager = ((EBApplication)app).dataManager;

	@Before
	public void addMom() {
		// Every test starts with a stored user, whose name the editor uses in its default text.
		dataManager.addUser("Anna", "01.06.2027");
	}

	/**
	 * Takes the latest started intent, checks its class, and builds that screen from the same
	 * intent so its extras arrive.
	 */
	private <T extends Activity> ActivityController<T> next(Class<T> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Hands the finished picker's result back to the screen that asked for it. */
	private static void answer(Activity asker, Activity picker) {
		assertTrue(picker.isFinishing());
		// receiveResult needs the request intent, which is the picker's own start intent, plus the
		// result code and data the picker set before finishing.
		shadowOf(asker).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static void click(Activity a, int id, int times) {
		for (int i = 0; i < times; i++) {
			a.findViewById(id).performClick();
		}
	}

	private static String text(View v, int id) {
		return ((TextView)v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private String s(int id) {
		return app.getString(id);
	}

	/** The width of the picture that the photo frame shows: the placeholder's is 160. */
	private static int thumbWidth(Activity a) {
		// Child 1 of the photo area holds the picture as its background, and child 0 is the frame.
		View thumb = ((ViewGroup)a.findViewById(R.id.relativeLayout2)).getChildAt(1);
		return ((BitmapDrawable)thumb.getBackground()).getBitmap().getWidth();
	}

	private BirthAnnouncement open(ViewGroup rows) {
		rows.getChildAt(0).performClick();
		return next(BirthAnnouncement.class).get();
	}

	@Test
	public void createOpenEditShareAndDeleteAnAnnouncement() throws Exception {
		GoTimeTools hub = Robolectric.buildActivity(GoTimeTools.class).setup().get();
		View row = hub.findViewById(R.id.linearLayout8);
		// This row, like the contacts row, reacts to touch events, so DOWN and then UP are
		// dispatched instead of a click.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		ActivityController<BirthAnnouncementList> list = next(BirthAnnouncementList.class);
		list.get().findViewById(R.id.create).performClick();
		BirthAnnouncement ba = next(BirthAnnouncement.class).get();

		((EditText)ba.findViewById(R.id.editText1)).setText("Ania");
		ba.findViewById(R.id.linearLayout2).performClick();
		TimePickerDialog time = (TimePickerDialog)ShadowDialog.getLatestDialog();
		// The time is 14:05, and the later checks show the minutes padded to two digits.
		time.updateTime(14, 5);
		time.onClick(time, DialogInterface.BUTTON_POSITIVE);
		ba.findViewById(R.id.linearLayout3).performClick();
		DatePickerDialog date = (DatePickerDialog)ShadowDialog.getLatestDialog();
		// DatePickerDialog months are 0-based, so 5 is June.
		date.updateDate(2027, 5, 3);
		date.onClick(date, DialogInterface.BUTTON_POSITIVE);
		// The day is shown as a two-digit day, the month name from resources, and the year.
		String day = "03 " + s(R.string.june) + " 2027";
		assertEquals(day, text(ba, R.id.textView9));

		ba.findViewById(R.id.linearLayout4).performClick();
		NumberPicker number = next(NumberPicker.class).get();
		((EditText)number.findViewById(R.id.timepicker_input)).setText("52");
		number.findViewById(R.id.setNumber).performClick();
		answer(ba, number);
		ba.findViewById(R.id.linearLayout5).performClick();
		WeightPicker weight = next(WeightPicker.class).get();
		// Seven pound and three ounce increments lead to the 7 lb 3 oz that the details show.
		click(weight, R.id.incrementPound, 7);
		click(weight, R.id.incrementOunc, 3);
		weight.findViewById(R.id.setWeight).performClick();
		answer(ba, weight);

		ba.findViewById(R.id.relativeLayout2).performClick();
		PhotoPicker photo = next(PhotoPicker.class).get();
		photo.findViewById(R.id.choosePicture).performClick();
		Intent gallery = shadowOf(app).getNextStartedActivity();
		assertEquals("image/*", gallery.getType());
		Uri image = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(640, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(app.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(photo).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(image));
		answer(ba, photo);
		// The chosen picture shows 320 wide, not the placeholder's 160.
		assertEquals(320, thumbWidth(ba));
		View frame = ((ViewGroup)ba.findViewById(R.id.relativeLayout2)).getChildAt(0);
		// Once a photo is set, the frame's background is memory_frame.
		assertEquals(R.drawable.memory_frame, shadowOf(frame.getBackground()).getCreatedFromResId());
		((EditText)ba.findViewById(R.id.editText2)).setText("Dumni rodzice");
		ba.findViewById(R.id.save).performClick();
		assertTrue(ba.isFinishing());

		// Pausing and resuming make the list reload from storage.
		list.pause().resume();
		ViewGroup rows = (ViewGroup)list.get().findViewById(R.id.linearLayout3);
		assertEquals(1, rows.getChildCount());
		// The list description joins translated strings: the born-on label, then date and time,
		// then weight and length, and it ends with a space.
		String details = s(R.string.bornon) + "\n" + day + " " + s(R.string.at) + " 14:05\n" + s(R.string.ma) + " 7 "
				+ s(R.string.pounds) + ", 3 " + s(R.string.ounces) + " " + s(R.string.and) + " 52 " + s(R.string.inches) + " ";
		assertEquals(details, text(rows.getChildAt(0), R.id.textView2));
		BirthAnnouncementData saved = dataManager.getBirthAnnouncements(0).get(0);
		File photoFile = new File(saved.getPhotoUrl());
		// The photo and its preview are both saved directly in the files directory, the only place
		// StorageUtils' path checks accept.
		assertEquals(app.getFilesDir(), photoFile.getParentFile());
		assertEquals(app.getFilesDir(), new File(saved.getPreviewUrl()).getParentFile());
		assertTrue(photoFile.exists() && new File(saved.getPreviewUrl()).exists());
		// The list row shows the 300-wide preview.
		assertEquals(300, ((BitmapDrawable)((ImageView)rows.getChildAt(0).findViewById(R.id.imageView1)).getDrawable()).getBitmap().getWidth());

		// Reopening the row loads every field back into the editor, where weight uses the short
		// lbs and oz labels.
		ba = open(rows);
		assertEquals("Ania", text(ba, R.id.editText1));
		assertEquals("14:05", text(ba, R.id.textView8));
		assertEquals(day, text(ba, R.id.textView9));
		assertEquals("52 " + s(R.string.inches), text(ba, R.id.textView10));
		assertEquals("7 " + s(R.string.lbs) + ", 3 " + s(R.string.oz), text(ba, R.id.textView11));
		assertEquals("Dumni rodzice", text(ba, R.id.editText2));
		assertEquals(320, thumbWidth(ba));
		((EditText)ba.findViewById(R.id.editText1)).setText("Ania Maria");
		ba.findViewById(R.id.save).performClick();
		list.pause().resume();
		// Saving an announcement that was opened updates it instead of adding a second one.
		assertEquals(1, dataManager.getBirthAnnouncements(0).size());
		assertEquals("Ania Maria", text(rows.getChildAt(0), R.id.textView1));

		rows.getChildAt(0).findViewById(R.id.shareButton).performClick();
		BirthAnnouncementShareActivity share = next(BirthAnnouncementShareActivity.class).get();
		share.findViewById(R.id.imageBtnMail).performClick();
		Intent mail = shadowOf(app).getNextStartedActivity();
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The mail body holds the name, the trimmed details and the message, with one attached
		// stream.
		assertTrue(body, body.contains("Ania Maria") && body.contains(details.trim()) && body.contains("Dumni rodzice"));
		assertEquals(1, mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
		share.findViewById(R.id.imageBtnSMS).performClick();
		// The SMS body is the same text as the mail body.
		assertEquals(body, shadowOf(app).getNextStartedActivity().getStringExtra("sms_body"));

		// imageButton1 in the editor deletes the announcement, and its photo file goes with it.
		open(rows).findViewById(R.id.imageButton1).performClick();
		list.pause().resume();
		assertEquals(0, rows.getChildCount());
		assertFalse(photoFile.exists());
	}

	@Test
	public void savingWithoutTheNameOrTheTextShowsTheRequiredFieldAlert() {
		// Built without an intent, the editor starts a new announcement with the proudmom text and
		// the mother's name prefilled.
		BirthAnnouncement ba = Robolectric.buildActivity(BirthAnnouncement.class).setup().get();
		EditText text = (EditText)ba.findViewById(R.id.editText2);
		assertEquals(s(R.string.proudmom) + ", Anna", text.getText().toString());
		// Save checks the baby's name first and then the text. Each empty field raises its own
		// alert, and nothing is stored.
		ba.findViewById(R.id.save).performClick();
		assertEquals(s(R.string.pebabyfname), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		((EditText)ba.findViewById(R.id.editText1)).setText("Ania");
		text.setText("");
		ba.findViewById(R.id.save).performClick();
		assertEquals(s(R.string.pemomname), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(ba.isFinishing());
		assertEquals(0, dataManager.getBirthAnnouncements(0).size());
	}

	@Test
	public void backInTheThirdLaunchInvitesToTheSurveyOnceThenLeaves() {
		// Resetting the tracker and setting the launch count to 3 puts it in the state where an
		// invitation is due.
		TrackingContext.Instance().reset();
		TrackingContext.Instance().getState().setLaunchCount(3);
		BirthAnnouncementList list = Robolectric.buildActivity(BirthAnnouncementList.class).setup().get();
		// The first back press shows the invitation instead of leaving, and only the second press
		// finishes the list.
		for (int press = 0; press < 2; press++) {
			list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertEquals(press == 1, list.isFinishing());
		}
		assertEquals("DefaultMeasure", TrackingContext.Instance().getLastInvitation());
	}

	private Intent weight(int pound, int ounc) {
		return new Intent(app, WeightPicker.class).putExtra("weightInPound", pound).putExtra("weightInOunc", ounc);
	}

	@Test
	public void pickersKeepTheirValuesWithinBounds() {
		// A start value of 0, below the minimum of 20, shows as 20. Typing 99, above the maximum
		// of 70, and then incrementing gives a result clamped to 70.
		Intent ask = new Intent(app, NumberPicker.class).putExtra("numberValue", 0).putExtra("minValue", 20).putExtra("maxValue", 70);
		NumberPicker number = Robolectric.buildActivity(NumberPicker.class, ask).setup().get();
		EditText input = (EditText)number.findViewById(R.id.timepicker_input);
		assertEquals("20", input.getText().toString());
		input.setText("99");
		click(number, R.id.increment, 1);
		click(number, R.id.setNumber, 1);
		assertEquals(70, shadowOf(number).getResultIntent().getIntExtra("numberValue", 0));

		// Two ounce increments from 14 stop at 15.
		WeightPicker top = Robolectric.buildActivity(WeightPicker.class, weight(0, 14)).setup().get();
		click(top, R.id.incrementOunc, 2);
		click(top, R.id.setWeight, 1);
		assertEquals(15, shadowOf(top).getResultIntent().getIntExtra("weightInOunc", -1));
		// Decrementing from 3 lb 0 oz leaves both values unchanged, because ounces do not borrow
		// from pounds.
		WeightPicker bottom = Robolectric.buildActivity(WeightPicker.class, weight(3, 0)).setup().get();
		click(bottom, R.id.decrementOunc, 1);
		click(bottom, R.id.setWeight, 1);
		assertEquals(3, shadowOf(bottom).getResultIntent().getIntExtra("weightInPound", -1));
		assertEquals(0, shadowOf(bottom).getResultIntent().getIntExtra("weightInOunc", -1));
	}
}
