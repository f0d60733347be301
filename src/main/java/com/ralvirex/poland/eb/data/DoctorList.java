/*
 * Read-only value: every field is set once by the constructor and exposed only through getters, so
 * a changed doctor needs a new instance.
 */
package com.ralvirex.poland.eb.data;

/**
 * One row of the doctor table; id is its rowid.
 */
public class DoctorList {
	
	private int id = 0;
	private String firstName = null;
	private String lastName = null;
	private String mobile = null;
	private String street = null;
	private String city = null;
	private String state = null;
	private String zipCode = null;
	
	/**
	 * Seven String arguments follow the id, so their order, first name through zip code, must
	 * match the fields, or values land in the wrong ones without a compile error.
	 */
	public DoctorList(int id, String firstName, String lastName, String mobile, String street, String city, String state, String zipCode)
	{
		this.id = id;
		this.firstName = firstName;
		this.lastName = lastName;
		this.mobile = mobile;
		this.street = street;
		this.city = city;
		this.state = state;
		this.zipCode = zipCode;
	}
	
	public int getId() {
		return id;
	}
	
	public String getFirstName() {
		return firstName;
	}
	
	public String getLastName() {
		return lastName;
	}
	
	public String getMobile() {
		return mobile;
	}
	
	public String getStreet() {
		return street;
	}
	
	public String getCity() {
		return city;
	}
	
	public String getState() {
		return state;
	}
	
	public String getZipCode() {
		return zipCode;
	}
}
