package com.ralvirex.poland.eb.todo;

import static com.ralvirex.poland.eb.todo.TodoFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.*;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.photopicker.PhotoPicker;
import com.ralvirex.poland.eb.share.ShareInfoActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TodoTaskPreviewTest {

	private static TextView view(Activity a, int id) {
		return (TextView) a.findViewById(id);
	}

	@Test
	public void addWithoutTitleEditWalkDeleteAndHelp() {
		user(30);
		ActivityController<TodoListActivity> list = openList();
		list.get().add(null);
		TodoTaskPreview add = follow(TodoTaskPreview.class).get();
		view(add, R.id.task_note).setText("Wózek");

		// 21 days before the due date: key 36
		String[] day = date(9, "yyyy-M-d").split("-");
		add.findViewById(R.id.date_selection_row).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(Integer.parseInt(day[0]), Integer.parseInt(day[1]) - 1, Integer.parseInt(day[2]));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the date-set callback run before save reads the chosen date.
		shadowOf(Looper.getMainLooper()).idle();
		add.save(null);
		assertTrue(add.isFinishing());
		// Pausing and resuming makes the list show the new task, placed right after its week
		// header.
		list.pause().resume();
		List<String> shown = texts(list.get().findViewById(R.id.table_todo_all));
		assertEquals("Nowe zadanie", shown.get(shown.indexOf("Tydzień 36") + 1));

		// The ninth row is the added task, as the date read back below confirms.
		TodoRow added = rows(list.get().findViewById(R.id.table_todo_all)).get(8);
		added.performClick();
		TodoTaskPreview edit = follow(TodoTaskPreview.class).get();
		view(edit, R.id.task_note).setText("Wózek głęboki");
		edit.save(null);
		assertEquals("Wózek głęboki", db("SELECT note FROM todo WHERE id = ?", added.getTaskId()));
		// Changing only the note leaves the picked date stored as yyyy-MM-dd.
		assertEquals(date(9, "yyyy-MM-dd"), db("SELECT date FROM todo WHERE id = ?", added.getTaskId()));

		TodoTaskPreview walk = preview(1);
		// Task 1 comes first, so the previous button starts out disabled.
		assertFalse(walk.findViewById(R.id.task_btn_previous).isEnabled());
		walk.next(null);
		assertEquals("Zacznij przyjmować kwas foliowy", text(walk, R.id.task_title));
		walk.previous(null);
		assertEquals("Umów pierwszą wizytę u ginekologa", text(walk, R.id.task_title));

		walk.info(null);
		ShareInfoActivity help = follow(ShareInfoActivity.class).get();
		assertEquals(help.getString(R.string.todolisthelp), text(help, R.id.dialog_title));
		assertEquals("file:///android_asset/toDoPopup.html", shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
		help.findViewById(R.id.linearContent).performClick();
		// Clicking the content closes the help screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());

		walk.delete(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The confirmation click is handled on the main looper, so the looper is idled before the
		// finish and the row are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(walk.isFinishing());
		assertNull(db("SELECT id FROM todo WHERE id = ?", 1));
	}

	/** The width of the picture that the photo frame shows: the placeholder's is 160. */
	private static int thumbWidth(TodoTaskPreview task) {
		View thumb = ((ViewGroup) task.findViewById(R.id.thumb_btn)).getChildAt(1);
		return ((BitmapDrawable) thumb.getBackground()).getBitmap().getWidth();
	}

	@Test
	public void aPickedPhotoShowsAndShowsAgainWhenReopened() {
		user(30);
		openList();
		TodoTaskPreview task = preview(1);
		task.findViewById(R.id.thumb_btn).performClick();
		PhotoPicker picker = follow(PhotoPicker.class).get();
		picker.findViewById(R.id.choosePicture).performClick();
		Intent gallery = shadowOf(app()).getNextStartedActivity();
		Uri image = Uri.parse("content://media/external/images/media/8");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The gallery's answer is a 640 × 320 PNG served for this URI; the frame is expected to
		// show it 200 wide.
		Bitmap.createBitmap(640, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(app().getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(image));
		// The picker's result is handed back against the intent that started it, which lets
		// Robolectric find the request code the preview used.
		shadowOf(task).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(200, thumbWidth(task));
		// A freshly opened preview of task 1 shows the same width, so the picture is kept with the
		// task.
		assertEquals(200, thumbWidth(preview(1)));
	}
}
