package com.ralvirex.poland.eb.data;

/**
 * This class holds the first name and gender of the baby.
 * 
 */
public class Baby 
{
	/**
	 * Set only by the constructor; there are no setters, so a Baby never changes.
	 */
	private String babyFirstName = null;
	private String babyGender = null;

	/* Constructor */
	public Baby(String firstName, String gender)
	{
		this.babyFirstName = firstName;
		this.babyGender = gender;
	}

	public String getBabyFirstName() {
		return babyFirstName;
	}
	
	public String getBabyGender() {
		return babyGender;
	}

}
