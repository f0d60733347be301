/*
 * Checks that a task given no date, or a day February lacks, keeps no date and is not due, while a
 * real day makes it due.
 */
package com.ralvirex.poland.eb.data;

import static org.junit.Assert.*;

import com.ralvirex.poland.eb.utils.EBDateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

	@Test
	public void tasksWithDatesThatDoNotParseHaveNoDateAndAreNotDue() {
		for (String date : new String[] {null, "2024-02-31"}) {
			TodoTask task = new TodoTask(1, "Zadanie", null, null, date, false, null, false);
			assertNull(task.getDate());
			assertFalse(task.isDue());
		}
		assertTrue(new TodoTask(1, "Zadanie", null, null, "2024-02-28", false, null, false).isDue());
		// The converter likewise returns null for that impossible day when it is written
		// day-first.
		assertNull(EBDateUtils.getDateAsString("31.02.2024", "dd.MM.yyyy", "yyyy-MM-dd"));
	}
}
