/*
 * Shows a finished payment by reading an OrderReceipt passed under the "payInfo" extra, displaying
 * its total fee and order code, and offering a share action built from the product names and order
 * id. The title bar's left button and the hardware back key both go to MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP instead of just finishing, so the screens stacked above MainActivity are
 * cleared.
 */
package com.solrovia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solrovia.R;
import com.solrovia.base.BaseActivity;
import com.solrovia.entity.OrderReceipt;
import com.solrovia.utils.ShareUtils;
import com.solrovia.widget.BaseTitleBarView;

public class PaySussesActivity extends BaseActivity{

	private BaseTitleBarView toolBar;
	private TextView tv_price;
	private TextView tv_proNum;

	private String orderCode;
	private String orderId;
	private String orderName;
	private String orderPrice;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_susses);
		initTitleBar();
		// getBundle must run before initWidget, because initWidget writes orderPrice and orderCode
		// into the text views and those fields would not yet be filled otherwise.
		getBundle();
		initWidget();
	}

	private void initTitleBar() {
		toolBar=bindView(R.id.baseTitleBarView1);
		toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE); //标题栏按钮
		toolBar.setBtnLeftOnclickListener(this);
		toolBar.setTitleText("支付完成");
	}

	private void getBundle() {
		// The launching intent must carry extras holding an OrderReceipt under "payInfo"; without
		// them the following lines throw before any view is filled.
		OrderReceipt orderReceipt = (OrderReceipt)getIntent().getExtras().getSerializable("payInfo");
		// Concatenating with "" turns whatever getTotalFee and getOrderId return into text, used
		// both for display and for the share URL.
		orderPrice = "" + orderReceipt.getTotalFee();
		orderCode = orderReceipt.getOrderCode();
		orderId = "" + orderReceipt.getOrderId();
		orderName = orderReceipt.getProductNames();
	}

	private void initWidget() {
		tv_price =bindView((R.id.tv_price));
		tv_price.setText(orderPrice);
		tv_proNum=bindView(R.id.tv_proNum);
		tv_proNum.setText(orderCode);
		bindView(R.id.btn_share,true);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.left_btn:
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				skipActivity(this, intent);
				break;
			case  R.id.btn_share:
				// The share text is the product names, and the URL's id parameter is the order id
				// string built in getBundle.
				ShareUtils share=new ShareUtils(this,orderName,"TravelMate","http://www.travelmate.example/app/product/share?id="+orderId,null);
				share.shareMore();
				break;
		}

	}




	//监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Matching only ACTION_DOWN handles the press once, and returning true consumes it so the
		// default back handling does not also finish this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			skipActivity(this, intent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
