/*
 * Share screen for one birth announcement, which onCreate looks up once and keeps for the inner
 * adapter to read. The adapter offers a single message row and builds each channel's content on
 * demand. E-mail, SMS and Facebook all use getAnnouncementText; e-mail and Facebook add the
 * preview image only when that file exists in private storage; Twitter gets a short welcome line.
 * The Facebook post is handed out once, then not again until reset.
 */
package com.ralvirex.poland.eb.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.data.BirthAnnouncementData;
import com.ralvirex.poland.eb.data.EBApplication;
import com.ralvirex.poland.eb.utils.StorageUtils;
import com.flurry.android.FlurryAgent;
import com.loopj.android.airbrake.AirbrakeNotifier;

import java.util.ArrayList;

/**
 * Shares one birth announcement, chosen by "babyIndex" (its position in getBirthAnnouncements(0)),
 * by e-mail and Facebook (both with the preview image), SMS and Twitter.
 */
public class BirthAnnouncementShareActivity extends ShareActivity {

	private EBApplication ebApp = null;
	private BirthAnnouncementData announcement = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");
		ebApp = (EBApplication) getApplicationContext();
		// A missing extra picks the first announcement. Any index must lie within the list
		// returned by getBirthAnnouncements(0), or get fails here before the adapter is set.
		int babyIndex = getIntent().getIntExtra("babyIndex", 0);
		announcement = ebApp.dataManager.getBirthAnnouncements(0).get(babyIndex);
		setAdapter(new BirthAnnouncementShareAdapter());
	}

	/**
	 * The baby's name, the same details line as the announcement list shows (birth date and time,
	 * weight, length) and the announcement's text.
	 */
	public String getAnnouncementText() {
		// Each part is added only when it has data. Example: date "3/4", empty time, 7 pounds, 2
		// ounces and length 0 give bornon, a newline, "3/4 ", a newline, then ma and "7 pounds, 2
		// ounces " with no and-part. With no date, time, weight or length the details are empty,
		// and only the welcome line, a blank line and the description remain.
		String details = "";
		// Set once a weight has been written, so a following length is joined to it with the and
		// string.
		boolean apendTextAnd = false;
		if (!announcement.getDate().equals("") || !announcement.getTime().equals("")) {
			details += getString(R.string.bornon) + "\n";
		}
		if (!announcement.getDate().equals("")) {
			details += announcement.getDate() + " ";
		}
		if (!announcement.getTime().equals("")) {
			details += getString(R.string.at) + " " + announcement.getTime();
		}
		if (!announcement.getDate().equals("") || !announcement.getTime().equals("")) {
			details += "\n";
		}
		if (announcement.getWeightPound() > 0 || announcement.getWeightOunc() > 0 || announcement.getLength() > 0) {
			details += getString(R.string.ma) + " ";
		}
		// A zero is still printed for the other unit, so 0 pounds and 5 ounces reads "0 pounds, 5
		// ounces".
		if (announcement.getWeightPound() > 0 || announcement.getWeightOunc() > 0) {
			details += announcement.getWeightPound() + " " + getString(R.string.pounds) + ", "
					+ announcement.getWeightOunc() + " " + getString(R.string.ounces) + " ";
			apendTextAnd = true;
		}
		if (announcement.getLength() > 0) {
			if (apendTextAnd) {
				details += getString(R.string.and) + " ";
			}
			details += announcement.getLength() + " " + getString(R.string.inches);
		}
		return getString(R.string.welcomebaby) + ": " + announcement.getFirstName() + "\n\n"
				+ details + "\n\n" + announcement.getDescription();
	}

	/**
	 * The preview image's path, or null when that file is not in private storage.
	 */
	private String getPreviewPath() {
		// Null when there is no preview URL or the file is not stored, so callers only ever get a
		// path to an existing file.
		String path = announcement.getPreviewUrl();
		if (path != null && StorageUtils.hasInternalStoragePrivateFileForURI(this, path)) {
			return path;
		}
		return null;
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

	/**
	 * One message: the announcement.
	 */
	private class BirthAnnouncementShareAdapter extends EBShareAdapter {
		@Override
		public int getMessageCount() {
			return 1;
		}

		@Override
		public String getMessageAtIndex(int index) {
			return getString(R.string.birthannounce);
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
			return null;
		}

		@Override
		public String getMailSubject() {
			return getString(R.string.birthannounce) + ": " + announcement.getFirstName();
		}

		@Override
		public String getMailMessageAsText() {
			return getAnnouncementText();
		}

		@Override
		public ArrayList<String> getMailImageUrl() {
			ArrayList<String> paths = new ArrayList<String>();
			// Returns an empty list, not null, when there is no preview.
			if (getPreviewPath() != null) {
				paths.add(getPreviewPath());
			}
			return paths;
		}

		//SMS
		@Override
		public boolean canShareWithSMS() {
			return true;
		}

		@Override
		public String getSMSMessage() {
			return getAnnouncementText();
		}

		//Facebook
		@Override
		public boolean canShareWithFacebook() {
			return true;
		}

		@Override
		public String getFBPostMessage() {
			return getAnnouncementText();
		}

		@Override
		public ArrayList<Bitmap> getPostPhotos() {
			// Returns null rather than an empty list when there is no preview; otherwise the file
			// is decoded again on every call.
			if (getPreviewPath() == null) {
				return null;
			}
			ArrayList<Bitmap> photos = new ArrayList<Bitmap>();
			photos.add(BitmapFactory.decodeFile(getPreviewPath()));
			return photos;
		}

		/**
		 * Posts handed out since the last reset; it is only ever 0 or 1.
		 */
		private int postCount = 0;

		@Override
		public boolean shouldPostNewMessage() {
			// One post per share.
			if (postCount == 0) {
				// The first call returns true and every later call false, until reset sets the
				// count back to 0.
				postCount++;
				return true;
			}
			return false;
		}

		@Override
		public void reset() {
			postCount = 0;
		}

		//Twitter
		@Override
		public boolean canShareWithTwitter() {
			return true;
		}

		@Override
		public String getTwitterPostMessage() {
			return getString(R.string.welcomebaby) + ": " + announcement.getFirstName() + "!";
		}

		@Override
		public String getTwitterCallbackHost() {
			// Host part of this screen's Twitter callback URL under the eb-share scheme in
			// Constants.
			return "callback-birthannouncement";
		}

	}
}
