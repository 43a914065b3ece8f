package com.solrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solrovia.activity.AddTravelActivity;
import com.solrovia.activity.FrequentContactActivity;
import com.solrovia.contactlist.ContactsActivity;
import com.solrovia.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Frequent travellers (J42): listed from the My tab, added and edited through the server, or filled from a phone contact. */
@RunWith(RobolectricTestRunner.class)
public class BookingTravellerTest {
	@After
	public void close() {
		Host.close();
	}


	@Test
	public void travellerIsAddedAndEditedFromTheMyTab() {
		Host.login(Host.newUser("123456"), "123456");
		FrequentContactActivity travellers = Host.fromMy(R.id.RL_lvke, FrequentContactActivity.class);
		travellers.findViewById(R.id.TV_add).performClick();
		AddTravelActivity add = Host.follow(travellers, AddTravelActivity.class);
		fill(add, "张三", "13911112222", "E1234567");
		add.findViewById(R.id.LL_fax).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		add.findViewById(R.id.LL_nationality).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		add.findViewById(R.id.LL_birthday).performClick();
		DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
		birthday.updateDate(1990, 0, 2);
		birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.pass(10);
		ListView list = (ListView) travellers.findViewById(R.id.LV_commonPger);
		save(travellers, add);
		Host.waitFor(() -> list.getChildCount() == 1);
		assertEquals("张三 E1234567", row(list));

		list.performItemClick(list.getChildAt(0), 0, 0);
		AddTravelActivity edit = Host.follow(travellers, AddTravelActivity.class);
		assertEquals("张三 13911112222 男 中国 1990-01-02", text(edit, R.id.ET_name) + " " + text(edit, R.id.ET_phone) + " "
				+ text(edit, R.id.TV_fax) + " " + text(edit, R.id.TV_nationality) + " " + text(edit, R.id.TV_bidthday));
		fill(edit, "张三", "13911112222", "G7654321");
		save(travellers, edit);
		Host.waitFor(() -> row(list).equals("张三 G7654321"));
		String token = (String) SPUtils.get(RuntimeEnvironment.getApplication(), "appToken", "");
		assertEquals(1, JSON.parseObject(Host.fetch("http://www.tripapp.example/app_v2/app/cus/travel-list?appToken=" + token))
				.getJSONArray("result").size());
	}

	@Test
	public void travellerFormRefusesMissingOrBadFields() {
		Host.backend();
		AddTravelActivity add = Host.start(AddTravelActivity.class);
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
		Host.backend();
		Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
		AddTravelActivity add = Host.start(AddTravelActivity.class);
		add.findViewById(R.id.iv_contants).performClick();
		ContactsActivity contacts = Host.follow(add, ContactsActivity.class);
		ListView list = (ListView) contacts.findViewById(R.id.lv_contacts);
		Host.pass(100);
		assertEquals("王五", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
		list.performItemClick(list.getChildAt(1), 1, 2);
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, shadowOf(contacts).getResultCode(),
				shadowOf(contacts).getResultIntent());
		assertEquals("王五 13912345678", text(add, R.id.ET_name) + " " + text(add, R.id.ET_phone));
	}

	/** The phone's contacts, as the contacts provider answers for phone numbers. */
	public static class Phones extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { 1, "李雷", "138 0000 1111" });
			cursor.addRow(new Object[] { 2, "王五", "139-1234-5678" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static void fill(AddTravelActivity add, String name, String phone, String passport) {
		((EditText) add.findViewById(R.id.ET_name)).setText(name);
		((EditText) add.findViewById(R.id.ET_phone)).setText(phone);
		((EditText) add.findViewById(R.id.ET_passport)).setText(passport);
	}

	/** Saves the form and hands its result back to the list, as the system does when it closes. */
	private static void save(FrequentContactActivity travellers, AddTravelActivity form) {
		form.findViewById(R.id.TV_save).performClick();
		Host.waitFor(form::isFinishing);
		shadowOf(travellers).receiveResult(shadowOf(travellers).getNextStartedActivityForResult().intent,
				shadowOf(form).getResultCode(), null);
	}

	private static String row(ListView list) {
		return ((TextView) list.getChildAt(0).findViewById(R.id.TV_name)).getText() + " "
				+ ((TextView) list.getChildAt(0).findViewById(R.id.TV_pass)).getText();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
