/*
 * The stored contacts are loaded once into the shared DataManager, and showContacts rebuilds every
 * row from it after each change. A share toggle writes its contact straight back with editContact,
 * OK in the delete dialog removes the contact, and a pick from the phone book adds one. The
 * activity sizes its own window: full screen on phones and capped on tablets. editMode only
 * decides whether the delete buttons show.
 */
package com.ralvirex.poland.eb.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.data.EBApplication;
import com.ralvirex.poland.eb.share.GoTimeShareActivity;
import com.flurry.android.FlurryAgent;
import com.loopj.android.airbrake.AirbrakeNotifier;

/**
 * The people to tell when it is time to go to hospital. Each one is picked from the phone book
 * and shares by e-mail and/or SMS; edit mode shows the delete buttons.
 */
public class GoTimeContacts extends Activity {

	private static final int REQ_CODE_PICK_CONTACT = 1;

	private EBApplication ebApp = null;
	private LinearLayout contactTable = null;
	private TextView defMessage = null;
	private boolean editMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AirbrakeNotifier.register(this, "YOUR_AIRBRAKE_API_KEY");

		getWindow().setGravity(Gravity.CENTER);
		// The display size becomes the window size; on a tablet each side is capped at its
		// TABLET_ADJUSTED value, so the screen opens as a centred panel.
		int w = getResources().getDisplayMetrics().widthPixels;
		int h = getResources().getDisplayMetrics().heightPixels;

		if (EBApplication.IsTablet()) {
			if (w > EBApplication.TABLET_ADJUSTED_WIDTH)
				w = EBApplication.TABLET_ADJUSTED_WIDTH;
			if (h > EBApplication.TABLET_ADJUSTED_HEIGHT)
				h = EBApplication.TABLET_ADJUSTED_HEIGHT;
		}

		getWindow().setLayout(w, h);

		setContentView(R.layout.go_time_contacts);

