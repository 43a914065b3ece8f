/*
 * Fetches the signed-in customer's details, shows the balance, and lets the user open
 * TiXianActivity carrying that balance. initWidget binds the balance label and registers this
 * fragment as the click listener for the button and two rows. initData sends the stored appToken
 * to the detail endpoint. The response callback stores the parsed UserInfo, the only source of the
 * balance that onClick forwards, so the button does nothing until that request has succeeded.
 */
package com.solrovia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrovia.R;
import com.solrovia.activity.TiXianActivity;
import com.solrovia.base.BaseFragment;
import com.solrovia.entity.UserInfo;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.SPUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class BalanceFragment extends BaseFragment {

	private TextView tv_balance;
	private UserInfo userInfo;

	public BalanceFragment() {
		// Required empty public constructor
	}

	/**
	 * The attached Bundle is empty; nothing in this class reads arguments.
	 */
	public static BalanceFragment newInstance() {
		BalanceFragment fragment = new BalanceFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return inflater.inflate(R.layout.fragment_balance, container, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tixian:
			// 跳转到提现页；余额未返回时不跳转
			if (userInfo == null)
				break;
			Intent intent = new Intent(activity, TiXianActivity.class);
			// The receiving activity has to read the amount under the same "Balance" key.
			intent.putExtra("Balance", userInfo.getBalance());
			showActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void initData() {
		RequestParams params = new RequestParams();
		// The String cast matches the String default, so the value stored under appToken is
		// expected to be a String.
		params.put("appToken", (String) SPUtils.get(activity, "appToken", ""));
		HttpUtils.get("https://www.travel-app.example/app_two/app/cus/detail", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// A null parse result leaves userInfo null, which keeps both the label and
						// the button inactive.
						userInfo = FastJsonUtil.parseObject(response,
								UserInfo.class);
						if (userInfo != null) {
							tv_balance
									.setText("￥" + userInfo.getBalance() + "");
						}
					}
				});

	}

	@Override
	protected void initWidget() {
		tv_balance = bindView(R.id.tv_balance);
		bindView(R.id.btn_tixian, true);
		bindView(R.id.LL_tixian, true);
		bindView(R.id.LL_shouzhi, true);
	}

}
