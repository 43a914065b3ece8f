/*
 * Shows the first-run guide screen; tapping start stores isFirst as false and moves on to
 * MainActivity through skipActivity.
 */
package com.solrovia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solrovia.R;
import com.solrovia.base.BaseActivity;
import com.solrovia.utils.SPUtils;

/**
 * 引导页：首次打开时显示，点击开始后不再显示
 */
public class GuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		bindView(R.id.Btn_start, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Btn_start:
			// 之后启动页直接进入首页
			SPUtils.put(this, "isFirst", false);
			skipActivity(this, new Intent(this, MainActivity.class));
			break;
		}
	}
}
