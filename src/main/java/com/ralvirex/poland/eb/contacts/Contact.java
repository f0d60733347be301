/*
 * Plain mutable record whose public fields are changed in place, as GoTimeContacts does when a
 * share button flips a flag before the contact is written back.
 */
package com.ralvirex.poland.eb.contacts;

/**
 * A go-time contact: contactId is the phone book id, the flags say how the go-time message may
 * reach the contact.
 */
public class Contact {
	
	public String name = null;
	public String mobileNumber = null;
	public String email = null;
	public String contactId = null;
	public boolean canShareEmail = false;
	public boolean canShareSMS = false;
	public boolean canUseContact = false;
	
	/**
	 * Arguments follow the field order; four of them are Strings, so swapped ones still compile.
	 */
	public Contact(String name, String mobileNumber, String email, String contactId, boolean canShareEmail, boolean canShareSMS, boolean canUseContact)
	{
		this.name = name;
		this.mobileNumber = mobileNumber;
		this.email = email;
		this.contactId = contactId;
		this.canShareEmail = canShareEmail;
		this.canShareSMS = canShareSMS;
		this.canUseContact = canUseContact;
	}
}
