/*
 * Robolectric tests for the contraction timer screen opened from the hub: timing start and stop
 * pairs, the chart and its time window, Back handling, reset, and the lifetime of the screen's
 * refresh messages. Two further tests drive the stop watch and the data manager's time windows
 * directly, with no screen involved. Every test reads and writes the application's shared data
 * manager. The row counts asserted here therefore assume the store holds no contractions when each
 * test begins.
 */
package com.ralvirex.poland.eb.gotimetool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.data.ContractionData;
import com.ralvirex.poland.eb.data.DataManager;
import com.ralvirex.poland.eb.data.EBApplication;
import com.ralvirex.poland.eb.gotimetool.ContractionTimer.INTERVALTYPE;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContractionTimerTest {

	/**
	 * Taken from the running application, so it sees the same rows the screens write.
	 */
	private final DataManager dataManager = ((EBApplication) RuntimeEnvironment.getApplication()).dataManager;

	/** Opens a hub row the way a finger does and returns the screen it starts. */
	static <T extends Activity> T openFromHub(int row, Class<T> type) {
		// setup runs create, start and resume, so the hub's rows are laid out and listening before
		// they are touched.
		GoTimeTools hub = Robolectric.buildActivity(GoTimeTools.class).setup().get();
		View rowView = hub.findViewById(row);
		// A down and up touch pair, rather than performClick, so the row's touch path is what has
		// to start the screen.
		rowView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		rowView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		// The shadow only records the launch. The screen is then built from that same intent, so
		// any extras it carries reach the screen.
		Intent next = shadowOf(hub).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/**
	 * Clicks a view, runs the main-looper tasks the click posted, then waits 30 ms so consecutive
	 * clicks read different wall-clock times.
	 */
	private static void click(Activity a, int id) throws InterruptedException {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The shown times count hundredths of a second, so 30 ms moves that field by 30 / 10 = 3
		// and keeps a length or interval from reading as the default text.
		Thread.sleep(30);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void timesChartsAndResetsContractions() throws Exception {
		// Opens the timer through the hub row, which also checks that this row starts this screen.
		ContractionTimer timer = openFromHub(R.id.linearLayout4, ContractionTimer.class);
		String zero = timer.getString(R.string.DefaultValue);
		// A first start and stop, then a second start. Only the second start has an earlier start
		// to measure the gap from.
		click(timer, R.id.imgstart);
		click(timer, R.id.imgstop);
		click(timer, R.id.imgstart);
		assertNotEquals(zero, text(timer, R.id.txttimebetweencontraction));
		click(timer, R.id.imgstop);
		assertNotEquals(zero, text(timer, R.id.txtlengthlastcontraction));

		click(timer, R.id.imgviewchart);
		LinearLayout chart = (LinearLayout) timer.findViewById(R.id.layoutgraphview);
		assertEquals(View.VISIBLE, timer.findViewById(R.id.layoutgraph).getVisibility());
		// With two contractions stored, the legend adapter holds two entries.
		assertEquals(2, timer.lstlegend.getAdapter().getCount());
		// The chart is a single child of its layout. Switching to the four-hour window replaces
		// that child instead of adding a second one.
		assertEquals(1, chart.getChildCount());
		click(timer, R.id.imggraphfourhour);
		assertEquals(1, chart.getChildCount());
		assertEquals(INTERVALTYPE.FOUR, timer.intervaltype);

		// Back leaves the chart first; Back while timing stops and stores the contraction.
		assertTrue(timer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// The first Back only closes the chart and returns to the timer layout, with nothing
		// stopped.
		assertEquals(View.VISIBLE, timer.findViewById(R.id.layoutimer).getVisibility());
		click(timer, R.id.imgstart);
		timer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(timer.timer.isRunning());
		// Three rows now exist: the two completed pairs and the one ended by Back. All fall inside
		// the half-hour window.
		assertEquals(3, dataManager.GetContractionsData(INTERVALTYPE.HALF).size());

		click(timer, R.id.imgreset);
		// Reset asks for confirmation first; only the positive button clears anything.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(zero, text(timer, R.id.txtlengthlastcontraction));
		assertEquals(zero, text(timer, R.id.txttimebetweencontraction));
		// Even the widest window is empty, so reset deletes the stored rows and does not just
		// blank the labels.
		assertEquals(0, dataManager.GetContractionsData(INTERVALTYPE.FOUR).size());
		click(timer, R.id.imgviewchart);
		// With no rows, asking for the chart shows a toast and leaves the chart layout with no
		// children.
		assertEquals(timer.getString(R.string.nodatavailable), ShadowToast.getTextOfLatestToast());
		assertEquals(0, chart.getChildCount());
	}

	/**
	 * While timing, the screen keeps re-posting MSG_UPDATE_TIMER. Destroying the screen must
	 * remove the pending message so the loop stops.
	 */
	@Test
	public void theRefreshLoopEndsWithTheScreen() throws Exception {
		ActivityController<ContractionTimer> screen = Robolectric.buildActivity(ContractionTimer.class).setup();
		ContractionTimer timer = screen.get();
		click(timer, R.id.imgstart);
		assertTrue(timer.mHandler.hasMessages(timer.MSG_UPDATE_TIMER));
		screen.pause().stop().destroy();
		assertFalse(timer.mHandler.hasMessages(timer.MSG_UPDATE_TIMER));
	}

	@Test
	public void intervalIsTheTimeBetweenStartsAndResetForgetsThePreviousStart() throws Exception {
		// The stop watch is used without any screen and writes its rows through the application's
		// data manager.
		StopWatch watch = new StopWatch(RuntimeEnvironment.getApplication());
		// The first start has no earlier start, so the interval reads as zero.
		assertEquals("00:00:00", watch.start());
		Thread.sleep(20);
		watch.stop();
		// Together with the 20 ms before stop, this gap makes the interval pass one second, so the
		// seconds field is non-zero.
		Thread.sleep(1010);
		String between = watch.start();
		watch.stop();
		// reset forgets the previous start, so the next start again shows a zero interval.
		watch.reset();
		assertEquals("00:00:00", watch.start());
		watch.stop();

		// Each stop stores one row, giving three rows for the three start and stop pairs.
		List<ContractionData> rows = dataManager.GetContractionsData(INTERVALTYPE.HALF);
		assertEquals(3, rows.size());
		assertEquals(0, rows.get(0).getInterval());
		// A row's time is the contraction length, at least the 20 ms slept between start and stop.
		assertTrue(rows.get(0).getTime() >= 20);
		// Row ids hold the start times in milliseconds, so the gap between ids is the interval the
		// second row must store.
		long interval = rows.get(1).getId() - rows.get(0).getId();
		assertEquals(interval, rows.get(1).getInterval());
		// The text is a fixed zero field, then seconds, then hundredths. For example, 1035 ms
		// gives 00:01:03, from 1035 / 1000 = 1 and 35 / 10 = 3.
		assertEquals(String.format("00:%02d:%02d", interval / 1000, interval % 1000 / 10), between);
		// The start after reset stores a zero interval even though an earlier row exists.
		assertEquals(0, rows.get(2).getInterval());
	}

	@Test
	public void chartWindowsKeepTheLastHalfOneTwoAndFourHours() {
		long now = System.currentTimeMillis();
		// The half-hour window keeps only 10 minutes ago. One hour adds 45, two hours adds 90, and
		// four hours (240 minutes) adds 200. At 300 minutes the row falls outside every window.
		for (long minutesAgo : new long[] { 10, 45, 90, 200, 300 }) {
			ContractionData data = new ContractionData();
			// The id is the contraction's timestamp, and the windows filter on it.
			data.setId(now - minutesAgo * 60000);
			data.setTime(45000);
			dataManager.addcontractiondata(data);
		}
		assertEquals(1, dataManager.GetContractionsData(INTERVALTYPE.HALF).size());
		assertEquals(2, dataManager.GetContractionsData(INTERVALTYPE.ONE).size());
		assertEquals(3, dataManager.GetContractionsData(INTERVALTYPE.TWO).size());
		assertEquals(4, dataManager.GetContractionsData(INTERVALTYPE.FOUR).size());
	}
}
