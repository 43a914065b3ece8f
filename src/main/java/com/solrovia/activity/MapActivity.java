package com.solrovia.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solrovia.R;
import com.solrovia.base.BaseActivity;
import com.solrovia.widget.BaseTitleBarView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 地图: 按商品地址搜索地图网页
 */
public class MapActivity extends BaseActivity {

	private static final String MAP_SEARCH_URL = "https://www.openstreetmap.org/search?query=";

	private BaseTitleBarView toolBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		// "url" 里放的是地址文字
		String address = getIntent().getStringExtra("url");
		initTitleBar();
		TextView mTV_address = (TextView) bindView(R.id.tv_address);
		mTV_address.setText(address);
		WebView mWV_map = (WebView) bindView(R.id.wv_map);
		mWV_map.getSettings().setJavaScriptEnabled(true);
		mWV_map.setWebViewClient(new WebViewClient());
		try {
			mWV_map.loadUrl(MAP_SEARCH_URL + URLEncoder.encode(address, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void initTitleBar() {
		toolBar = (BaseTitleBarView) bindView(R.id.baseTitleBarView1);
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