		ebApp = (EBApplication) getApplicationContext();
		// readAllContacts appends, so the stored contacts are read only while none are loaded.
		if (ebApp.dataManager.getContactsCount() == 0) {
			ebApp.dataManager.readAllContacts();
		}
		contactTable = (LinearLayout) findViewById(R.id.contactTable);
		defMessage = (TextView) findViewById(R.id.defMessage);
		showContacts();
	}

	private void showContacts() {
		// All rows are removed and inflated again, so the list always matches DataManager's order
		// after an add, a delete or a mode change.
		contactTable.removeAllViews();
		int count = ebApp.dataManager.getContactsCount();
		defMessage.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
		LayoutInflater li = LayoutInflater.from(this);
		for (int i = 0; i < count; i++) {
			final Contact contact = ebApp.dataManager.getContactAtIndex(i);
			View row = li.inflate(R.layout.contact, contactTable, false);
			((TextView) row.findViewById(R.id.text_contact_name)).setText(contact.name);

			final ImageButton email = (ImageButton) row.findViewById(R.id.btn_email_selection);
			email.setImageResource(contact.canShareEmail ? R.drawable.email_sel : R.drawable.email_unsel);
			// The button is disabled when the phone book gave no e-mail address, so for such a
			// contact the flag stays false, as it was set when the contact was added.
			email.setEnabled(contact.email != null);
			email.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The flag is flipped on the shared Contact object and stored at once; only
					// this icon is redrawn, not the whole list.
					contact.canShareEmail = !contact.canShareEmail;
					ebApp.dataManager.editContact(contact);
					email.setImageResource(contact.canShareEmail ? R.drawable.email_sel : R.drawable.email_unsel);
				}
			});

			final ImageButton sms = (ImageButton) row.findViewById(R.id.btn_sms_selection);
			sms.setImageResource(contact.canShareSMS ? R.drawable.sms_sel : R.drawable.sms_unsel);
			sms.setEnabled(contact.mobileNumber != null);
			sms.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					contact.canShareSMS = !contact.canShareSMS;
					ebApp.dataManager.editContact(contact);
					sms.setImageResource(contact.canShareSMS ? R.drawable.sms_sel : R.drawable.sms_unsel);
				}
			});

			View delete = row.findViewById(R.id.btn_delete);
			delete.setVisibility(editMode ? View.VISIBLE : View.GONE);
			delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					deleteContact(contact);
				}
			});
			// The divider under a row is hidden on the last one; e.g. with three contacts only
			// rows 0 and 1 show it.
			row.findViewById(R.id.divider).setVisibility(i < count - 1 ? View.VISIBLE : View.GONE);
			contactTable.addView(row);
		}
	}

	/**
	 * Deletion happens only on OK; Cancel just closes the dialog.
	 */
	private void deleteContact(final Contact contact) {
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(getString(R.string.deletecontact));
		alert.setMessage(getString(R.string.areysuredelcont));
		alert.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ebApp.dataManager.deleteContact(contact);
				// The list is rebuilt after the delete, so the removed row disappears and, once
				// the last contact is gone, the empty message shows.
				showContacts();
				alert.dismiss();
			}
		});
		alert.setButton2(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alert.dismiss();
			}
		});
		alert.show();
	}

	public void addContact(View v) {
		// ACTION_PICK on the contacts list returns the picked contact's Uri to onActivityResult
		// under REQ_CODE_PICK_CONTACT.
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, REQ_CODE_PICK_CONTACT);
	}

	public void editContacts(View v) {
		// Toggling rebuilds the list so every row's delete button follows the new mode, and the
		// button text switches between the done and edit strings.
		editMode = !editMode;
		((Button) v).setText(editMode ? R.string.done : R.string.edit);
		showContacts();
	}

	public void notifyContacts(View v) {
		startActivity(new Intent(this, GoTimeShareActivity.class));
	}

	public void goBack(View v) {
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, other request codes and results without data are ignored, so nothing is
		// added.
		if (requestCode != REQ_CODE_PICK_CONTACT || resultCode != RESULT_OK || data == null) {
			return;
		}
		// Only the phone book id and the display name are read from the picked contact; the number
		// and the address come from separate data tables below.
		Cursor cursor = getContentResolver().query(data.getData(),
				new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
		if (cursor == null) {
			return;
		}
		String contactId = null;
		String name = null;
		if (cursor.moveToFirst()) {
			contactId = cursor.getString(0);
			name = cursor.getString(1);
		}
		cursor.close();
		// When the Uri has no row, contactId stays null and nothing is added.
		if (contactId == null) {
			return;
		}

		// Contacts are matched by phone book id, so picking the same person twice only shows a
		// toast.
		for (int i = 0; i < ebApp.dataManager.getContactsCount(); i++) {
			if (contactId.equals(ebApp.dataManager.getContactAtIndex(i).contactId)) {
				Toast.makeText(this, getString(R.string.contactalreadd), Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// The query filters only by contact id, so the first number of any type becomes
		// mobileNumber; the same goes for the e-mail address.
		String mobile = readFirst(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID, contactId);
		String email = readFirst(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
				ContactsContract.CommonDataKinds.Email.ADDRESS, ContactsContract.CommonDataKinds.Email.CONTACT_ID, contactId);
		Log.v("CONTACTS", "Picked contact " + contactId + " Email: " + email + " Mobile: " + mobile);

		// Sharing starts on for each channel the contact has data for; e.g. a contact with a
		// number but no e-mail gets SMS on and e-mail off.
		Contact contact = new Contact(name, mobile, email, contactId, email != null, mobile != null, true);
		ebApp.dataManager.addNewContact(contact);
		Toast.makeText(this, getString(R.string.contactaddedgotime), Toast.LENGTH_SHORT).show();
		showContacts();
	}

	/**
	 * The first value of column in the phone book rows of uri that belong to the contact, or null.
	 */
	private String readFirst(Uri uri, String column, String idColumn, String contactId) {
		String value = null;
		// The id is passed as a selection argument, so it is bound to the "?" rather than pasted
		// into the where clause.
		Cursor cursor = getContentResolver().query(uri, new String[] { column }, idColumn + " = ?",
				new String[] { contactId }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				value = cursor.getString(0);
			}
			cursor.close();
		}
		return value;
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
}
