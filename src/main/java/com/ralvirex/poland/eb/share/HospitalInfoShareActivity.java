/*
 * Share screen for hospital details passed in by the caller. Both extras are read once in
 * onCreate, and the adapter builds one message from them for e-mail and SMS, with the mail subject
 * and message label both taken from hospitalinfo2.
 */
package com.ralvirex.poland.eb.share;

import android.os.Bundle;

import com.ralvirex.poland.eb.R;
import com.flurry.android.FlurryAgent;
import com.loopj.android.airbrake.AirbrakeNotifier;

/**
 * Shares the hospital details ("shareHospitalInfo") by e-mail and SMS, headed with the mother's
 * name ("motherName") when there is one.
 */
public class HospitalInfoShareActivity extends ShareActivity {

	private String motherName = null;
	private String hospitalInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");
		Bundle extras = getIntent().getExtras();
		// With no extras both fields stay null, which getHospitalMessage handles.
		if (extras != null) {
			motherName = extras.getString("motherName");
			hospitalInfo = extras.getString("shareHospitalInfo");
		}
		setAdapter(new HospitalInfoShareAdapter());
	}

	public String getHospitalMessage() {
		String header = null;
		// A name N gives N followed directly by wantyouknowhosp, while a null or blank name uses
		// wantyouknowhosp2. The details follow after a blank line, or nothing when they are
		// absent, so the message is never null.
		if (motherName != null && !motherName.trim().equals("")) {
			header = motherName + getString(R.string.wantyouknowhosp);
		} else {
			header = getString(R.string.wantyouknowhosp2);
		}
		return header + "\n\n" + (hospitalInfo != null ? hospitalInfo : "");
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

	private class HospitalInfoShareAdapter extends EBShareAdapter {
		@Override
		public int getMessageCount() {
			return 1;
		}

		@Override
		public String getMessageAtIndex(int index) {
			return getString(R.string.hospitalinfo2);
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
			// No receiver addresses are supplied.
			return null;
		}

		@Override
		public String getMailSubject() {
			return getString(R.string.hospitalinfo2);
		}

		@Override
		public String getMailMessageAsText() {
			return getHospitalMessage();
		}

		//SMS
		@Override
		public boolean canShareWithSMS() {
			return true;
		}

		@Override
		public String getSMSMessage() {
			return getHospitalMessage();
		}
	}
}
