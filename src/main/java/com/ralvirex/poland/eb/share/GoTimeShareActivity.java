/*
 * Share screen that tells the stored contacts it is go time. onCreate makes sure contacts are
 * loaded and reads the mother's name when a user row exists. The adapter then builds one message
 * from that name and, on every call, derives each channel's receivers from the contacts' share
 * flags.
 */
package com.ralvirex.poland.eb.share;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.contacts.Contact;
import com.ralvirex.poland.eb.data.EBApplication;
import com.flurry.android.FlurryAgent;
import com.loopj.android.airbrake.AirbrakeNotifier;

import java.util.ArrayList;

/**
 * Tells the go-time contacts that it is time to go to hospital: by e-mail to those who share by
 * e-mail, and by SMS to those who share by SMS.
 */
public class GoTimeShareActivity extends ShareActivity {

	private EBApplication ebApp = null;
	private String momName = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");
		ebApp = (EBApplication) getApplicationContext();
		// readAllContacts appends, so the stored contacts are read only while none are loaded.
		if (ebApp.dataManager.getContactsCount() == 0) {
			ebApp.dataManager.readAllContacts();
		}
		// getMom throws while there is no user row.
		if (ebApp.dataManager.checkUserExist() > 0) {
			momName = ebApp.dataManager.getMom().getMomName();
		}
		setAdapter(new GoTimeShareAdapter());
	}

	public String getGoTimeMessage() {
		// A null, empty or whitespace-only name falls back to mothermessage1b. Otherwise the name
		// is joined straight to mothermessage1a, with no separator added here.
		if (momName != null && !momName.trim().equals("")) {
			return momName + getString(R.string.mothermessage1a);
		}
		return getString(R.string.mothermessage1b);
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	private class GoTimeShareAdapter extends EBShareAdapter {
		@Override
		public int getMessageCount() {
			return 1;
		}

		@Override
		public boolean canDefaultSelectMessageAtIndex(int index) {
			return true;
		}

		//Email
		@Override
		public boolean canShareWithMail() {
			return true;
		}

		@Override
		public String[] getAddressOfReceivers() {
			return getReceivers(false);
		}

		/**
		 * The e-mail addresses of the contacts that share by e-mail, or with sms the mobile numbers
		 * of those that share by SMS; null when there are none.
		 */
		private String[] getReceivers(boolean sms) {
			// Example: contacts A (e-mail only), B (SMS only) and C (both) give A's and C's
			// addresses for e-mail and B's and C's numbers for SMS. A flagged contact whose
			// address or number is null is skipped.
			ArrayList<String> receivers = new ArrayList<String>();
			// The count is read on each pass, over whatever contacts onCreate loaded.
			for (int i = 0; i < ebApp.dataManager.getContactsCount(); i++) {
				Contact contact = ebApp.dataManager.getContactAtIndex(i);
				String receiver = sms ? (contact.canShareSMS ? contact.mobileNumber : null)
						: (contact.canShareEmail ? contact.email : null);
				if (receiver != null) {
					receivers.add(receiver);
				}
			}
			// Returns null rather than an empty array, so an empty receiver list is never handed
			// out.
			return receivers.size() > 0 ? receivers.toArray(new String[receivers.size()]) : null;
		}

		@Override
		public String getMailSubject() {
			return getString(R.string.emsubject1);
		}

		@Override
		public String getMailMessageAsText() {
			return getGoTimeMessage();
		}

		//SMS
		@Override
		public boolean canShareWithSMS() {
			return true;
		}

		@Override
		public String getSMSMessage() {
			return getGoTimeMessage();
		}

		@Override
		public String[] getNumbersOfSMSReceivers() {
			return getReceivers(true);
		}
	}
}
