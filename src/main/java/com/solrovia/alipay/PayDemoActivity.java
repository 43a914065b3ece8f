/*
 * Pays the remaining online amount of an order through the Alipay SDK and moves the user on when
 * payment succeeds. onCreate reads the serialized receipt and the amount from the launching
 * Intent's extras, and initWidget shows them. A click on the pay button runs pay, which builds the
 * order string, calls PayTask off the main thread and posts the raw result back to onPayResult.
 * onPayResult pulls resultStatus out with getValue. A match opens the success screen with the same
 * extras and closes this one; otherwise it shows the memo and re-enables the button.
 */
package com.solrovia.alipay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.simple.ToastUtils;

import com.alipay.sdk.app.PayTask;
import com.solrovia.R;
import com.solrovia.activity.PaySussesActivity;
import com.solrovia.base.BaseActivity;
import com.solrovia.entity.OrderReceipt;
import com.solrovia.utils.MyLogger;
import com.solrovia.utils.StringUtils;
import com.solrovia.widget.BaseTitleBarView;

/**
 * 支付宝支付: 支付余下需要在线支付的金额
 */
public class PayDemoActivity extends BaseActivity {

	// 支付成功的状态码
	private static final String STATUS_SUCCESS = "9000";

	private BaseTitleBarView toolBar;
	private Button mBtn_pay;
	private TextView mTV_result;

	/**
	 * Kept whole so the success screen receives exactly the extras this screen was opened with.
	 */
	private Bundle bundle;
	private OrderReceipt orderReceipt;
	private double priceNeed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_demo);
		bundle = getIntent().getExtras();
		// Both keys must be present, because initWidget dereferences the receipt without a null
		// check.
		orderReceipt = (OrderReceipt) bundle.getSerializable("payInfo");
		priceNeed = bundle.getDouble("price_need");
		initTitleBar();
		initWidget();
	}

	private void initTitleBar() {
		toolBar = bindView(R.id.baseTitleBarView1);
		toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
		toolBar.setBtnLeftOnclickListener(this);
		toolBar.setTitleText("支付宝支付");
	}

	private void initWidget() {
		TextView mTV_name = bindView(R.id.tv_name);
		TextView mTV_price = bindView(R.id.tv_price);
		mTV_result = bindView(R.id.tv_result);
		mBtn_pay = bindView(R.id.btn_pay, true);
		mTV_name.setText(orderReceipt.getProductNames());
		mTV_price.setText("￥" + StringUtils.getTwodec(priceNeed));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.btn_pay:
			pay();
			break;
		}
	}

	/**
	 * 订单信息: 订单号、商品名、金额
	 */
	private String getOrderInfo() {
		// Builds quoted key=value pairs joined by &: for order code A1 and name Tour it starts
		// out_trade_no="A1"&subject="Tour". total_fee uses the same two-decimal formatting as the
		// price label, so both show the same figure.
		return "out_trade_no=\"" + orderReceipt.getOrderCode() + "\""
				+ "&subject=\"" + orderReceipt.getProductNames() + "\""
				+ "&total_fee=\"" + StringUtils.getTwodec(priceNeed) + "\"";
	}

	/**
	 * 支付接口会阻塞, 放在子线程里调用, 结果回到主线程显示
	 */
	private void pay() {
		// Stays disabled until onPayResult runs, so a second tap cannot start a parallel payment.
		mBtn_pay.setEnabled(false);
		mTV_result.setText("");
		final String orderInfo = getOrderInfo();
		// Bound to the main looper so that onPayResult touches views on the UI thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(PayDemoActivity.this);
				final String result = payTask.pay(orderInfo, true);
				handler.post(new Runnable() {
					@Override
					public void run() {
						onPayResult(result);
					}
				});
			}
		}).start();
	}

	private void onPayResult(String result) {
		MyLogger.kLog().i(result);
		String status = getValue(result, "resultStatus");
		// Any other status counts as failure, including the empty string returned when
		// resultStatus is missing.
		if (STATUS_SUCCESS.equals(status)) {
			showActivity(this, PaySussesActivity.class, bundle);
			finish();
		} else {
			String memo = getValue(result, "memo");
			mTV_result.setText(memo);
			ToastUtils.showWarning(this, memo);
			mBtn_pay.setEnabled(true);
		}
	}

	/**
	 * 取出 key={value} 中的 value
	 */
	private static String getValue(String result, String key) {
		// Returns the first semicolon-separated item that starts with key={, trimmed to the text
		// between that brace and the last }. For resultStatus={9000};memo={x} and key
		// resultStatus, it skips the key plus two characters and yields 9000.
		for (String item : result.split(";")) {
			if (item.startsWith(key + "={")) {
				return item.substring(key.length() + 2, item.lastIndexOf("}"));
			}
		}
		// An absent key yields an empty string rather than null, so callers can compare or display
		// it directly.
		return "";
	}
}
