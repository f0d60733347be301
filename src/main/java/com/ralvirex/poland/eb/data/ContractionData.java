/*
 * StopWatch creates one of these per contraction, fills id and time for the first store, and sets
 * interval only for the update after it. A fresh object holds 0 in all three.
 */
package com.ralvirex.poland.eb.data;

/**
 * One timed contraction: id is its start (ms), time its length (ms) and interval the time since
 * the previous start (ms).
 */
public class ContractionData {
	
	private long id = 0;
	private long time = 0;
	private long interval = 0;
	
	public long getId() {
		return id;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public long getTime() {
		return time;
	}
	
	public void setTime(long time) {
		this.time = time;
	}
	
	public long getInterval() {
		return interval;
	}
	
	public void setInterval(long interval) {
		this.interval = interval;
	}
}
