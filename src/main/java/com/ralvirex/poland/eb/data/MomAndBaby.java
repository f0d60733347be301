/*
 * Holds the mother's profile details together with the list of Baby entries. totalBaby is a stored
 * number set through the constructor or setTotalBaby, while babyCount counts the list. Nothing
 * here keeps the two equal, so callers must add or clear babies themselves.
 */
package com.ralvirex.poland.eb.data;

import java.util.ArrayList;

public class MomAndBaby {
	
	private String momName = null;
	private String momDueDate = null;
	private String partnerName = null;
	private String babyLastName = null;
	private int totalBaby = 1;
	
	private ArrayList<Baby> babies = null;
	
	public MomAndBaby(String name, String dueDate, String partnerName, String babyLastName, int totalBaby)
	{
		this.momName = name;
		this.momDueDate = dueDate;
		this.partnerName = partnerName;
		this.babyLastName = babyLastName;
		this.totalBaby = totalBaby;		
		// The list always starts empty, whatever totalBaby says; babies are added one at a time
		// through addBaby.
		babies = new ArrayList<Baby>();
	}

	public String getMomName() {
		return momName;
	}

	public void setMomName(String value) {
		momName = value;
	}

	public String getDueDate() {
		return momDueDate;
	}

	public void setDueDate(String value) {
		momDueDate = value;
	}
	
	public String getPartnerName() {
		return partnerName;
	}

	public void setPartnerName(String value) {
		partnerName = value;
	}

	public String getBabyLastName() {
		return babyLastName;
	}

	public void setBabylastName(String value) {
		babyLastName = value;
	}
	
	public int getTotalBaby() {
		return totalBaby;
	}

	public void setTotalBaby(int value) {
		totalBaby = value;
	}
	
	/* Functions related to 'babies' */
	public Baby getBabyAtIndex(int index) {		
		// Throws IndexOutOfBoundsException for an index outside 0 to babyCount() - 1.
		return babies.get(index);
	}

	public void addBaby(Baby baby) {
		babies.add(baby);
	}
	
	public void removeAllBaby() {
		// Removing the list from itself empties it, the same as clear().
		babies.removeAll(babies);
	}
	
	public int babyCount() {
		return babies.size();
	}
}
