/*
 * Lists the phone's contact numbers sorted by display name and returns the tapped one to the
 * caller. initWidget queries the contacts provider for id, name and number and binds the cursor to
 * the list. On a click it reads that row, strips spaces and dashes from the number, and finishes
 * with a result Intent carrying Name and phoneNumber. onDestroy releases the cursor.
 */
package com.solrovia.contactlist;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.solrovia.R;
import com.solrovia.base.BaseActivity;
import com.solrovia.widget.BaseTitleBarView;

/**
 * 从手机通讯录选择联系人, 返回姓名和电话
 */
public class ContactsActivity extends BaseActivity {

	private static final int RESULTCODE = 102;

	/**
	 * _ID is included because a cursor adapter needs an _id column, even though it is never
	 * displayed.
	 */
	private static final String[] PROJECTION = new String[] { Phone._ID,
			Phone.DISPLAY_NAME, Phone.NUMBER };

	private BaseTitleBarView toolBar;
	private SimpleCursorAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		initTitleBar();
		initWidget();
	}

	private void initTitleBar() {
		toolBar = bindView(R.id.baseTitleBarView1);
		toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
		toolBar.setBtnLeftOnclickListener(this);
		toolBar.setTitleText("选择联系人");
	}

	private void initWidget() {
		ListView mLV_contacts = bindView(R.id.lv_contacts);
		// Each row is one phone number, so a contact with two numbers appears twice.
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI, PROJECTION,
				null, null, Phone.DISPLAY_NAME + " ASC");
		adapter = new SimpleCursorAdapter(this, R.layout.item_contacts, cursor,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER },
				new int[] { R.id.tv_name, R.id.tv_phone }, 0);
		mLV_contacts.setAdapter(adapter);
		mLV_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Cursor c = adapter.getCursor();
				// The adapter's cursor rows line up with list positions, so moving to position
				// selects the tapped entry.
				c.moveToPosition(position);
				String name = c.getString(c.getColumnIndex(Phone.DISPLAY_NAME));
				// 通讯录里的号码常带空格和横线
				String number = c.getString(c.getColumnIndex(Phone.NUMBER))
						.replace(" ", "").replace("-", "");
				// By this point a stored number such as 12 34-56 has become 123456.
				Intent data = new Intent();
				data.putExtra("Name", name);
				data.putExtra("phoneNumber", number);
				// The caller receives RESULTCODE rather than RESULT_OK and must read the two
				// extras under exactly these keys.
				setResult(RESULTCODE, data);
				finish();
			}
		});
	}

	/**
	 * changeCursor closes the cursor it replaces, unlike swapCursor, which is why it is used here.
	 */
	@Override
	protected void onDestroy() {
		// 关闭游标
		adapter.changeCursor(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		}
	}
}
