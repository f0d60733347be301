/*
 * Exercises the contacts screen end to end against a contacts provider registered in-process. Two
 * contacts are picked, one with only an email and one with only a phone number, and a repeated
 * pick is refused. The stored flags decide which share channels each contact gets. The test then
 * turns one contact's SMS off and checks the change survives reopening and a fresh DataManager,
 * and deletes the other contact through edit mode and a confirm dialog. The application's single
 * dataManager keeps its state across all these steps, so they must run in this order.
 */
package com.ralvirex.poland.eb.contacts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ralvirex.poland.eb.R;
import com.ralvirex.poland.eb.StartActivity;
import com.ralvirex.poland.eb.data.DataManager;
import com.ralvirex.poland.eb.data.EBApplication;
import com.ralvirex.poland.eb.gotimetool.GoTimeTools;
import com.ralvirex.poland.eb.share.GoTimeShareActivity;
import com.ralvirex.poland.eb.share.ShareActivity;
import com.ralvirex.poland.eb.standin.ContactsProviderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoTimeContactsTest {

	private final EBApplication app = (EBApplication) RuntimeEnvironment.getApplication();

	/**
	 * Inserts one row whose key column links it to a contact id. The id is stored as text.
	 */
	private void put(Uri uri, String key, Object id, String column, String value) {
		ContentValues values = new ContentValues();
		values.put(key, id.toString());
		values.put(column, value);
		app.getContentResolver().insert(uri, values);
	}

	/**
	 * addContact must start an ACTION_PICK request. The test answers it as a contacts picker
	 * would, with a contact URI ending in the id.
	 */
	private void pick(GoTimeContacts screen, long id) {
		screen.addContact(null);
		Intent request = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, request.getAction());
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id)));
	}

	/**
	 * The hub opens contacts on a touch sequence, not a click, so DOWN and then UP are passed to
	 * its onTouch. The intent is resolved through the package manager, which also works when the
	 * intent is implicit.
	 */
	private GoTimeContacts open() {
		GoTimeTools hub = Robolectric.setupActivity(GoTimeTools.class);
		View row = hub.findViewById(R.id.linearLayout6);
		hub.onTouch(row, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		hub.onTouch(row, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Intent intent = shadowOf(hub).getNextStartedActivity();
		assertEquals(GoTimeContacts.class.getName(),
				app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		return Robolectric.buildActivity(GoTimeContacts.class, intent).setup().get();
	}

	@Test
	public void pickToggleReopenAndDelete() {
		// Registering the provider before any insert makes the resolver route com.android.contacts
		// URIs to it.
		Robolectric.setupContentProvider(ContactsProviderStandIn.class, "com.android.contacts");
		put(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts._ID, 1, ContactsContract.Contacts.DISPLAY_NAME, "Ola");
		put(Email.CONTENT_URI, Email.CONTACT_ID, 1, Email.ADDRESS, "ola@example.com");
		put(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts._ID, 2, ContactsContract.Contacts.DISPLAY_NAME, "Piotr");
		put(Phone.CONTENT_URI, Phone.CONTACT_ID, 2, Phone.NUMBER, "600100200");

		GoTimeContacts screen = open();
		// With no contacts stored, the empty-list message is visible.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.defMessage).getVisibility());
		pick(screen, 1);
		assertEquals(screen.getString(R.string.contactaddedgotime), ShadowToast.getTextOfLatestToast());
		pick(screen, 2);
		// A repeated pick of contact 1 is refused with a toast and adds no row, so two rows
		// remain.
		pick(screen, 1);
		assertEquals(screen.getString(R.string.contactalreadd), ShadowToast.getTextOfLatestToast());
		LinearLayout table = (LinearLayout) screen.findViewById(R.id.contactTable);
		assertEquals(2, table.getChildCount());
		assertEquals(View.GONE, screen.findViewById(R.id.defMessage).getVisibility());
		Contact ola = app.dataManager.getContactAtIndex(0);
		Contact piotr = app.dataManager.getContactAtIndex(1);
		assertEquals("ola@example.com", ola.email);
		// A contact with only an email can share by mail alone, and its mobile number stays null.
		assertTrue(ola.canShareEmail && !ola.canShareSMS && ola.mobileNumber == null);
		assertEquals("600100200", piotr.mobileNumber);
		assertTrue(piotr.canShareSMS && !piotr.canShareEmail);

		// two more starts from the launcher keep two contacts; the hub's share mails Ola and texts Piotr
		Robolectric.buildActivity(StartActivity.class).setup();
		Robolectric.buildActivity(StartActivity.class).setup();
		GoTimeTools hub = Robolectric.setupActivity(GoTimeTools.class);
		hub.shareTips(null);
		ShareActivity share = Robolectric.buildActivity(GoTimeShareActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		assertEquals(2, app.dataManager.getContactsCount());
		share.findViewById(R.id.imageBtnMail).performClick();
		// Mail goes only to contacts allowed to share by email, so the recipient list holds a
		// single address.
		assertArrayEquals(new String[] { "ola@example.com" }, shadowOf(share).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL));
		share.findViewById(R.id.imageBtnSMS).performClick();
		// The SMS intent carries the phone number in the address extra.
		assertEquals("600100200", shadowOf(share).getNextStartedActivity().getStringExtra("address"));

		// table still refers to the first screen's list. Turning SMS off on its second row must be
		// saved, which the reopened screen's icon and a fresh DataManager reading the database
		// both confirm.
		table.getChildAt(1).findViewById(R.id.btn_sms_selection).performClick();
		screen = open();
		ImageButton sms = (ImageButton) ((LinearLayout) screen.findViewById(R.id.contactTable))
				.getChildAt(1).findViewById(R.id.btn_sms_selection);
		// getCreatedFromResId reports which drawable the button was given: here, the unselected
		// SMS icon.
		assertEquals(R.drawable.sms_unsel, shadowOf(sms.getDrawable()).getCreatedFromResId());
		DataManager stored = new DataManager(app);
		stored.readAllContacts();
		assertFalse(stored.getContactAtIndex(1).canShareSMS);

		table = (LinearLayout) screen.findViewById(R.id.contactTable);
		// Delete buttons stay hidden until edit mode is turned on.
		assertEquals(View.GONE, table.getChildAt(0).findViewById(R.id.btn_delete).getVisibility());
		screen.findViewById(R.id.btn_edit).performClick();
		table.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		// Deleting asks for confirmation, and only the positive button removes the contact.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the dialog click before the counts are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, table.getChildCount());
		assertEquals(1, app.dataManager.getContactsCount());
		// Removing index 0 shifts the remaining contact down to index 0.
		assertEquals("Piotr", app.dataManager.getContactAtIndex(0).name);
	}
}
