/*
 * Lists browsing history read from DBUtils, newest first, and opens the detail screen for a tapped
 * entry. The adapter starts empty in initWidget and is filled in onResume. onResume runs after
 * onCreate and again whenever the user returns, so changes made by the detail screen appear
 * without restarting this screen.
 */
package com.solrovia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrovia.R;
import com.solrovia.adapter.BaseAdapterHelper;
import com.solrovia.adapter.QuickAdapter;
import com.solrovia.base.BaseActivity;
import com.solrovia.entity.DBInfo;
import com.solrovia.utils.DBUtils;
import com.solrovia.utils.UrlUtil;
import com.solrovia.widget.BaseTitleBarView;

import java.util.Collections;
import java.util.List;

/**
 * 历史清单(浏览记录)
 */
public class HistoryActivity extends BaseActivity {

	private BaseTitleBarView toolBar;
	private QuickAdapter<DBInfo> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		initTitleBar();
		initWidget();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 详情页会把看过的商品移到最后, 回来时重新读取
		List<DBInfo> histories = DBUtils.getHistory();
		// 最近浏览的在前
		Collections.reverse(histories);
		// replaceAll copies the reversed list into the adapter and redraws it.
		adapter.replaceAll(histories);
	}

	private void initTitleBar() {
		toolBar = bindView(R.id.baseTitleBarView1);
		toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
		toolBar.setBtnLeftOnclickListener(this);
		toolBar.setTitleText("历史清单");
	}

	private void initWidget() {
		ListView mLV_history = bindView(R.id.lv_history);
		// Created without data; onResume supplies the rows.
		adapter = new QuickAdapter<DBInfo>(this, R.layout.item_history) {
			@Override
			protected void convert(BaseAdapterHelper helper, DBInfo item) {
				// 从搜索页进入的记录没有图片
				if (!TextUtils.isEmpty(item.getImageLogo())) {
					helper.setImageUrl(R.id.iv_item, UrlUtil.getImageUrl(item.getImageLogo()));
				} else {
					// Rows are reused, so an image-less record must clear the drawable, or it
					// would show the picture left by an earlier row.
					ImageView image = helper.getView(R.id.iv_item);
					image.setImageDrawable(null);
				}
				helper.setText(R.id.tv_name, item.getProductName())
						.setText(R.id.tv_content, item.getProductProfile());
			}
		};
		mLV_history.setAdapter(adapter);
		mLV_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight to the adapter item, with no header offset.
				DBInfo info = adapter.getItem(position);
				Bundle bundle = new Bundle();
				// Uses the same extra keys as FilterActivity and HuoDongActivity when opening
				// DetailsActivity.
				bundle.putInt("productId", info.getProductId());
				bundle.putInt("product_cate", info.getRootCata());
				bundle.putString("product_name", info.getProductName());
				bundle.putString("content", info.getProductProfile());
				bundle.putString("imageLogo", info.getImageLogo());
				Intent intent = new Intent(HistoryActivity.this, DetailsActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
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
