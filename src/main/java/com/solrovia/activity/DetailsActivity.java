/*
 * Shows one product's detail screen from the extras in the launching intent. onCreate reads the
 * bundle once, then fills the share fields, sets up the title bar, records the product in the
 * local history store and finally places a category-specific fragment. Every step reads the same
 * bundle field, so it must be assigned first. The chosen fragment is kept so key presses can be
 * routed to it, and the share helper exists only after the share button is tapped and is released
 * in onDestroy.
 */
package com.solrovia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.solrovia.R;
import com.solrovia.base.BaseActivity;
import com.solrovia.entity.DBInfo;
import com.solrovia.fragment.FunBuyFragment;
import com.solrovia.fragment.FunEatFragment;
import com.solrovia.fragment.FunGoFragment;
import com.solrovia.fragment.FunPlayFragment;
import com.solrovia.utils.DBUtils;
import com.solrovia.utils.ShareUtils;
import com.solrovia.widget.BaseTitleBarView;

/**
 * 详情Activity
 */
public class DetailsActivity extends BaseActivity {

	// instant fragment and share the instance
	private Fragment fragment;

	// titlebar
	private BaseTitleBarView toolBar;

	// intent's data bundle
	private Bundle bundle;

	private ShareUtils shareUtils;

	// share's params
	private String name;
	private String content;
	private String targetUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);

		// bundle
		bundle = getIntent().getExtras();

		initShareInfo();
		initWight();
		addToDB();
		initCata();
	}

	// 加入到数据库
	private void addToDB() {
		// Any entry that hasInHistory already reports is deleted before saving, so opening the
		// same product again replaces its record rather than adding a second one.
		int productId = bundle.getInt("productId");
		int product_cate = bundle.getInt("product_cate");
		String product_name = bundle.getString("product_name");
		String content = bundle.getString("content");
		String imageUrl = bundle.getString("imageLogo");
		DBInfo info = new DBInfo(content, product_name, productId, product_cate,imageUrl);
		if (DBUtils.hasInHistory(info)) {
			DBUtils.deleteDB(info);
		}
		DBUtils.save(info);
	}

	private void initShareInfo() {
		name = bundle.getString("product_name");
		content = bundle.getString("content");
		// Bundle.getInt yields 0 when the key is absent, so a missing productId still builds a
		// link, ending in id=0.
		targetUrl = "http://www.tripapp.example/app_v2/app/product/share?id=" + bundle.getInt("productId");
	}

	private void initCata() {
		changeFragment(R.id.fragment_details, getCata(bundle));
	}

	private Fragment getCata(Bundle bundle) {
		// Codes 1 to 4 pick the play, eat, go and buy fragments, each given the whole bundle; any
		// other code leaves the field unchanged, which is null on the first call.
		int catagory = bundle.getInt("product_cate");
		// determine the category
		switch (catagory) {
		// 1.玩
		case 1:
			fragment = FunPlayFragment.newInstance(bundle);
			break;
		// 2.吃
		case 2:
			fragment = FunEatFragment.newInstance(bundle);
			break;
		// 3.走
		case 3:
			fragment = FunGoFragment.newInstance(bundle);
			break;
		// 4.买
		case 4:
			fragment = FunBuyFragment.newInstance(bundle);
			break;
		}
		return fragment;
	}

	private void initWight() {
		initTitleBar();

	}

	private void initTitleBar() {
		toolBar = bindView(R.id.baseTitleBarView1);
		toolBar.setImageBtnRight(R.drawable.ic_share);
		toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.VISIBLE, View.GONE);
		toolBar.setBtnLeftOnclickListener(this);
		toolBar.setImageBtnRightOnclickListener(this);
		String title = bundle.getString("product_name");
		toolBar.setTitleText(title);
	}

	@Override
	protected void onDestroy() {
		// Null when the share button was never tapped, since the helper is only built in onClick.
		if (shareUtils != null) {
			shareUtils.Destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			this.finish();
			break;
		case R.id.right_image_btn:
			// Built on each tap from the name, content and link that initShareInfo set in
			// onCreate.
			shareUtils = new ShareUtils(this, content, name, targetUrl, null);
			shareUtils.shareMore();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a play fragment gets the key first, through its static onKeyDown; when that reports
		// true, false is returned and the base class never sees the key.
		if (fragment instanceof FunPlayFragment) {
			if (FunPlayFragment.onKeyDown(keyCode, event)) {
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
