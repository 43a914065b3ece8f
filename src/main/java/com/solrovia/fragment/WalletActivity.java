/*
 * Shows a wallet screen with a title bar whose left button closes it, and three tabs that each
 * host their own fragment in a shared content area. onCreate sets the layout before initTitleBar
 * and initTab, since both look up views in it.
 */
package com.solrovia.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TextView;

import com.solrovia.BillFragment;
import com.solrovia.R;
import com.solrovia.base.BaseActivity;
import com.solrovia.widget.BaseTitleBarView;

public class WalletActivity extends BaseActivity {
	private FragmentTabHost mTabHost;
	private BaseTitleBarView toolBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		initTitleBar();
		initTab();

	}

	// 初始化标题栏
	private void initTitleBar() {
		toolBar = bindView(R.id.baseTitleBarView1);
		toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
		// Left-button taps come back to onClick below, which finishes the activity.
		toolBar.setBtnLeftOnclickListener(this);
		toolBar.setTitleText("我的钱包");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	private void initTab() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// title and cls are parallel arrays: title[i] labels and tags the tab that shows cls[i],
		// so both must keep the same length and order.
		String[] title = { "返现余额", "红包", "发票" };
		int tab = R.layout.item_tab_wallet;
		Class[] cls = { BalanceFragment.class
				, BonusFragment.class
                , BillFragment.class
        };
		// setup has to run before any addTab, since it ties the host to this activity's fragment
		// manager and the realtabcontent container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		for (int i = 0; i < title.length; i++) {
			// Each tab gets its own freshly inflated indicator view, because one view cannot serve
			// as the indicator of two tabs.
			View inflate = getLayoutInflater().inflate(tab, null);
			TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
			tv_title.setText(title[i]);
			mTabHost.addTab(
					mTabHost.newTabSpec(title[i]).setIndicator(inflate), cls[i],
					null);
		}

	}

}
