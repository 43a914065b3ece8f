/*
 * Registers a new account in one of two modes chosen by a radio group: the china mode needs an SMS
 * validation code, which the code button requests, and the other mode needs an email address
 * instead. check validates the fields and builds the request parameters, setting mobileType to
 * CHINA or FOREIGN, and register posts them. When the server message matches the success text, the
 * parsed LoginInfo goes back to the caller under LOGININFO with RESULTCODE and the screen
 * finishes. TimeCount keeps the code button disabled and shows a seconds countdown for one minute
 * after each request.
 */
package com.solrovia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.pedant.simple.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrovia.R;
import com.solrovia.base.BaseActivity;
import com.solrovia.entity.LoginInfo;
import com.solrovia.utils.CheckString;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.widget.BaseTitleBarView;

import org.apache.http.Header;
import org.json.JSONObject;

/**   
 * @Title: RegisterActivity.java 
 * @Package com.solrovia.activity 
 * @Description: 注册界面的实现类
 */

public class RegisterActivity extends BaseActivity {

	private BaseTitleBarView toolBar;
	private EditText mET_phone;
	private EditText mET_passWord;
	private EditText mET_ident;
	private EditText mET_email;
	private Button mBtn_ident;
	/**
	 * Extra key under which the registered LoginInfo is handed back in the result intent.
	 */
	protected static final String LOGININFO = "LOGININFO";
	private TimeCount mTiemTimeCount;
	private RadioButton rd_china;
	private RadioButton rd_other;
	protected static final int RESULTCODE = 2;
	/**
	 * Set in check to CHINA or FOREIGN just before sending, so it only reflects the current
	 * submission.
	 */
	private String mobileType;
	/*注册的方式标识*/
	private static final String CHINA = "china";
	private static final String FOREIGN = "foreign";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initTitleBar();
		initView();
	}

    /**
     * @Description: 初始化View
     */
	private void initView() {
		mET_phone = bindView(R.id.ET_phone);
		mET_passWord = bindView(R.id.ET_passWord);
		mET_ident = bindView(R.id.ET_ident);
		mET_email = bindView(R.id.ET_email);
	    bindView(R.id.Btn_register,true);
		mBtn_ident = bindView(R.id.Btn_ident,true);
		// 60000 ms in total with a 1000 ms interval, so onTick fires about once a second and
		// onFinish re-enables the button after one minute.
		mTiemTimeCount = new TimeCount(60000, 1000);
		/*第一种方式切换*/
		rd_china = bindView(R.id.rd_china);
		rd_other = bindView(R.id.rd_other);
		final RadioGroup radioGroup=bindView(R.id.radioGroup);
		final View mLL_validCode = bindView(R.id.LL_validCode);
		final View mLL_email = bindView(R.id.LL_email);
		// Only switches which input row is visible; check reads rd_china itself at submit time,
		// and hidden fields keep their text.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				//第一种方式
				case R.id.rd_china:
					mLL_validCode.setVisibility(View.VISIBLE);
					mLL_email.setVisibility(View.GONE);
					break;
				//第二种方式
				case R.id.rd_other:
					mLL_email.setVisibility(View.VISIBLE);
					mLL_validCode.setVisibility(View.GONE);
					break;
				}
				
			}
		});
	}
	/*响应事件*/
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_btn:
			this.finish();
			break;
		case R.id.Btn_ident:
			String phone = mET_phone.getText().toString().trim();
			// The button is disabled only for a valid number; sendSms has already started the
			// countdown, whose onFinish enables the button again.
			if(CheckString.isPhoneNumberValid(phone)){
				sendSms(phone);
				mBtn_ident.setEnabled(false);
			}else{
				ToastUtils.show(RegisterActivity.this, "请输入正确的手机号");
			}
			break;
		case R.id.Btn_register:
			check();
			break;
		}
	}

    /**
     * @param phone
     * @Description: 发送验证短信
     */
	private void sendSms(String phone) {
		  // The countdown starts before the request and whatever its outcome, so the button stays
		  // locked for the full minute even if sending fails.
		  mTiemTimeCount.start();
		  // The phone number goes into the query string as typed, only trimmed.
		  String url="https://www.travelmate.example/app/cus/sendSmsForRegist?mobileNo="+phone;
		  HttpUtils.get(url, new JsonHttpResponseHandler(){
			  @Override
			  public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
				String mes = FastJsonUtil.getMes(response);
				ToastUtils.show(RegisterActivity.this, mes);
			}
		});

	}

	/**
	 * @Description: 检查是否为空
	 */
	private void check() {
		String mobileNo = mET_phone.getText().toString().trim();
		String password = mET_passWord.getText().toString().trim();
		String validCode = mET_ident.getText().toString().trim();
		String email = mET_email.getText().toString().trim();
		// The phone field supplies both userName and mobileNo, so it is required in both modes.
		if(TextUtils.isEmpty(mobileNo)||TextUtils.isEmpty(password)){			
			ToastUtils.show(this, "请填写完整信息！");
		}else{
			// The password is trimmed before this check, so "  12345 " counts as 5 characters and
			// is rejected.
			if(password.length()<6){
				ToastUtils.show(RegisterActivity.this, "密码长度不能小于6位");
			}else{	
				RequestParams params=new RequestParams();
				params.put("password", password);
				params.put("userName", mobileNo);
				params.put("mobileNo", mobileNo);
				//第一种方式
				if(rd_china.isChecked()){
					mobileType= CHINA;
					if(TextUtils.isEmpty(validCode)){
						ToastUtils.show(this, "请输入验证码！");
						return;
					}else{
						params.put("validCode", validCode);
					}
				}else{
					mobileType= FOREIGN;
					// In the foreign mode any email that fails CheckString.isEmail, an empty one
					// included, blocks submission.
					if(CheckString.isEmail(email)){
						params.put("email", email);
					}else{
						ToastUtils.show(this, "请输入邮箱！");
						return;
					}
				}
				params.put("mobileType", mobileType);
				register(params);
			}
		}
    }
	/**
	 * @Method: register
	 * @Description: 提交注册
	 * @param params 
	 */
	private void register(RequestParams params) {
		HttpUtils.post("https://www.travelmate.example/app/cus/regist",params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				com.solrovia.utils.MyLogger.jLog().i(response.toString()+"----");
				String mes = FastJsonUtil.getMes(response);
				ToastUtils.show(RegisterActivity.this, mes);
				// Success is judged by the exact message text rather than by
				// FastJsonUtil.isSuccess; any other message, errors included, is only toasted and
				// the screen stays open.
				if(mes.equals("注册成功")){
					// The LoginInfo is parsed from the same response and returned, so the caller
					// gets the account data without another request.
					LoginInfo loginInfo = FastJsonUtil.parseObject(response, LoginInfo.class);
					Intent data = new Intent();
					data.putExtra(LOGININFO, loginInfo);
					setResult(RESULTCODE,data);
					RegisterActivity.this.finish();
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
		toolBar.setTitleText("注册");
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from touching mBtn_ident once the activity is destroyed.
		mTiemTimeCount.cancel();
		super.onDestroy();
	}

	/*验证码倒计时*/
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
			// Integer division shows whole seconds left; for example, 59400 ms remaining displays
			// "59".
			mBtn_ident.setText(millisUntilFinished / 1000+"");
		}

	}

}
