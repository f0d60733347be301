/*
 * Shows a popup-sized list of stored birth announcements and lets the user open, create or share
 * one. onResume reloads the list from the application's data manager and createBirthList inflates
 * one row per entry. Row taps open the editor with the entry's id, and share-button taps reach
 * onClick with the row index. onKeyDown may consume a back press to show a survey invitation, with
 * the next allowed date kept in the "launchdata" preferences. onStart and onStop open and close an
 * analytics session.
 */
package com.ralvirex.poland.eb.gotimetool;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.data.BirthAnnouncementData;
import com.ralvirex.poland.eb.data.EBApplication;
import com.ralvirex.poland.eb.share.BirthAnnouncementShareActivity;
import com.ralvirex.poland.eb.utils.BitmapUtils;
import com.ralvirex.poland.eb.utils.ResourceUtils;
import com.ralvirex.poland.eb.utils.StorageUtils;
import com.flurry.android.FlurryAgent;
import com.fsr.tracker.app.TrackingContext;
import com.loopj.android.airbrake.AirbrakeNotifier;

import java.util.ArrayList;

public class BirthAnnouncementList extends Activity implements View.OnClickListener {

	/**
	 * Replaced on every onResume, and indexed by the share buttons' string tags.
	 */
	private ArrayList<BirthAnnouncementData> birthList = new ArrayList<BirthAnnouncementData>();
	LinearLayout container;
	EBApplication ebApp;
	/**
	 * Row count for createBirthList, set from birthList.size() just before it runs.
	 */
	int totalBirth = 0;
	private SharedPreferences prefslaunchdata = null;

	LinearLayout layoutbithannouncementlist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");

		getWindow().setGravity(Gravity.CENTER);

		final int REQ_WIDTH = EBApplication.TABLET_ADJUSTED_WIDTH;
		final int REQ_HEIGHT = EBApplication.TABLET_ADJUSTED_HEIGHT;

		// The window fills the display, except on tablets, where each side is capped at the
		// adjusted size: a 1280x800 tablet with a cap of 1024x768 gets a 1024x768 window.
		int popup_width = getResources().getDisplayMetrics().widthPixels;
		int popup_heigth = getResources().getDisplayMetrics().heightPixels;

		if (EBApplication.IsTablet()) {
			if (popup_width > REQ_WIDTH)
				popup_width = REQ_WIDTH;
			if (popup_heigth > REQ_HEIGHT)
				popup_heigth = REQ_HEIGHT;
		}

		getWindow().setLayout(popup_width, popup_heigth);

		setContentView(R.layout.birth_announcement_list);

		prefslaunchdata = getSharedPreferences("launchdata",
				EBApplication.MODE_PRIVATE);
		
		ebApp = (EBApplication) getApplicationContext();

		container = (LinearLayout) findViewById(R.id.linearLayout3);

		layoutbithannouncementlist = (LinearLayout) findViewById(R.id.layoutbirthannouncementlist);
		// The background is chosen for the final popup width, not the raw display width.
		layoutbithannouncementlist.setBackgroundResource(ResourceUtils
				.getResourceByResolution(this, R.drawable.bg, popup_width));

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			Log.d(getClass().getName(), "back button pressed");

