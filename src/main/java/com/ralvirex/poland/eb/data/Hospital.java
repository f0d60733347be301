package com.ralvirex.poland.eb.data;

public class Hospital {
	
	/**
	 * All fields are strings set once by the constructor, with no setters.
	 */
	private String hName = null;
	private String hStreet = null;
	private String hCity = null;
	private String hState = null;
	/**
	 * Zip code and phone are kept as strings, so leading zeros and formatting characters survive.
	 */
	private String hZipCode = null;
	private String hPhone = null;
	
	/* Constructor */
	public Hospital(String name, String street, String city, String state, String zipCode, String phone)
	{
		this.hName = name;
		this.hStreet = street;
		this.hCity = city;
		this.hState = state;
		this.hZipCode = zipCode;
		this.hPhone = phone;
	}
	/**
	 * @return the hName
	 */
	public String getName() {
		return hName;
	}

	/**
	 * @return the hStreet
	 */
	public String getStreet() {
		return hStreet;
	}

	/**
	 * @return the hCity
	 */
	public String getCity() {
		return hCity;
	}

	/**
	 * @return the hState
	 */
	public String getState() {
		return hState;
	}

	/**
	 * @return the hZipCode
	 */
	public String getZipCode() {
		return hZipCode;
	}

	/**
	 * @return the hPhone
	 */
	public String getPhone() {
		return hPhone;
	}

}
