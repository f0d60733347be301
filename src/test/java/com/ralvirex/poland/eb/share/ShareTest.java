/*
 * Robolectric checks of the share screens: the hub's share flow into GoTimeShareActivity while
 * offline, which options a ShareActivity shows for a given EBShareAdapter, and the Facebook button
 * against the stub SDK. Users and contacts go into app.dataManager before any activity starts,
 * because the screens read that data while they are set up. The nested Fake adapter answers from
 * plain fields, so a test changes a field and calls setAdapter again to make the screen re-read
 * it.
 */
package com.ralvirex.poland.eb.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.contacts.Contact;
import com.ralvirex.poland.eb.data.EBApplication;
import com.ralvirex.poland.eb.gotimetool.GoTimeTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * Robolectric builds a fresh application for each test, so data added here does not carry over
	 * into the other tests.
	 */
	private final EBApplication app = (EBApplication) RuntimeEnvironment.getApplication();

	/**
	 * Null leaves the shadowed ConnectivityManager with no active network, and that is what makes
	 * the share screen open with the nonetconn warning.
	 */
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
		// The intent the hub started is replayed into GoTimeShareActivity, so the share screen
		// gets the same extras it would get on a device.
		GoTimeShareActivity share = Robolectric.buildActivity(GoTimeShareActivity.class,
				shadowOf(hub).getNextStartedActivity()).setup().get();

		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		assertEquals(share.getString(R.string.nonetconn), shadowOf(warning).getTitle());

		// Mail and SMS must carry the same body: the user's name followed by mothermessage1a, for
		// example "Anna" plus that string.
		String text = "Anna" + share.getString(R.string.mothermessage1a);
		share.findViewById(R.id.imageBtnMail).performClick();
		Intent mail = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		// Only Ola, built with an address, becomes a recipient; Piotr has null in that place and
		// is left out.
		assertArrayEquals(new String[] { "ola@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));

		share.findViewById(R.id.imageBtnSMS).performClick();
		Intent sms = shadowOf(share).getNextStartedActivity();
		// The SMS intent is recognised by this MIME type, and its text by the sms_body extra
		// rather than EXTRA_TEXT.
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(text, sms.getStringExtra("sms_body"));
	}

	private static String chars(int n) {
		// A new char array is all '\0', so replacing that character gives n copies of x; for
		// example, chars(3) is "xxx".
		return new String(new char[n]).replace('\0', 'x');
	}

	private int shown(ShareActivity share, int id) {
		return share.findViewById(id).getVisibility();
	}

	@Test
	public void optionsFollowTheAdapterAndTheTwitterLimit() {
		ShareActivity share = Robolectric.setupActivity(GoTimeShareActivity.class);
		Fake fake = new Fake();
		fake.sms = fake.twitter = true;
		fake.smsText = "x";
		// At 137 characters Twitter is still shown, and at 138 (below) it is hidden, so the limit
		// the screen applies lies between the two.
		fake.tweet = chars(137);
		share.setAdapter(fake);
		assertEquals(View.GONE, shown(share, R.id.layoutemail));
		assertEquals(View.GONE, shown(share, R.id.layoutfacebook));
		assertEquals(View.VISIBLE, shown(share, R.id.layoutsms));
		assertEquals(View.VISIBLE, shown(share, R.id.layouttwitter));

		fake.tweet = chars(138);
		fake.mail = fake.facebook = true;
		share.setAdapter(fake);
		assertEquals(View.GONE, shown(share, R.id.layouttwitter));
		assertEquals(View.VISIBLE, shown(share, R.id.layoutemail));
		assertEquals(View.VISIBLE, shown(share, R.id.layoutfacebook));

		// With both texts null, the SMS and Twitter rows are hidden even though their flags stay
		// true.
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
		// The stub's authorize calls onCancel at once, so the test expects only the authorizing
		// toast.
		assertEquals(share.getString(R.string.authorizing), ShadowToast.getTextOfLatestToast());
	}

	static class Fake extends EBShareAdapter {
		boolean mail, sms, facebook, twitter;
		String smsText, tweet;
		public int getMessageCount() { return 1; }
		public boolean canDefaultSelectMessageAtIndex(int index) { return true; }
		public boolean canShareWithMail() { return mail; }
		public String[] getAddressOfReceivers() { return null; }
		public String getMailSubject() { return null; }
		public String getMailMessageAsText() { return null; }
		public boolean canShareWithSMS() { return sms; }
		public String getSMSMessage() { return smsText; }
		public boolean canShareWithFacebook() { return facebook; }
		public boolean canShareWithTwitter() { return twitter; }
		public String getTwitterPostMessage() { return tweet; }
	}
}
