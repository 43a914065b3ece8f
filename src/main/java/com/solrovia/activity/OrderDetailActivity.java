/*
 * Shows one order passed in through the intent and lets the user start a refund for it. onCreate
 * reads the order, binds the views, decides whether to show the refund button, and fills the text
 * and image fields. The refund button opens RefundActivity, and the button is hidden once that
 * activity returns its result code.
 */
package com.solrovia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.R;
import com.solrovia.base.BaseActivity;
import com.solrovia.entity.MyOrderInfo;
import com.solrovia.utils.ILUtils;
import com.solrovia.utils.UrlUtil;
import com.solrovia.widget.BaseTitleBarView;

public class OrderDetailActivity extends BaseActivity {
	private BaseTitleBarView toolBar;
	
	private ImageView mIV_image;
	
	private TextView mTV_name,mTV_phone,mTV_proNum,mTV_phone_center,mTV_num,mTV_price,mTV_phone_shop;
	private MyOrderInfo myOrderInfo;
	private Button mBtn_tuikuan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// This extra is required: every later step dereferences myOrderInfo, so onCreate throws a
		// NullPointerException if it is missing.
		myOrderInfo = getIntent().getParcelableExtra("orderInfoToDetails");
		initWidget();
		initData();
		// initWidget must run before initData and setWidget, since both write into the views it
		// binds.
		setWidget();
		initTitleBar();
	}

	private void initData() {
		// Only orders in the "wait_ship" status have the refund button made visible; any other
		// status leaves the layout's own visibility.
		if (myOrderInfo.getOrderStatus().equals("wait_ship")) {
			mBtn_tuikuan.setVisibility(View.VISIBLE);
		}
		
	}

	private void initTitleBar() {
		toolBar = bindView(R.id.baseTitleBarView1);
		toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
		toolBar.setBtnLeftOnclickListener(this);
		toolBar.setTitleText("订单详情");
	}

	private void setWidget() {
		mTV_name.setText(myOrderInfo.getReceiverName());
		mTV_phone.setText(myOrderInfo.getReceiverMobile());
		mTV_proNum.setText(myOrderInfo.getOrderCode());
		mTV_phone_center.setText("4000000000");
		// Concatenating with an empty string turns the total fee into text for display.
		mTV_price.setText(""+myOrderInfo.getTotalFee());
		ILUtils.disPlay(mIV_image, UrlUtil.getImageUrl(myOrderInfo.getProductImage()));

	}

	private void initWidget() {
		mTV_name = bindView(R.id.TV_name);
		mTV_phone = bindView(R.id.TV_phone);
		mTV_proNum = bindView(R.id.TV_proNum);
		mTV_phone_center = bindView(R.id.TV_phone_center);
		mTV_num = bindView(R.id.TV_num);
		mIV_image = bindView(R.id.iv_item);
		mTV_price = bindView(R.id.TV_price);
		mBtn_tuikuan = bindView(R.id.btn_tuikuan,true);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.btn_tuikuan:
			Intent intent = new Intent(this,RefundActivity.class);
			intent.putExtra("orderId", myOrderInfo.getOrderId());
			// onActivityResult matches on the result code, not on this request code.
			startActivityForResult(intent, 221);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result carrying RefundActivity.RESULTCODE hides the button, so the same order cannot
		// be sent for refund again from this screen.
		if (resultCode == RefundActivity.RESULTCODE) {
			mBtn_tuikuan.setVisibility(View.GONE);
		}
	}
}
