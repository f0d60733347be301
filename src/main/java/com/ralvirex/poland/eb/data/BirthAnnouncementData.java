/*
 * Record of one birth announcement. The constructor fills every field once and the getters only
 * read them back, so the only value that can change after construction is the public shouldShare
 * flag.
 */
package com.ralvirex.poland.eb.data;

/**
 * This Class holds data about birth announcement.
 * 
 */
public class BirthAnnouncementData {

	private long id;
	private String firstName = null;
	private String time = null;
	private String date = null;
	private int length = 0;
	/**
	 * Weight is kept as two whole numbers, pounds plus the remaining ounces, not as one combined
	 * value.
	 */
	private int weight_pound = 0;
	private int weight_ounc = 0;
	private String desc = null;
	private String photoUrl = null;
	private String previewUrl = null;
	/**
	 * Starts as true and is never changed by this class; callers read and write it directly.
	 */
	public boolean shouldShare = true;
	
	/* Constructor */
	public BirthAnnouncementData(long id, String fname, String time, String date, int length, int weightPound, int weightOunc, String desc, String photoUrl, String previewPath)
	{
		this.id = id;
		this.firstName = fname;
		this.time = time;
		this.date = date;
		this.length = length;
		this.weight_pound = weightPound;
		this.weight_ounc = weightOunc;
		this.desc = desc;
		this.photoUrl = photoUrl;
		// The constructor's previewPath argument is what getPreviewUrl later returns.
		this.previewUrl = previewPath;
	}

	public long getId() {
		return id;
	}
	
	public String getFirstName() {
		return firstName;
	}

	public String getTime() {
		return time;
	}

	public String getDate() {
		return date;
	}

	public int getLength() {
		return length;
	}

	public int getWeightPound() {
		return weight_pound; 
	}
	
	public int getWeightOunc() {
		return weight_ounc; 
	}
	
	public String getDescription() {
		return desc;
	}
	
	public String getPhotoUrl() {
		return photoUrl;
	}
	
	public String getPreviewUrl() {
		return previewUrl;
	}
}
