/*
 * Abstract source of share-screen content. Subclasses must supply the message count, the default
 * selection and the basic e-mail and SMS content, while every other hook falls back to null, false
 * or doing nothing. The *Used methods and setMessageSelectionAtIndex are notification hooks with
 * empty defaults.
 */
package com.ralvirex.poland.eb.share;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Supplies ShareActivity with the messages it offers and the content for each way of sharing.
 * The messages, e-mail and SMS are each adapter's own; what an adapter does not override is not
 * offered: no CC, BCC, HTML or attachments, no SMS receivers, no Facebook and no Twitter.
 */
public abstract class EBShareAdapter {

	//Messages
	public abstract int getMessageCount();

	/**
	 * Null by default; GoTimeShareAdapter keeps this default.
	 */
	public String getMessageAtIndex(int index) {
		return null;
	}

	public abstract boolean canDefaultSelectMessageAtIndex(int index);

	public void setMessageSelectionAtIndex(int index, boolean value) {
	}

	//Email
	public abstract boolean canShareWithMail();

	public abstract String[] getAddressOfReceivers();

	public String[] getAddressOfCCs() {
		return null;
	}

	public String[] getAddressOfBCCs() {
		return null;
	}

	public abstract String getMailSubject();

	public abstract String getMailMessageAsText();

	public String getMailMessageAsHtml() {
		return null;
	}

	/**
	 * Null here; BirthAnnouncementShareAdapter returns a list instead, empty when there is no
	 * preview.
	 */
	public ArrayList<String> getMailImageUrl() {
		return null;
	}

	//SMS
	public abstract boolean canShareWithSMS();

	public abstract String getSMSMessage();

	public String[] getNumbersOfSMSReceivers() {
		return null;
	}

	public void smsUsed() {
	}

	//Facebook
	public boolean canShareWithFacebook() {
		return false;
	}

	public void fbUsed() {
	}

	public String getFBPostMessage() {
		return null;
	}

	public String getFBPostName() {
		return null;
	}

	public String getFBPostLink() {
		return null;
	}

	public String getFBPostCaption() {
		return null;
	}

	public String getFBPostImageUrl() {
		return null;
	}

	public String getFBPostDescription() {
		return null;
	}

	public ArrayList<Bitmap> getPostPhotos() {
		return null;
	}

	/**
	 * False by default; BirthAnnouncementShareAdapter answers true once per reset.
	 */
	public boolean shouldPostNewMessage() {
		return false;
	}

	/**
	 * Does nothing by default. An adapter that keeps per-share state overrides it to clear that
	 * state.
	 */
	public void reset() {
	}

	//Twitter
	public boolean canShareWithTwitter() {
		return false;
	}

	public String getTwitterPostMessage() {
		return null;
	}

	public void twitterUsed() {
	}

	public String getTwitterCallbackHost() {
		return null;
	}
}
