/*
 * Logs a user in with phone number and password, or accepts the login data returned by the
 * register screen. check validates the fields and builds the request. On a successful reply, the
 * parsed LoginInfo goes through saveLoginInfo, just like the one returned from registration.
 * saveLoginInfo stores the token and profile fields in preferences, marks the user logged in,
 * posts an event over EventBus and closes the screen. Failed replies show the server's message,
 * and network errors show a no-network toast.
 */
package com.solrovia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.pedant.simple.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrovia.R;
import com.solrovia.base.BaseActivity;
import com.solrovia.entity.LoginInfo;
import com.solrovia.entity.UserInfo;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.SPUtils;
import com.solrovia.widget.BaseTitleBarView;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 登录界面：手机号+密码登录，可进入注册和找回密码
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Lets onActivityResult recognize the register screen's reply.
	 */
	private static final int REQUEST_REGISTER = 1;
	private BaseTitleBarView toolBar;
	private EditText mET_phone;
	private EditText mET_passWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initTitleBar();
		initWidget();
	}

	private void initTitleBar() {
		toolBar = bindView(R.id.baseTitleBarView1);
		toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
		toolBar.setBtnLeftOnclickListener(this);
		toolBar.setTitleText("登录");
	}

	private void initWidget() {
		mET_phone = bindView(R.id.ET_phone);
		mET_passWord = bindView(R.id.ET_passWord);
		bindView(R.id.Btn_login, true);
		bindView(R.id.TV_register, true);
		bindView(R.id.TV_forget, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.Btn_login:
			check();
			break;
		case R.id.TV_register: // 注册，成功后带回登录信息
			startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_REGISTER);
			break;
		case R.id.TV_forget: // 忘记密码
			showActivity(this, ResetActivity.class);
			break;
		}
	}

	private void check() {
		String mobileNo = mET_phone.getText().toString().trim();
		// Both values are trimmed, so input of only spaces counts as empty and no request is sent.
		String password = mET_passWord.getText().toString().trim();
		if (TextUtils.isEmpty(mobileNo) || TextUtils.isEmpty(password)) {
			ToastUtils.show(this, "请填写完整信息！");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("mobileNo", mobileNo);
		params.put("password", password);
		login(params);
	}

	private void login(RequestParams params) {
		HttpUtils.post("https://www.travelmate.example/app/cus/login", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (FastJsonUtil.isSuccess(response)) {
					saveLoginInfo(FastJsonUtil.parseObject(response, LoginInfo.class));
				} else {
					ToastUtils.show(LoginActivity.this, FastJsonUtil.getMes(response));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtils.showNoNet(LoginActivity.this);
			}
		});
	}

	/**
	 * 保存登录信息，通知各页面刷新登录状态后关闭
	 */
	private void saveLoginInfo(LoginInfo loginInfo) {
		UserInfo user = loginInfo.getUserinfo();
		SPUtils.put(this, "isLogin", true);
		SPUtils.put(this, "appToken", loginInfo.getToken());
		// Every profile string passes through notNull, so a missing field is stored as an empty
		// string.
		SPUtils.put(this, "userName", notNull(user.getUserName()));
		SPUtils.put(this, "nickName", notNull(user.getNickName()));
		SPUtils.put(this, "mobile", notNull(user.getMobile()));
		SPUtils.put(this, "mobileType", notNull(user.getMobileType()));
		SPUtils.put(this, "email", notNull(user.getEmail()));
		SPUtils.put(this, "imageLogo", notNull(user.getImageLogo()));
		// fax is stored as its display label, not as the number.
		SPUtils.put(this, "fax", getFaxLabel(user.getFax()));
		SPUtils.put(this, "birthday", notNull(user.getBirthday()));
		// isLogin here is the inherited flag, updated in memory alongside the stored preference.
		isLogin = true;
		// The posted UserInfo is empty; it only signals that the login state changed.
		EventBus.getDefault().post(new UserInfo());
		// finish comes last, after the state has been saved and announced.
		finish();
	}

	/** 性别：1 先生，0 女士，2 保密 */
	private String getFaxLabel(int fax) {
		switch (fax) {
		case 1:
			return "先生";
		case 0:
			return "女士";
		default:
			// Any value other than 1 or 0, such as 2 or 5, maps to the undisclosed label.
			return "保密";
		}
	}

	/**
	 * Replaces null with an empty string and returns any other value unchanged.
	 */
	private String notNull(String value) {
		return value == null ? "" : value;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_REGISTER && resultCode == RegisterActivity.RESULTCODE) {
			// The registration result reuses saveLoginInfo, so a new account ends up logged in and
			// this screen closes as well.
			saveLoginInfo((LoginInfo) data.getSerializableExtra(RegisterActivity.LOGININFO));
		}
	}
}
