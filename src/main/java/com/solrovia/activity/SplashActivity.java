/*
 * Shows the splash layout and, after DELAY_TIME, opens GuideActivity on a first launch or
 * MainActivity otherwise, then finishes. If the inherited isLogin flag is set, it checks the
 * stored appToken with the server at the same time. A failed check marks the user logged out and
 * wipes the preferences. The redirect does not wait for that check.
 */
package com.solrovia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrovia.R;
import com.solrovia.base.BaseActivity;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.MyLogger;
import com.solrovia.utils.SPUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {
	/**
	 * Read from preferences with a default of true, so a missing "isFirst" key leads to the guide
	 * screen.
	 */
	private Boolean mIsFist;// 是否是第一次打开
	/**
	 * Splash duration in milliseconds.
	 */
	private static final long DELAY_TIME = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		mIsFist = (Boolean) SPUtils.get(this, "isFirst", true);
		// 如果之前登陆过，判断token是否有效
		if (isLogin) {
			doValidToken();
		}
		redirectByTime();

	}

	// 判断token是否有效
	private void doValidToken() {
		RequestParams params = new RequestParams();
		params.put("appToken", SPUtils.get(this, "appToken", ""));
		HttpUtils.get("https://www.travelsite.example/app_two/app/cus/valid-token", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				MyLogger.kLog().i(response);
				// {"msg":"登陆信息出错","success":false}"
				boolean success = FastJsonUtil.isSuccess(response);
				if (!success) {// 应设为未登陆
					isLogin = false;
					// 清空登陆完拿到的token，保留是否第一次打开
					SPUtils.clear(SplashActivity.this);
					SPUtils.put(SplashActivity.this, "isFirst", mIsFist);
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void redirectByTime() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mIsFist) {
					startActivity(new Intent(SplashActivity.this, GuideActivity.class));
				} else {
					startActivity(new Intent(SplashActivity.this, MainActivity.class));
				}
				finish();
			}
		}, DELAY_TIME);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return false; // 屏蔽返回键
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
}
