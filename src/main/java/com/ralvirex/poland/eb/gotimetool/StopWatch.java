/*
 * start and stop must alternate. start records the wall-clock start and returns the interval text;
 * stop stores the finished contraction and makes its start the previous one. getTime can be polled
 * in between for the running or the last length.
 */
package com.ralvirex.poland.eb.gotimetool;

import android.content.Context;

import com.ralvirex.poland.eb.data.ContractionData;
import com.ralvirex.poland.eb.data.DataManager;
import com.ralvirex.poland.eb.data.EBApplication;

/**
 * Times one contraction at a time and stores each one through the app's DataManager. Times are
 * wall-clock milliseconds, because the stored start is also the row's key for the chart windows.
 */
public class StopWatch {

	private DataManager dataManager = null;
	private long startTime = 0;
	/**
	 * Start of the previous contraction; 0 when there is none.
	 */
	private long previousStart = 0;
	private long lastLength = 0;
	private boolean running = false;

	public StopWatch(Context context) {
		dataManager = ((EBApplication) context.getApplicationContext()).dataManager;
	}

	/**
	 * Starts timing and returns the time since the previous contraction's start.
	 */
	public String start() {
		startTime = System.currentTimeMillis();
		running = true;
		return format(getInterval());
	}

	/**
	 * Ends the contraction and stores its length, then its interval.
	 */
	public void stop() {
		lastLength = System.currentTimeMillis() - startTime;
		running = false;

		ContractionData data = new ContractionData();
		data.setId(startTime);
		data.setTime(lastLength);
		dataManager.addcontractiondata(data);
		// The interval is read before previousStart moves on; swapping these two steps would
		// always store 0.
		data.setInterval(getInterval());
		dataManager.updatecontractiondata(data);
		previousStart = startTime;
	}

	public String getTime() {
		if (running)
			return format(System.currentTimeMillis() - startTime);
		return format(lastLength);
	}

	public boolean isRunning() {
		return running;
	}

	public void reset() {
		previousStart = 0;
	}

	private long getInterval() {
		// With no previous start the interval is 0, e.g. after reset; otherwise starts at
		// 1,000,000 and 1,300,000 ms give 300,000 ms, shown as 05:00:00.
		return (previousStart > 0) ? startTime - previousStart : 0;
	}

	/**
	 * Minutes, seconds and hundredths as in R.string.DefaultValue, e.g. 125430 ms gives 02:05:43.
	 */
	private String format(long milliSeconds) {
		// Minutes are not wrapped into hours, so 100 minutes shows as 100:00:00.
		long min = milliSeconds / 60000;
		long sec = (milliSeconds % 60000) / 1000;
		long hundredths = (milliSeconds % 1000) / 10;
		return String.format("%02d:%02d:%02d", min, sec, hundredths);
	}
}
