package com.ralvirex.poland.eb.share;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Supplies ShareActivity with the messages it offers and the content for each way of sharing.
 */
public abstract class EBShareAdapter {

	//Messages
	public abstract int getMessageCount();

	public abstract String getMessageAtIndex(int index);

	public abstract boolean canDefaultSelectMessageAtIndex(int index);

	public abstract void setMessageSelectionAtIndex(int index, boolean value);

	//Email
	public abstract boolean canShareWithMail();

	public abstract String[] getAddressOfReceivers();

	public abstract String[] getAddressOfCCs();

	public abstract String[] getAddressOfBCCs();

	public abstract String getMailSubject();

	public abstract String getMailMessageAsText();

	public abstract String getMailMessageAsHtml();

	public abstract ArrayList<String> getMailImageUrl();

	//SMS
	public abstract boolean canShareWithSMS();

	public abstract String getSMSMessage();

	public abstract void smsUsed();

	//Facebook
	public abstract boolean canShareWithFacebook();

	public abstract void fbUsed();

	public abstract String getFBPostMessage();

	public abstract String getFBPostName();

	public abstract String getFBPostLink();

	public abstract String getFBPostCaption();

	public abstract String getFBPostImageUrl();

	public abstract String getFBPostDescription();

	public abstract ArrayList<Bitmap> getPostPhotos();

	public abstract boolean shouldPostNewMessage();

	public abstract void reset();

	//Twitter
	public abstract boolean canShareWithTwitter();

	public abstract String getTwitterPostMessage();

	public abstract void twitterUsed();

	public abstract String getTwitterCallbackHost();
}
