package com.ralvirex.poland.eb.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.contacts.Contact;
import com.ralvirex.poland.eb.data.EBApplication;
import com.ralvirex.poland.eb.gotimetool.GoTimeTools;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private final EBApplication app = (EBApplication) RuntimeEnvironment.getApplication();

	private void setNetwork(NetworkInfo info) {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
	}

	@Test
	public void hubShareWarnsThenMailsAndTextsTheContacts() {
		app.dataManager.addUser("Anna", "01.06.2025");
		app.dataManager.addNewContact(new Contact("Ola", null, "ola@example.com", "1", true, false, true));
		app.dataManager.addNewContact(new Contact("Piotr", "600100200", null, "2", false, true, true));
		setNetwork(null);
		GoTimeTools hub = Robolectric.setupActivity(GoTimeTools.class);
		hub.shareTips(null);
		GoTimeShareActivity share = Robolectric.buildActivity(GoTimeShareActivity.class,
				shadowOf(hub).getNextStartedActivity()).setup().get();

		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		assertEquals(share.getString(R.string.nonetconn), shadowOf(warning).getTitle());

		String text = "Anna" + share.getString(R.string.mothermessage1a);
		share.findViewById(R.id.imageBtnMail).performClick();
		Intent mail = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertArrayEquals(new String[] { "ola@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));

		share.findViewById(R.id.imageBtnSMS).performClick();
		Intent sms = shadowOf(share).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(text, sms.getStringExtra("sms_body"));
	}

	private static String chars(int n) {
		return new String(new char[n]).replace('\0', 'x');
	}

	private int shown(ShareActivity share, int id) {
		return share.findViewById(id).getVisibility();
	}

	@Test
	public void optionsFollowTheAdapterAndTheLengthLimits() {
		ShareActivity share = Robolectric.setupActivity(GoTimeShareActivity.class);
		Fake fake = new Fake();
		fake.sms = fake.twitter = true;
		fake.smsText = chars(138);
		fake.tweet = chars(137);
		share.setAdapter(fake);
		assertEquals(View.GONE, shown(share, R.id.layoutemail));
		assertEquals(View.GONE, shown(share, R.id.layoutfacebook));
		assertEquals(View.VISIBLE, shown(share, R.id.layoutsms));
		assertEquals(View.VISIBLE, shown(share, R.id.layouttwitter));
		assertTrue(share.isMessageSelectedAtIndex(0));

		fake.smsText = chars(139);
		fake.tweet = chars(138);
		fake.mail = fake.facebook = true;
		share.setAdapter(fake);
		assertEquals(View.GONE, shown(share, R.id.layoutsms));
		assertEquals(View.GONE, shown(share, R.id.layouttwitter));
		assertEquals(View.VISIBLE, shown(share, R.id.layoutemail));
		assertEquals(View.VISIBLE, shown(share, R.id.layoutfacebook));

		fake.smsText = fake.tweet = null;
		share.setAdapter(fake);
		assertEquals(View.GONE, shown(share, R.id.layoutsms));
		assertEquals(View.GONE, shown(share, R.id.layouttwitter));
	}

	@Test
	public void facebookSignInIsCancelledSoNothingIsPosted() {
		ShareActivity share = Robolectric.setupActivity(GoTimeShareActivity.class);
		Fake fake = new Fake();
		fake.facebook = true;
		share.setAdapter(fake);
		share.findViewById(R.id.imageBtnFB).performClick();
		assertEquals(share.getString(R.string.authorizing), ShadowToast.getTextOfLatestToast());
		assertEquals(0, fake.resets);

		// With a session each post starts from a reset adapter.
		share.facebook.setAccessToken("token");
		share.findViewById(R.id.imageBtnFB).performClick();
		assertEquals(1, fake.resets);
	}

	static class Fake extends EBShareAdapter {
		boolean mail, sms, facebook, twitter;
		String smsText, tweet;
		int resets;
		public int getMessageCount() { return 1; }
		public String getMessageAtIndex(int index) { return null; }
		public boolean canDefaultSelectMessageAtIndex(int index) { return true; }
		public void setMessageSelectionAtIndex(int index, boolean value) { }
		public boolean canShareWithMail() { return mail; }
		public String[] getAddressOfReceivers() { return null; }
		public String[] getAddressOfCCs() { return null; }
		public String[] getAddressOfBCCs() { return null; }
		public String getMailSubject() { return null; }
		public String getMailMessageAsText() { return null; }
		public String getMailMessageAsHtml() { return null; }
		public ArrayList<String> getMailImageUrl() { return null; }
		public boolean canShareWithSMS() { return sms; }
		public String getSMSMessage() { return smsText; }
		public void smsUsed() { }
		public boolean canShareWithFacebook() { return facebook; }
		public void fbUsed() { }
		public String getFBPostMessage() { return null; }
		public String getFBPostName() { return null; }
		public String getFBPostLink() { return null; }
		public String getFBPostCaption() { return null; }
		public String getFBPostImageUrl() { return null; }
		public String getFBPostDescription() { return null; }
		public ArrayList<Bitmap> getPostPhotos() { return null; }
		public boolean shouldPostNewMessage() { return false; }
		public void reset() { resets++; }
		public boolean canShareWithTwitter() { return twitter; }
		public String getTwitterPostMessage() { return tweet; }
		public void twitterUsed() { }
		public String getTwitterCallbackHost() { return "callback-test"; }
	}
}
