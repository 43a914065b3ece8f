/*
 * Lets the user change their password: the three fields are checked locally, then the old and new
 * passwords are posted with the stored appToken. The server message is shown as a toast, and the
 * screen closes only when the reply reports success.
 */
package com.solrovia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.pedant.simple.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrovia.R;
import com.solrovia.base.BaseActivity;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.MyLogger;
import com.solrovia.utils.SPUtils;
import com.solrovia.widget.BaseTitleBarView;

import org.apache.http.Header;
import org.json.JSONObject;

public class UpdatePasswordActivity extends BaseActivity {
	private BaseTitleBarView toolBar;
	/**
	 * Request parameter names for the two passwords.
	 */
	private static final String OLDPASSWORD = "oldPassword";
	private static final String NEWPASSWORD = "newPassword";
	private EditText mET_passWord,mET_new1,mET_new2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		initTitleBar();
		initWidget();
	}

	private void initWidget() {
		mET_passWord = bindView(R.id.ET_passWord);
		mET_new1 = bindView(R.id.ET_new1);
		mET_new2 = bindView(R.id.ET_new2);
		bindView(R.id.Btn_confirm , true);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Btn_confirm:
			doHttpUp();
			break;
		case R.id.left_btn:
			finish();
		default:
			break;
		}
	}

	private void doHttpUp() {
		String newPassword = mET_new1.getText().toString().trim();
		String newPasswordAgain = mET_new2.getText().toString().trim();
		String oldPassword = mET_passWord.getText().toString().trim();
		// The blank check runs first, so an empty field gets the completion message rather than
		// the length message.
		if(TextUtils.isEmpty(newPassword)||TextUtils.isEmpty(newPasswordAgain)||TextUtils.isEmpty(oldPassword)){
			ToastUtils.showError(this, "请完善信息后重试");
			return;
		}
		// All three passwords, including the old one, must be at least 6 characters after
		// trimming; for example, a five-character old password stops the request here.
		if(newPassword.length()<6||newPasswordAgain.length()<6||oldPassword.length()<6){
			ToastUtils.showError(this, "密码长度不能少于6位");
			return;
		}
		// The match test runs only after both earlier checks pass, and it compares the trimmed new
		// passwords.
		if(!newPassword.equals(newPasswordAgain)){
			ToastUtils.showError(this, "两次输入新密码不一致");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("appToken", SPUtils.get(this, "appToken", ""));
		params.put(OLDPASSWORD, oldPassword);
		params.put(NEWPASSWORD, newPassword);
		HttpUtils.post("https://www.travelapp.example/app_two/app/cus/update-password", params,
				new JsonHttpResponseHandler() {
					// Both failure overloads show the same toast, so a failed request looks the
					// same to the user whether or not it carries a JSON error body.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						ToastUtils.showFailDown(UpdatePasswordActivity.this);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToastUtils.showFailDown(UpdatePasswordActivity.this);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						MyLogger.kLog().i(response);
						// The server message is shown whether or not the change succeeded; only
						// success closes the screen.
						ToastUtils.showWarning(UpdatePasswordActivity.this, FastJsonUtil.getMes(response));
						if(FastJsonUtil.isSuccess(response)){
							finish();
						}
					}
				});

	}

	/**
	 * 初始化标题
	 */
	private void initTitleBar() {
		toolBar = bindView(R.id.baseTitleBarView1);
		toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
		toolBar.setBtnLeftOnclickListener(this);
		toolBar.setTitleText("重置密码");
	}

}
