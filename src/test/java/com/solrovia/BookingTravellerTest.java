/*
 * Covers the frequent-traveller screens: adding and editing a traveller from the My tab with each
 * result handed back to the list, the form's field checks, and filling name and phone from a phone
 * contact. Phones answers contact queries with two fixed rows. fill types the form's three text
 * fields, and save submits the form and hands its result back before the list is checked.
 */
package com.solrovia;

import static com.solrovia.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.activity.AddTravelActivity;
import com.solrovia.activity.FrequentContactActivity;
import com.solrovia.contactlist.ContactsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Frequent travellers: listed from the My tab, added and edited through the server, or filled from a phone contact. */
@RunWith(RobolectricTestRunner.class)
public class BookingTravellerTest {
	@After
	public void newEventBus() {
		Host.newEventBus();
	}


	@Test
	public void travellerIsAddedAndEditedFromTheMyTab() {
		Host.login(Host.newUser("123456"), "123456");
		// Logged in as a new user, the travellers list starts empty.
		FrequentContactActivity travellers = Host.fromMy(R.id.RL_lvke, FrequentContactActivity.class);
		travellers.findViewById(R.id.TV_add).performClick();
		AddTravelActivity add = Host.follow(travellers, AddTravelActivity.class);
		fill(add, "张三", "13911112222", "E1234567");
		add.findViewById(R.id.LL_fax).performClick();
		// Takes the first entry of each choice dialog, then sets a birthday in the date dialog,
		// where month 0 is January.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		add.findViewById(R.id.LL_nationality).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		add.findViewById(R.id.LL_birthday).performClick();
		DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
		birthday.updateDate(1990, 0, 2);
		birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the picked date reach the form before saving.
		Host.pass(10);
		ListView list = (ListView) travellers.findViewById(R.id.LV_commonPger);
		save(travellers, add);
		Host.waitFor(() -> list.getChildCount() == 1);
		// A row shows the name and the passport.
		assertEquals("张三 E1234567", row(list));

		// Tapping the row opens the form filled from the saved traveller; only the passport is
		// changed.
		list.performItemClick(list.getChildAt(0), 0, 0);
		AddTravelActivity edit = Host.follow(travellers, AddTravelActivity.class);
		assertEquals("张三 13911112222 男 中国 1990-01-02", text(edit, R.id.ET_name) + " " + text(edit, R.id.ET_phone) + " "
				+ text(edit, R.id.TV_fax) + " " + text(edit, R.id.TV_nationality) + " " + text(edit, R.id.TV_bidthday));
		fill(edit, "张三", "13911112222", "G7654321");
		save(travellers, edit);
		Host.waitFor(() -> row(list).equals("张三 G7654321"));
		// The edit updates the same traveller on the server instead of adding a second one.
		assertEquals(1, Host.call("cus/travel-list", "").getJSONArray("result").size());
	}

	@Test
	public void travellerFormRefusesMissingOrBadFields() {
		AddTravelActivity add = Host.start(AddTravelActivity.class);
		// Each step fills one more field, so the toast names the next one missing: name, phone, a
		// valid phone, passport, then birthday.
		String[][] steps = { { "", "", "" }, { "李四", "", "" }, { "李四", "1391111", "" }, { "李四", "13911112222", "" },
				{ "李四", "13911112222", "E1234567" } };
		String[] refusals = { "请输入姓名", "请输入电话号码", "请输入正确的电话号码", "请输入护照号码", "请输入生日" };
		for (int i = 0; i < steps.length; i++) {
			fill(add, steps[i][0], steps[i][1], steps[i][2]);
			add.findViewById(R.id.TV_save).performClick();
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
		}
		((TextView) add.findViewById(R.id.TV_bidthday)).setText("1990-01-02");
		add.findViewById(R.id.TV_save).performClick();
		Host.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
	}

	@Test
	public void phoneContactFillsTheTraveller() {
		// Registers Phones under the contacts authority, so the contacts screen reads its two
		// rows.
		Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
		AddTravelActivity add = Host.start(AddTravelActivity.class);
		add.findViewById(R.id.iv_contants).performClick();
		ContactsActivity contacts = Host.follow(add, ContactsActivity.class);
		ListView list = (ListView) contacts.findViewById(R.id.lv_contacts);
		Host.pass(100);
		// The list's second child shows 王五, and choosing it fills the form, with 139-1234-5678
		// reaching the phone field as 13912345678.
		assertEquals("王五", text(list.getChildAt(1), R.id.tv_name));
		list.performItemClick(list.getChildAt(1), 1, 2);
		Host.handBack(add, contacts);
		assertEquals("王五 13912345678", text(add, R.id.ET_name) + " " + text(add, R.id.ET_phone));
	}

	/** The phone's contacts, as the contacts provider answers for phone numbers. */
	public static class Phones extends Host.Provider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Columns follow the projection the query asks for, and each row gives three values:
			// id, name and number.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { 1, "李雷", "138 0000 1111" });
			cursor.addRow(new Object[] { 2, "王五", "139-1234-5678" });
			return cursor;
		}
	}

	private static void fill(AddTravelActivity add, String name, String phone, String passport) {
		Host.type(add, R.id.ET_name, name);
		Host.type(add, R.id.ET_phone, phone);
		Host.type(add, R.id.ET_passport, passport);
	}

	/** Saves the form and hands its result back to the list, as the system does when it closes. */
	private static void save(FrequentContactActivity travellers, AddTravelActivity form) {
		form.findViewById(R.id.TV_save).performClick();
		// Waits for the server to answer and the form to close before its result is handed back.
		Host.waitFor(form::isFinishing);
		Host.handBack(travellers, form);
	}

	private static String row(ListView list) {
		return text(list.getChildAt(0), R.id.TV_name) + " " + text(list.getChildAt(0), R.id.TV_pass);
	}
}
