package com.ralvirex.poland.eb.data;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ralvirex.poland.eb.utils.EBDateUtils;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final DataManager dataManager = ((EBApplication) RuntimeEnvironment.getApplication()).dataManager;

	@Test
	public void weeklyTipsQuestionsAndAnswersPersist() {
		dataManager.loadData();
		// loadData must run before any week is read, and the data holds 4 weeks.
		assertEquals(4, dataManager.weekCount());
		// Index 0 takes a free-text answer, index 1 a choice answer, and index 2 has tips that
		// differ by sex.
		Week free = dataManager.getWeekAtIndex(0), choice = dataManager.getWeekAtIndex(1), boy = dataManager.getWeekAtIndex(2);

		assertNotEquals(free.getTip(1, null), free.getTip(2, null));
		assertNotEquals(free.getQuestion(1), free.getQuestion(2));
		// For the first week, a null sex and Chłopiec give the same tip, while the third week's
		// tips for Dziewczynka and Chłopiec differ.
		assertEquals(free.getTip(1, null), free.getTip(1, "Chłopiec"));
		assertNotEquals(boy.getTip(1, "Dziewczynka"), boy.getTip(1, "Chłopiec"));
		assertEquals(Week.ANSWER_TYPE_CHOISE, choice.getAnswerType());
		assertEquals(3, choice.optionCount());
		assertEquals(0, free.optionCount());

		// Text answers are passed as strings and choice answers as an option id. Each update
		// returns true once stored.
		assertTrue(dataManager.updateAnswerForWeek("Dobrze", free));
		assertTrue(dataManager.updateAnswerForWeek(1, choice));
		assertTrue(dataManager.updatePhotoURLForWeek("/zdjecie.png", free));

		DataManager again = new DataManager(context);
		again.loadData();
		assertEquals("Dobrze", again.getWeekAtIndex(0).getAnswer(1));
		assertEquals("/zdjecie.png", again.getWeekAtIndex(0).getPhotoUrl());
		// The reloaded choice answer equals the chosen option's text, looked up with the same
		// argument 2 on both sides.
		assertEquals(choice.getOptionWithId(1).getOptionText(2), again.getWeekAtIndex(1).getAnswer(2));
	}

	@Test
	public void dueDaysAndTodoWeeksFollowTheDueDate() {
		// The due date is set 10 days from now, and calculateDueDays then reports 9.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 10);
		assertEquals(1, dataManager.addUser("Anna", EBDateUtils.getDateAsString(day.getTime(), "dd.MM.yyyy")));

		dataManager.calculateDueDays();
		assertEquals(9, dataManager.dueDays);

		dataManager.setTodoDatesBasedOnDueDate();
		dataManager.readTodosFromDB();
		assertEquals(10, dataManager.todoKeyCount());
		assertEquals("Tydzień 3", dataManager.getTaskGroupTitle(0));
		assertEquals("Tydzień 38", dataManager.getTaskGroupTitle(9));
		// The first task of the last group is due 7 days before the due date, stored as
		// yyyy-MM-dd.
		day.add(Calendar.DAY_OF_MONTH, -7);
		assertEquals(EBDateUtils.getDateAsString(day.getTime(), "yyyy-MM-dd"), dataManager.getTaskWith(9, 0).getDueDate());
		assertEquals(9, dataManager.getDueTaskCount());
	}

	@Test
	public void olderDatabaseIsPatchedOnce() {
		// The current tips are read first so they can be compared after the old file replaces the
		// database and is upgraded.
		dataManager.loadData();
		String tip = dataManager.getWeekAtIndex(0).getTip(1, null);
		String boyTip = dataManager.getWeekAtIndex(2).getTip(1, "Chłopiec");
		// shutDown closes the database before its file is deleted and rebuilt.
		dataManager.shutDown();

		File file = context.getDatabasePath("expectingbaby.sqlite");
		assertTrue(context.deleteDatabase("expectingbaby.sqlite"));
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		// The week table uses the older layout and has one answered row. The answer must survive
		// the upgrade while the tip text is replaced.
		old.execSQL("CREATE TABLE week (id INTEGER PRIMARY KEY, question_text TEXT, question_text_babies TEXT, answer_type TEXT, answer_id INTEGER, answer TEXT, photo_url TEXT, tip TEXT, tip_babies TEXT)");
		old.execSQL("INSERT INTO week VALUES (1, 'stare', 'stare', 'custom', 0, 'moja odpowiedź', NULL, 'stara rada', 'stara rada')");
		old.execSQL("INSERT INTO week VALUES (3, 'stare', 'stare', 'custom', 0, NULL, NULL, 'stara rada', 'stara rada')");
		// Row 1 has an outdated title, and row 900 is not among the app's rows.
		old.execSQL("CREATE TABLE todo (id INTEGER PRIMARY KEY, title TEXT)");
		old.execSQL("INSERT INTO todo VALUES (1, 'stary tytuł')");
		old.execSQL("INSERT INTO todo VALUES (900, 'moje zadanie')");
		old.close();
		SharedPreferences prefs = context.getSharedPreferences("common_data", Context.MODE_PRIVATE);
		// Setting db_version to 4 in common_data is what makes the next DataManager treat the file
		// as old.
		prefs.edit().putInt("db_version", 4).commit();

		DataManager upgraded = new DataManager(context);
		upgraded.loadData();
		assertEquals(tip, upgraded.getWeekAtIndex(0).getTip(1, null));
		assertEquals("moja odpowiedź", upgraded.getWeekAtIndex(0).getAnswer(1));
		// The old file held only week rows 1 and 3, and index 1 of the upgraded data carries the
		// tip that index 2 had before.
		assertEquals(boyTip, upgraded.getWeekAtIndex(1).getTip(1, "Chłopiec"));
		ContractionData contraction = new ContractionData();
		contraction.setId(System.currentTimeMillis());
		// A successful contraction insert shows the upgraded database has a table for
		// contractions, which the old file lacked.
		assertTrue(upgraded.addcontractiondata(contraction) > 0);
		// The version is raised to 6, and the temporary copy used during the upgrade has been
		// removed.
		assertEquals(6, prefs.getInt("db_version", 0));
		assertFalse(new File(DatabaseHelper.DB_PATH + "temp.sqlite").exists());

		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Row 1 gets the current title while row 900 keeps its own text.
		assertEquals("Umów pierwszą wizytę u ginekologa", DatabaseUtils.stringForQuery(db, "SELECT title FROM todo WHERE id = 1", null));
		assertEquals("moje zadanie", DatabaseUtils.stringForQuery(db, "SELECT title FROM todo WHERE id = 900", null));
		// A tip changed after the upgrade is still there on the next start, which shows the patch
		// runs only once.
		db.execSQL("UPDATE week SET tip = 'własna'");
		db.close();
		DataManager secondStart = new DataManager(context);
		secondStart.loadData();
		assertEquals("własna", secondStart.getWeekAtIndex(0).getTip(1, null));
	}
}
