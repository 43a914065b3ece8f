/*
 * Collects the contact details and the travellers for an order, then sends the order and opens
 * payment. Extras from the starting intent carry the product, date, options and remark. The
 * contact form sits in a list header and is prefilled from stored preferences. Travellers come
 * back one at a time from FrequentContactActivity into a shared list that the adapter mirrors.
 * goNext validates the form, and submitOrder sends everything in one request and forwards the
 * reply to PayActivity.
 */
package com.solrovia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.pedant.simple.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrovia.R;
import com.solrovia.adapter.BaseAdapterHelper;
import com.solrovia.adapter.QuickAdapter;
import com.solrovia.base.BaseActivity;
import com.solrovia.entity.FrequentContact;
import com.solrovia.entity.OrderInfo;
import com.solrovia.entity.OrderOption;
import com.solrovia.entity.OrderReceipt;
import com.solrovia.persenter.SwipeDismissListViewTouchListener;
import com.solrovia.utils.CheckString;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.MyLogger;
import com.solrovia.utils.SPUtils;
import com.solrovia.utils.ViewUtils;
import com.solrovia.widget.BaseTitleBarView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 出行人信息页面
 *
 */
public class TripPeopleActivity extends BaseActivity {
	private BaseTitleBarView toolBar;
	private EditText mET_email;
	private EditText mET_foreign;
	private EditText mET_phone;
	private EditText mET_name;
	private Button mBtn_next;
	private QuickAdapter<FrequentContact> adapter;
	private Bundle bundle;
	/**
	 * Selected travellers in display order. The ListView shows them below the header row, so a
	 * list index equals the list-view position minus one.
	 */
	private List<FrequentContact> list = new ArrayList<FrequentContact>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_people);

		// Kept as a field because submitOrder reads the product extras from it later and reuses
		// the same bundle to pass data on to PayActivity.
		bundle = getIntent().getExtras();
		MyLogger.jLog().e(bundle.getParcelableArrayList("option"));
		initTitleBar();
		initView();

	}

	private void initTitleBar() {
		toolBar = bindView(R.id.baseTitleBarView1);
		toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
		toolBar.setBtnLeftOnclickListener(this);
		toolBar.setTitleText("旅客信息");
	}

	private void initView() {
		View header = getLayoutInflater().inflate(R.layout.head_trip_people,
				null);
		bindView(R.id.Btn_next, true);
		mET_name = (EditText) header.findViewById(R.id.ET_name);
		mET_phone = (EditText) header.findViewById(R.id.ET_phone);
		mET_foreign = (EditText) header.findViewById(R.id.ET_foreign);
		mET_email = (EditText) header.findViewById(R.id.ET_email);
		mET_name.setText((String) SPUtils.get(this, "userName", ""));
		// mobileType decides which of the two phone fields gets the stored number; with no stored
		// type the number counts as domestic.
		if (SPUtils.get(this, "mobileType", "china").equals("china")) {
			mET_phone.setText((String) SPUtils.get(this, "mobile", ""));
		} else {
			mET_foreign.setText((String) SPUtils.get(this, "mobile", ""));
		}
		mET_email.setText((String) SPUtils.get(this, "email", ""));
		header.findViewById(R.id.TV_selector).setOnClickListener(this);
		initListView(header);

	}

	private void initListView(View header) {
		ListView mListView = (ListView) findViewById(R.id.list);
		// The header takes position 0, which is why the swipe callbacks below offset positions by
		// one.
		mListView.addHeaderView(header);
		adapter = new QuickAdapter<FrequentContact>(this,
				R.layout.item_swipe_trip) {
			@Override
			protected void convert(BaseAdapterHelper helper,
					FrequentContact item) {

				helper.setText(R.id.TV_name, item.getCname());
			}

		};
		mListView.setAdapter(adapter);

		// 设置slide动画
		SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(
				mListView, new SwipeDismissListViewTouchListener.DismissCallbacks() {

					@Override
					public boolean canDismiss(int position) {
						// Position 0 is the contact form header, so only traveller rows can be
						// swiped away.
						return position > 0;
					}

					@Override
					public void onDismiss(ListView listView,
										  int[] reverseSortedPositions) {

						// Positions arrive highest first, so removing one never shifts the index
						// of another still to be removed; for example, positions 3 and 1 remove
						// list indexes 2 and then 0.
						for (int position : reverseSortedPositions) {
							list.remove(position - 1);
						}
						adapter.replaceAll(list);
					}
				});
		mListView.setOnTouchListener(touchListener);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.Btn_next:
			if (!ViewUtils.isFastDoubleClick()) {
				goNext();
			}
			break;
		case R.id.TV_selector:// 选择常用联系人
			Intent intent = new Intent(this, FrequentContactActivity.class);
			// The chosen contact comes back in onActivityResult, which checks the result code 101,
			// not this request code.
			startActivityForResult(intent, 100);
			break;

		default:
			break;
		}
	}

	private void goNext() {
		String name = mET_name.getText().toString().trim();
		String phone = mET_phone.getText().toString().trim();
		String foreignMobile = mET_foreign.getText().toString().trim();
		String email = mET_email.getText().toString().trim();
		// The checks run in a fixed order: no contact field may be blank, except that one of the
		// two phones may be; then at least one traveller; then the email format; then the domestic
		// phone format. The first failing check shows its message and nothing is sent.
		if (TextUtils.isEmpty(name)
				|| (TextUtils.isEmpty(phone) && TextUtils.isEmpty(foreignMobile))
				|| TextUtils.isEmpty(email)) {
			ToastUtils.show(this, "请完善联系人信息后再试");
		} else {
			if (list.size() == 0) {
				ToastUtils.show(this, "请添加出行人后再试");
			} else {
				if (!CheckString.isEmail(email)) {
					ToastUtils.showError(this, "电子邮件格式不正确");
					return;
				}
				// 只填了境外手机时不校验国内电话
				if (!TextUtils.isEmpty(phone) && !CheckString.isPhoneNumberValid(phone)) {
					ToastUtils.showError(this, "联系电话格式不正确");
					return;
				}
				submitOrder(name, phone, email, foreignMobile);
			}
		}
	}

	private void submitOrder(String name, String phone, String email,
			String foreignMobile) {
		// The server receives travellers only as contact ids, in the order they were added.
		List<Integer> travelIds = new ArrayList<Integer>();
		for (FrequentContact frequentContact : list) {
			travelIds.add(frequentContact.getId());
		}
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setDeliveryDate(bundle.getString("deliveryDate"));
		orderInfo.setId(bundle.getInt("productId"));
		ArrayList<OrderOption> options = bundle
				.getParcelableArrayList("option");
		orderInfo.setOptions(options);
		MyLogger.kLog().i(options);
		orderInfo.setReceiverEmail(email);
		orderInfo.setForeign_mobile(foreignMobile);
		orderInfo.setOrderRemark(bundle.getString("orderRemark"));
		orderInfo.setReceiverMobile(phone);
		orderInfo.setReceiverName(name);
		orderInfo.setTravelIds(travelIds);
		// The whole order goes out as one fastjson string under the jsondata parameter, along with
		// the stored appToken.
		String jsondata = JSON.toJSONString(orderInfo);
		RequestParams params = new RequestParams();
		params.put("jsondata", jsondata);
		params.put("appToken", (String) SPUtils.get(this, "appToken", ""));
		MyLogger.kLog().i(jsondata);
		HttpUtils.get("https://www.travelapp.example/app_two/app/order/confirm",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						MyLogger.kLog().i(response);
						if (FastJsonUtil.isSuccess(response)) {
							OrderReceipt payInfo = FastJsonUtil.parseObject(
									response, OrderReceipt.class);
							// The receipt is added to the incoming bundle, so PayActivity gets the
							// original product extras as well as payInfo.
							bundle.putSerializable("payInfo", payInfo);
							showActivity(TripPeopleActivity.this,
									PayActivity.class, bundle);
						} else {
							ToastUtils
									.showError(TripPeopleActivity.this, "下单失败，请重试");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToastUtils.showFailDown(TripPeopleActivity.this);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 101 is handled; any other result leaves the list unchanged.
		switch (resultCode) {
		case 101:
			FrequentContact frequentContact = (FrequentContact) data
					.getSerializableExtra("data");
			// A contact already in the list, as judged by contains through FrequentContact.equals,
			// is not added twice.
			if (!list.contains(frequentContact)) {
				list.add(frequentContact);
				adapter.replaceAll(list);
			}
			break;

		default:
			break;
		}
	}

}
