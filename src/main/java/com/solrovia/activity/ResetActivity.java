/*
 * Resets a forgotten password in one of two modes picked by a radio group. In the china mode the
 * user requests an SMS code for a phone number, and doCheck then sends the phone, the new password
 * and the code by POST. In the foreign mode only an email is sent, by GET, and no new password is
 * entered on this screen. In both modes the server message is shown, and the screen finishes only
 * when FastJsonUtil.isSuccess reports success. TimeCount keeps the code button disabled with a
 * seconds countdown for one minute after each SMS request.
 */
package com.solrovia.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import cn.pedant.simple.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrovia.R;
import com.solrovia.base.BaseActivity;
import com.solrovia.utils.CheckString;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.MyLogger;
import com.solrovia.widget.BaseTitleBarView;

import org.apache.http.Header;
import org.json.JSONObject;

/**   
 * @Title: ResetActivity.java 
 * @Package com.solrovia.activity 
 * @Description: 忘记密码界面
 */

public class ResetActivity extends BaseActivity {

	private BaseTitleBarView toolBar;
	private EditText mET_phone;
	private EditText mET_passWord;
	private Button mBtn_ident;
	private EditText mET_code;
	private TimeCount mTiemTimeCount;
	private EditText mET_email;
	private RadioGroup mRadioGroup;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset);
		initTitleBar();
		initWidget();
	}
    /**
     * @Description: 初始化各个控件
     */
	private void initWidget() {
		// Created first because sendEms and onDestroy both use it; 60000 ms with 1000 ms ticks
		// gives a one-minute lock.
		mTiemTimeCount = new TimeCount(60000, 1000);
		mET_phone = bindView(R.id.ET_phone);
		mET_passWord = bindView(R.id.ET_passWord);
		mBtn_ident = bindView(R.id.Btn_ident,true);
		bindView(R.id.Btn_confirm,true);
		mET_code = bindView(R.id.ET_code);
		mET_email = bindView(R.id.ET_email);
		final View mLL_china = bindView(R.id.LL_china);
		final View mLL_foreign = bindView(R.id.LL_foreign);
		mRadioGroup = bindView(R.id.RadioGroup);
		// Only toggles which row is visible; doCheck reads the checked id itself when the user
		// submits.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_china:
					mLL_china.setVisibility(View.VISIBLE);
					mLL_foreign.setVisibility(View.GONE);
					break;
				
				case R.id.radio_foreign:
					mLL_foreign.setVisibility(View.VISIBLE);
					mLL_china.setVisibility(View.GONE);
					break;
				}
				
			}

		});
	}
    /**
     * @Description: 初始化titleBar
     */
	private void initTitleBar() {
		toolBar =bindView(R.id.baseTitleBarView1);
		toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE); //标题栏按钮
		toolBar.setBtnLeftOnclickListener(this);
		toolBar.setTitleText("找回密码");
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.Btn_confirm:
			doCheck();
			break;
		case R.id.left_btn:
			finish();
			break;
		case R.id.Btn_ident:
			sendEms();
			break;
		}
	}

    /**
     * @Description:发送验证短信
     */
	private void sendEms() {
		String phone = mET_phone.getText().toString().trim();
		// An invalid number leaves the button enabled and starts no countdown.
		if(CheckString.isPhoneNumberValid(phone)){
			// The button is re-enabled only by the timer's onFinish, so the lock lasts one minute
			// whatever the request returns.
			mBtn_ident.setEnabled(false);
			mTiemTimeCount.start();
			String url="https://www.travelmate.example/app/cus/sendSmsForPassword?mobileNo="+phone;
			HttpUtils.get(url, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					String mes = FastJsonUtil.getMes(response);
					ToastUtils.show(ResetActivity.this, mes);
				}
			});
			
		}else{
			ToastUtils.show(this, "请输入正确的手机号");
		}
		
	}

    /**
     * @Description: 提交网络请求
     */
	private void doCheck() {
		String code=mET_code.getText().toString().trim();
		String email = mET_email.getText().toString().trim();
		String pwd = mET_passWord.getText().toString().trim();
		String phone = mET_phone.getText().toString().trim();
		//根据点击切换输入内容
		if(mRadioGroup.getCheckedRadioButtonId() == R.id.radio_china){
			// All three china-mode fields are required, and pwd is trimmed before the length
			// check, so surrounding spaces do not count toward the six characters.
			if(TextUtils.isEmpty(phone)||TextUtils.isEmpty(pwd)||TextUtils.isEmpty(code)){
				ToastUtils.showWarning(this, "请完善信息后重试");
			}else{
				if(pwd.length()<6){
					ToastUtils.showWarning(this, "密码长度不能小于6位");
					return;
				}else{
					doHttpChina(code, pwd, phone);
				}
			}
		}else{
			if(!CheckString.isEmail(email)){
				ToastUtils.showWarning(ResetActivity.this, "请输入邮箱后重试");
			}else{
				doHttpForeign(email);
			}
		}
	
		
	}

    /**
     * @param email 邮箱号码
     * @Description: http访问服务器
     */
	private void doHttpForeign(String email) {
		RequestParams params = new RequestParams();
		params.put("email", email);
		params.put("token", "YOUR_API_TOKEN");
		// This is a GET with no password, unlike the china path, and only a success response
		// closes the screen.
		HttpUtils.get("https://www.travelmate.example/app/cus/changePwd",params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				MyLogger.kLog().i(response.toString());
				ToastUtils.showWarning(ResetActivity.this,FastJsonUtil.getMes(response));
				if (FastJsonUtil.isSuccess(response)) {
					ResetActivity.this.finish();
				}
			}

		});
		
	}

    /**
     * @param code 验证码
     * @param pwd 新密码
     * @param phone 手机号码
     * @Description: Http访问服务器
     */
	private void doHttpChina(String code, String pwd, String phone) {
		RequestParams param=new RequestParams();
		param.put("password", pwd);
		param.put("mobileNo", phone);
		param.put("validCode", code);
		String url="https://www.travelmate.example/app/cus/update-password-forget";
		// The new password, phone and code go as POST parameters to the forgot-password update
		// endpoint.
		HttpUtils.post(url, param, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				MyLogger.kLog().i(response.toString());
				ToastUtils.showWarning(ResetActivity.this,FastJsonUtil.getMes(response));
				// The message is shown whatever the outcome; only a success flag finishes the
				// screen, so after an error the entered values remain for another try.
				if (FastJsonUtil.isSuccess(response)) {
					ResetActivity.this.finish();
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		// Cancelling keeps pending ticks from reaching mBtn_ident after the activity is destroyed.
		mTiemTimeCount.cancel();
		super.onDestroy();
	}

	//倒计时类
		class TimeCount extends CountDownTimer {
			public TimeCount(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);
			}


			@Override
			public void onFinish() {
				mBtn_ident.setText("获取验证码");
				mBtn_ident.setEnabled(true);
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division shows whole seconds; for example, 30999 ms remaining displays
				// "30".
				mBtn_ident.setText(millisUntilFinished / 1000+"");
			}

		}
}