			if (!TrackingContext.Instance().getState().isSurveyCompleted()) {

				// At the third launch the invitation fires once, until it stores the next date.
				// Returning true consumes that back press, so the activity stays open.
				if (TrackingContext.Instance().getState().getLaunchCount() == 3
						&& prefslaunchdata.getLong("nextsurveydate", 0) < System.currentTimeMillis()) {

					SharedPreferences.Editor editor = prefslaunchdata.edit();
					// next survey in 90 days
					long nextsurveydate = (System.currentTimeMillis() + 7776000000L);
					editor.putLong("nextsurveydate", nextsurveydate);
					editor.commit();

					TrackingContext.Instance().triggerInvitation("DefaultMeasure");

					return true;
				} else if (TrackingContext.Instance().getState()
						.getLaunchCount() > 3) {

					long nextsurveydate = prefslaunchdata.getLong(
							"nextsurveydate", 0);

					if (nextsurveydate < System.currentTimeMillis()) {

						SharedPreferences.Editor editor = prefslaunchdata
								.edit();

						// This is the same 90-day offset: 90 × 86,400,000 ms = 7,776,000,000 ms.
						long nextsurveydate1 = (System.currentTimeMillis() + 7776000000L);
						editor.putLong("nextsurveydate", nextsurveydate1);

						editor.commit();

						TrackingContext.Instance().triggerInvitation("DefaultMeasure");

						return true;
					}
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {

		super.onResume();

		// Clearing the rows first keeps repeated resumes from stacking duplicate rows. The list is
		// re-fetched so that entries edited in BirthAnnouncement show up on return.
		container.removeAllViews();
		birthList.clear();
		birthList = ebApp.dataManager.getBirthAnnouncements(0);
		totalBirth = birthList.size();
		createBirthList();
	}

	public void createBirthList() {
		LayoutInflater li = LayoutInflater.from(getApplicationContext());

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 5, 0, 0);

		for (int i = 0; i < totalBirth; i++) {
			View view = li.inflate(R.layout.birth_announcement_template, null);
			view.setLayoutParams(lp);

			BirthAnnouncementData BAnn = birthList.get(i);
			
			// The tag holds the entry id, which the row click handler casts back to Long.
			view.setTag(BAnn.getId());
			view.setBackgroundDrawable(null);
			container.addView(view);

			ImageView iv = (ImageView) view.findViewById(R.id.imageView1);
			TextView BabyFirstName = (TextView) view
					.findViewById(R.id.textView1);
			TextView BabyDetails = (TextView) view.findViewById(R.id.textView2);
			TextView description = (TextView) view.findViewById(R.id.textView3);

			Button share = (Button) view.findViewById(R.id.shareButton);
			share.setOnClickListener(this);
			// The share tag is the list position as a String, which onClick parses back to an int.
			// Here the position is passed rather than the entry id.
			share.setTag("" + i);

			
			// The thumbnail is shown only when a photo path is set and the private file exists.
			// Otherwise the image view is removed from the layout.
			if(BAnn.getPhotoUrl() != null && 
					StorageUtils.hasInternalStoragePrivateFileForURI(this, BAnn.getPhotoUrl()) ) {

				Bitmap bitmap = BitmapFactory.decodeFile(BAnn.getPhotoUrl()); // load the full image, then scale it
																			// down for the thumbnail
				Bitmap thumb = BitmapUtils.getBitmapInAspectRatio(300, Integer.MAX_VALUE, bitmap);
				iv.setImageBitmap(thumb);
			}
			else {

				iv.setVisibility(View.GONE);
				
			}

			BabyFirstName.setText(BAnn.getFirstName());

			String details = "";
			boolean apendTextAnd = false;

			// The details text is built only from the parts that are set. For example, a date of
			// 1.1, a time of 10:00, 7 pounds, 3 ounces and a length of 20 give: bornon, newline,
			// "1.1 at 10:00", newline, "ma 7 pounds, 3 ounces and 20 inches". Each word stands for
			// its string resource.
			if (!BAnn.getDate().equals("") || !BAnn.getTime().equals("")) {
				details += getString(R.string.bornon) + "\n";
			}
			if (!BAnn.getDate().equals("")) {
				details += BAnn.getDate() + " ";
			}
			if (!BAnn.getTime().equals("")) {
				details += getString(R.string.at) + " " + BAnn.getTime();
			}
			if (!BAnn.getDate().equals("") || !BAnn.getTime().equals("")) {
				details += "\n";
			}
			// Weight prints both pounds and ounces if either is above zero, so 0 pounds and 5
			// ounces shows as "0 pounds, 5 ounces".
			if (BAnn.getWeightPound() > 0 || BAnn.getWeightOunc() > 0
					|| BAnn.getLength() > 0) {
				details += getString(R.string.ma) + " ";
			}
			if (BAnn.getWeightPound() > 0 || BAnn.getWeightOunc() > 0) {
				details += BAnn.getWeightPound() + " "
						+ getString(R.string.pounds) + ", "
						+ BAnn.getWeightOunc() + " "
						+ getString(R.string.ounces) + " ";
				apendTextAnd = true;
			}
			if (BAnn.getLength() > 0) {
				// The "and" connector is added only when a weight came before the length.
				if (apendTextAnd) {
					details += getString(R.string.and) + " ";
				}
				details += BAnn.getLength() + " "
						+ getString(R.string.inches) + " ";
			}

			BabyDetails.setText(details);
			description.setText(BAnn.getDescription());
			

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(getApplicationContext(),
							BirthAnnouncement.class);
					intent.putExtra("id", ((Long) v.getTag()).longValue());
					startActivity(intent);
				}
			});

		}
	}

	/**
	 * Opens the editor with no "id" extra, while a row tap passes the entry id.
	 */
	public void createBirthAnnouncement(View v) {
		Intent intent = new Intent(this, BirthAnnouncement.class);
		startActivity(intent);
	}

	public void goBack(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// Only the share buttons use this activity as their listener, because the rows get their
		// own anonymous listener.
		if (v instanceof Button) {

			String tag = (String) v.getTag();
			int index = Integer.parseInt(tag);

			Intent birthshare = new Intent(this,
					BirthAnnouncementShareActivity.class);
			
			birthshare.putExtra("babyIndex", index);

			startActivity(birthshare);
		}

	}

	@Override
	public void onStart() {
		super.onStart();

		// The session started here is ended in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

	}

	@Override
	public void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(this);

	}

}
