/*
 * Lets the user pay for an order received in the intent extras, optionally applying account
 * balance and a coupon before using a third-party method. onCreate shows a progress dialog, fills
 * the order summary from the bundle, and fetches the user's balance. setPrice recomputes the
 * covered amount and the remaining amount whenever the balance checkbox or the chosen coupon
 * changes. On confirm, getPriNeed sends the balance and coupon choices to the server when either
 * applies, and the server returns the amount still owed; otherwise PayAPI goes straight to the
 * checked method. The confirm button is disabled on tap and re-enabled on each path that ends the
 * attempt.
 */
package com.solrovia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.simple.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrovia.R;
import com.solrovia.adapter.BaseAdapterHelper;
import com.solrovia.adapter.QuickAdapter;
import com.solrovia.alipay.PayDemoActivity;
import com.solrovia.base.BaseActivity;
import com.solrovia.entity.Bonus;
import com.solrovia.entity.OrderOption;
import com.solrovia.entity.OrderReceipt;
import com.solrovia.entity.UserInfo;
import com.solrovia.utils.DateUtils;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.MyLogger;
import com.solrovia.utils.SPUtils;
import com.solrovia.utils.StringUtils;
import com.solrovia.widget.BaseTitleBarView;
import com.solrovia.widget.FixListView;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {
	/**
	 * These are query keys for getPriNeed, holding the JSON-encoded payment options and the
	 * request time.
	 */
	private static final String JSONDATA = "jsondata";
	private static final String PAY_TIME = "time";

	/**
	 * ask Bonus Code
	 */
	public static final int TOBOUNS = 0x01;

	private CheckBox mCB_weixin, mCB_zhifubao, mCB_yinlian, mCB_balance;
	private View mLL_bouns, mLL_details;
	private FixListView mLv_details;
	private TextView mTV_namePro, mTV_price, mTv_bouns, mTv_balance, mTv_offset,
			mTv_need;

	private Bundle bundle;

	private ImageView mIv_item;

	/**
	 * Tracks whether the options details list is expanded; it starts false.
	 */
	private boolean isShow;
	private Button mBtn_confirm;

	private Bonus bonus;

	public static final String KEY_PRICE = "price";
	private double price;// 订单价格
	private BaseTitleBarView toolBar;

	private double priBalance;// 余额
	private double priOffset;//抵消价格
	private double priBouns;// 优惠券金额

	private OrderReceipt orderReceipt;
	private double priNeed;// 需要在线支付的价格
	private double priUesBalance;// 使用的余额
	private QuickAdapter<OrderOption> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		// The dialog is shown before the balance request, and both of that request's callbacks
		// dismiss it.
		dialogM.show();
		bundle = getIntent().getExtras();
		initTitleBar();
		initView();
		// setView must run after initView, because setView and initOptions write into the views it
		// binds.
		setView();
		initData();
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.put("appToken", (String) SPUtils.get(this, "appToken", ""));
		HttpUtils.get("https://www.tourapp.example/tour_two/app/cus/detail", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						dialogM.dismiss();
						UserInfo userInfo = FastJsonUtil.parseObject(response,
								UserInfo.class);
						// priBalance stays 0 until this succeeds, and setPrice reads it only when
						// called. A balance box checked before the response therefore counts no
						// balance until it is toggled again.
						if (userInfo != null) {
							priBalance = userInfo.getBalance();
							mTv_balance.setText("￥" + StringUtils.getTwodec(priBalance));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						dialogM.dismiss();
					}
				});
	}

	private void initTitleBar() {
		toolBar = bindView(R.id.baseTitleBarView1);
		toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
		toolBar.setBtnLeftOnclickListener(this);
		toolBar.setTitleText(getResources().getString(R.string.pay));

	}

	private void setView() {
		initOptions();
		orderReceipt = (OrderReceipt) bundle.getSerializable("payInfo");
		// The "payInfo" extra is required; both price and the initial amount owed come from its
		// total fee.
		price = orderReceipt.getTotalFee();
		priNeed = price;
		mTv_need.setText("￥" + priNeed);
		mTV_namePro.setText(orderReceipt.getProductNames());
		mTV_price.setText("￥" + price);

		// The flag defaults to true, so the coupon row stays visible unless the sender explicitly
		// passes false.
		if (!bundle.getBoolean("canUseCoupon", true)) {
			mLL_bouns.setVisibility(View.GONE);
		}
		mCB_balance
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						setPrice(isChecked);
					}
				});
	}

	@SuppressWarnings("unchecked")
	private void initOptions() {
		ArrayList<OrderOption> options = bundle
				.getParcelableArrayList("option");
		// With no options, the expand icon and the details row are left as the layout defines
		// them, and no adapter is set.
		if (options == null || options.size() <= 0) {
			return;
		}
		mIv_item.setVisibility(View.VISIBLE);
		bindView(R.id.LL_more, true);
		adapter = new QuickAdapter<OrderOption>(this,
				R.layout.item_pay_detail, options) {
			@Override
			protected void convert(BaseAdapterHelper helper, OrderOption item) {
				helper.setText(R.id.tv_name, item.getName())
						.setText(R.id.tv_price, "￥" + item.getPrice())
						.setText(R.id.tv_count, "X" + item.getCount());
			}
		};
		mLv_details.setAdapter(adapter);
	}

	/**
	 * Splits price into priOffset, the part covered by the coupon and, when checked, the balance,
	 * and priNeed, the part left to pay online. Checked example with price 100, balance 30 and
	 * coupon 20: since 100 > 50, offset is 50, need is 50 and balance used is 30. With price 40
	 * instead, offset is 40, need is 0 and balance used is 40 - 20 = 20.
	 */
	private void setPrice(boolean isChecked) {
		if (isChecked) {
			if (price > priBalance + priBouns) {
				priOffset = priBalance + priBouns;
				priNeed = price - priBalance - priBouns;
				priUesBalance = priBalance;
			} else {
				priOffset = price;
				priNeed = 0;
				priUesBalance = price - priBouns;
			}
		} else {
			priUesBalance = 0;
			if (price > priBouns) {
				priOffset = priBouns;
				priNeed = price - priBouns;
			} else {
				priOffset = price;
				priNeed = 0;
			}
		}
		mTv_offset.setText("￥" + StringUtils.getTwodec(priOffset));
		mTv_need.setText("￥" + StringUtils.getTwodec(priNeed));
	}

	private void initView() {
		mCB_weixin = bindView(R.id.CB_weixin);
		mCB_zhifubao = bindView(R.id.CB_zhifubao);
		mCB_yinlian = bindView(R.id.CB_yinlian);

		mTV_namePro = bindView(R.id.TV_namePro);
		mTV_price = bindView(R.id.TV_price);

		mIv_item = bindView(R.id.iv_item);
		mLL_details = bindView(R.id.LL_details);
		mLv_details = bindView(R.id.lv_details);
		mTv_bouns = bindView(R.id.tv_bouns);
		mTv_balance = bindView(R.id.tv_balance);// 余额
		mTv_offset = bindView(R.id.tv_offset);
		mTv_need = bindView(R.id.tv_need);
		mCB_balance = bindView(R.id.CB_balance);
		mBtn_confirm = bindView(R.id.Btn_confirm, true);

		// bind
		mLL_bouns = bindView(R.id.LL_bouns, true);
		bindView(R.id.LL_bouns, true);

		bindView(R.id.LL_zhifubao, true);
		bindView(R.id.LL_weixin, true);
		bindView(R.id.LL_yinlian, true);
		bindView(R.id.LL_balance, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.LL_more:
			showDeatils();
			break;
		case R.id.LL_bouns:
			toBouns();
			break;
		case R.id.LL_balance:
			// Toggling the checkbox fires its listener, so setPrice runs for this change as well.
			mCB_balance.setChecked(!mCB_balance.isChecked() ? true : false);
			break;

		case R.id.LL_zhifubao:
			// setCheckBox clears all three methods first, so the tapped box is always unchecked
			// when tested and ends up checked. The three boxes therefore act as a single choice,
			// and tapping the chosen row again keeps it selected.
			setCheckBox();
			mCB_zhifubao.setChecked(!mCB_zhifubao.isChecked() ? true : false);
			break;
		case R.id.LL_yinlian:
			setCheckBox();
			mCB_yinlian.setChecked(!mCB_yinlian.isChecked() ? true : false);
			break;
		case R.id.LL_weixin:
			setCheckBox();
			mCB_weixin.setChecked(!mCB_weixin.isChecked() ? true : false);
			break;
		case R.id.Btn_confirm:
			// Disabling the button blocks repeat submits while a request or a screen launch is
			// pending; each path below turns it back on.
			mBtn_confirm.setEnabled(false);
			// If balance or a coupon is in use, the server settles those first; otherwise the
			// local priNeed goes to a third-party method as it is.
			if (priUesBalance != 0 || priBouns != 0
					) {
				getPriNeed();// 去计算只需要支付的金额使用第三方支付
			} else {
				PayAPI();
			}
			break;
		}

	}

	private void setCheckBox() {
		mCB_weixin.setChecked(false);
		mCB_zhifubao.setChecked(false);
		mCB_yinlian.setChecked(false);
	}

	private void PayAPI() {
		// When no method is checked, the user is warned and the button is re-enabled, so they can
		// choose a method and try again.
		if (!mCB_yinlian.isChecked()
				&& !mCB_zhifubao.isChecked()
				&& !mCB_weixin.isChecked()) {
			ToastUtils.showWarning(this, "请选择支付方式");
			mBtn_confirm.setEnabled(true);
			return;
		}
		if (mCB_yinlian.isChecked()) {
			GoYinlian();
		} else if (mCB_zhifubao.isChecked()) {
			GoZhifubao();
		} else if (mCB_weixin.isChecked()) {
			GoWeixin();
		}
	}

	/**
	 * 先获取下剩余需要支付的款项,使用余额
	 */
	private void getPriNeed() {
		RequestParams params = new RequestParams();
		com.alibaba.fastjson.JSONObject jsondata = new com.alibaba.fastjson.JSONObject();

		// balancePay is 1 or 0 to mirror the checkbox, and couponId is added only when a coupon
		// has been chosen.
		jsondata.put("orderId", orderReceipt.getOrderId());
		if (mCB_balance.isChecked()) {
			jsondata.put("balancePay", 1);
		} else {
			jsondata.put("balancePay", 0);
		}
		if (bonus != null) {
			jsondata.put("couponId", bonus.getId());
		}

		params.put(JSONDATA, jsondata.toString());
		params.put(PAY_TIME, DateUtils.format(new Date()));
		params.put("appToken", (String) SPUtils.get(this, "appToken", ""));
		HttpUtils.get("https://www.tourapp.example/tour_two/app/order/payOrderByBalnce", params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								
								MyLogger.kLog().i(response);
								if (FastJsonUtil.isSuccess(response)) {
									// The server's remaining amount overrides the local value from
									// setPrice and is the amount GoZhifubao passes on.
									priNeed = FastJsonUtil
											.getResultDouble(response);
									if (priNeed > 0) {// 需要使用第三方支付
										PayAPI();
									} else {
										// Nothing is left to pay, so the success screen opens
										// directly with the same intent bundle.
										showActivity(PayActivity.this,
												PaySussesActivity.class, bundle);
										mBtn_confirm.setEnabled(true);
									}
								} else {
									ToastUtils.showError(PayActivity.this, FastJsonUtil.getMes(response));
									mBtn_confirm.setEnabled(true);
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									Throwable throwable, JSONObject errorResponse) {
								ToastUtils.showNoNet(PayActivity.this);
								mBtn_confirm.setEnabled(true);
							}
						});
	}

	private void toBouns() {
		Intent intent = new Intent(this, BonusActivity.class);
		// The order price is passed under KEY_PRICE, and the result comes back through
		// onActivityResult.
		intent.putExtra(KEY_PRICE, price);
		startActivityForResult(intent, TOBOUNS);
	}

	private void showDeatils() {
		// Toggles between collapsed and expanded; the first tap expands, since isShow starts
		// false.
		if (isShow) {
			mIv_item.setImageResource(R.drawable.ic_expand_small_holo_light);
			mLL_details.setVisibility(View.GONE);
			isShow = false;
		} else {
			mIv_item.setImageResource(R.drawable.ic_collapse_small_holo_light);
			mLL_details.setVisibility(View.VISIBLE);
			isShow = true;
		}
	}

	private void GoWeixin() {
		mBtn_confirm.setEnabled(true);
	}

	private void GoZhifubao() {
		// Writes the remaining amount into the same bundle received in the intent and then hands
		// that bundle to the payment screen.
		bundle.putDouble("price_need", priNeed);
		showActivity(this, PayDemoActivity.class, bundle);
		mBtn_confirm.setEnabled(true);
	}

	private void GoYinlian() {
		mBtn_confirm.setEnabled(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Tests resultCode, not requestCode, against TOBOUNS, and data must carry a "bonus" extra.
		// setPrice then reapplies the current balance checkbox state, so the new coupon counts
		// whether or not balance is used.
		if (resultCode == TOBOUNS) {
			bonus = (Bonus) data.getSerializableExtra("bonus");
			priBouns = bonus.getAmount();
			mTv_bouns.setText("￥" + priBouns);
			setPrice(mCB_balance.isChecked());
		}
	}
}
