/*
 * Shows the address passed in the url extra as plain text under a fixed map title, with a back
 * button that closes the screen.
 */
package com.solrovia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrovia.R;
import com.solrovia.base.BaseActivity;
import com.solrovia.widget.BaseTitleBarView;

/**
 * 地图: 这里没有地图渲染，只是一个显示商品地址的简单替身
 */
public class MapActivity extends BaseActivity {

	private BaseTitleBarView toolBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		// "url" 里放的是地址文字
		String address = getIntent().getStringExtra("url");
		initTitleBar();
		TextView mTV_address = bindView(R.id.tv_address);
		// A missing extra leaves the text view empty.
		mTV_address.setText(address);
	}

	private void initTitleBar() {
		toolBar = bindView(R.id.baseTitleBarView1);
		toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
		toolBar.setBtnLeftOnclickListener(this);
		toolBar.setTitleText("地图");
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
