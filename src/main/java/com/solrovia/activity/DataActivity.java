/*
 * Lets the user pick a travel date, fetch that day's prices and choose how many of each product
 * option to book, then passes the choice on to TripPeopleActivity. A date arrives through
 * onEventMainThread, initData requests the prices for the product id from the launching intent,
 * and setData either loads the day's options into the list or resets it to two zero-priced
 * placeholder rows and lists the other bookable days. Counter clicks in each row fill arrayNum,
 * and setAllPrice keeps the total. initOrderInfo turns the nonzero counts into OrderOption entries
 * and adds them to the same extras bundle before opening the next screen.
 */
package com.solrovia.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.simple.SweetAlertDialog;
import cn.pedant.simple.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.solrovia.R;
import com.solrovia.adapter.BaseAdapterHelper;
import com.solrovia.adapter.QuickAdapter;
import com.solrovia.base.BaseActivity;
import com.solrovia.entity.DatePrice;
import com.solrovia.entity.OrderOption;
import com.solrovia.entity.ProductOption;
import com.solrovia.utils.DateUtils;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.MyLogger;
import com.solrovia.utils.StringUtils;
import com.solrovia.utils.ViewUtils;
import com.solrovia.widget.AmountInDecreaseView;
import com.solrovia.widget.BaseTitleBarView;
import com.solrovia.widget.FixListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class DataActivity extends BaseActivity {

	private Bundle extras;
	private TextView mTv_data;
	private EditText mET_remark;
	private FixListView mLV_package;
	private QuickAdapter<ProductOption> adapter;
	private int productId;
	/**
	 * Comma-separated dates of the bookable days in the last response, each cut to its sixth
	 * character onward; built only when the chosen day is not available.
	 */
	private StringBuffer dataAvaliable;
	private List<ProductOption> productTemp;
	private double price;
	private BaseTitleBarView toolBar;
	/**
	 * Chosen count per list position; the keys are adapter positions, so they index productOptions
	 * and only make sense while that list is shown.
	 */
	private SparseArray<Integer> arrayNum;
	private List<ProductOption> productOptions;
	/**
	 * Formatted chosen date; null until an available day loads and again after an unavailable one,
	 * and initOrderInfo refuses to go on while it is null.
	 */
	private String dataStr;
	/**
	 * Whether row counters take clicks; false by default, so the placeholder rows can't be
	 * counted.
	 */
	private boolean chickable;
	private Date data;
	/**
	 * While true, convert resets each row counter to 0 on bind; the first counter click clears it,
	 * so later rebinds keep the counts.
	 */
	private boolean isClear;
	private TextView mTv_pri_kid;
	private TextView mTv_pri_man;
	private TextView mTv_pri_all;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data);
		getBundle();
		initTitleBar();
		initWidget();
	}

	private void getBundle() {
		extras = getIntent().getExtras();
		// The whole bundle is kept because initOrderInfo adds the order fields to it and forwards
		// it, so productId and the caller's other extras reach the next screen.
		productId = extras.getInt("productId");
	}

	private String getUrl(String data) {
		return "https://www.travel-service.example/api_two/app/product/day-price" + "?productId=" + productId + "&deliveryDate="
				+ data;

	}

	private void initData(String data) {
		dialogM.show();
		MyLogger.jLog().e(getUrl(data));
		HttpUtils.get(getUrl(data), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				dialogM.dismiss();
				// Only a nonempty list reaches setData, which reads element 0; an empty or
				// unsuccessful response leaves the current selection as it is.
				if (FastJsonUtil.isSuccess(response)) {
					List<DatePrice> datePrices = FastJsonUtil.parseArray(response, DatePrice.class);
					if (datePrices.size() > 0) {
						setData(datePrices);
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after success and after failure, so the progress dialog is
				// dismissed on every path.
				dialogM.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				dialogM.dismiss();
			}
		});
	}

	private void setData(List<DatePrice> datePrices) {
		// Only the first entry's status decides; the code treats it as the chosen day and scans
		// the rest only for other bookable days.
		if (!datePrices.get(0).getStatus().equals("Available")) {
			chickable = false;
			isClear = true;
			dataAvaliable = new StringBuffer();
			for (DatePrice datePrice : datePrices) {
				if (datePrice.getStatus().equals("Available")) {
					dataAvaliable.append(datePrice.getDate().substring(5) + ",");
				}
			}
			dataStr = null;
			mTv_data.setText("请选择出行日期");
			adapter.clear();
			adapter.replaceAll(productTemp);
			mTv_pri_all.setText("￥0.0");
			SweetAlertDialog dialog = new SweetAlertDialog(this);
			dialog.setTitleText("温馨提示");
			if (dataAvaliable.length() > 0) {
				// Drops the trailing comma left by the loop.
				dataAvaliable.setLength(dataAvaliable.length() - 1);
				dialog.setContentText("抱歉，您所选择的日期暂时无法预定，七日内" + dataAvaliable.toString() + "可预订");
			} else {
				dialog.setContentText("抱歉，您所选择的日期七日内均不可预订");
			}
			dialog.show();
			return;
		}
		chickable = true;
		// Counts and total are cleared and isClear is set, so a new day starts from zero and every
		// counter redraws at 0.
		arrayNum.clear();
		price = 0;
		dataStr = DateUtils.formatOrderTime(data);
		// Only the first option group of the first day is shown; other groups are ignored.
		productOptions = datePrices.get(0).getProductOptionGroups().get(0).getProductOptions();
		mTv_data.setText(dataStr);
		mTv_pri_all.setText("￥0.0");
		isClear = true;
		adapter.replaceAll(productOptions);
	}

	private void initWidget() {
		mTv_data = bindView(R.id.tv_data);
		mET_remark = bindView(R.id.ET_remark);
		mLV_package = bindView(R.id.LV_package);
		mTv_pri_all = bindView(R.id.tv_pri_all);
		bindView(R.id.btn_confirm, true);
		initListView();
	}

	private void initListView() {
		initProductTemp();
		adapter = new QuickAdapter<ProductOption>(this, R.layout.item_data_package) {
			@Override
			protected void convert(final BaseAdapterHelper helper, ProductOption item) {
				helper.setText(R.id.tv_name, item.getName()).setText(R.id.tv_price, "￥" + item.getPrice());
				AmountInDecreaseView mTv_num = helper.getView(R.id.tv_num);
				if (isClear) {
					mTv_num.setNumber(0);
				}
				mTv_num.setClickable(chickable);
				if (chickable)
					mTv_num.setOnChickNumListenerr(new AmountInDecreaseView.OnChickNumListener() {
						@Override
						public void onClick(int count) {
							isClear = false;
							// Stored by position, so setAllPrice and initOrderInfo look the option
							// up in productOptions with the same index.
							arrayNum.put(helper.getPosition(), count);
							setAllPrice();
						}
					});
			}
		};
		adapter.addAll(productTemp);
		mLV_package.setAdapter(adapter);
	}

	private void initProductTemp() {
		productTemp = new ArrayList<ProductOption>();
		arrayNum = new SparseArray<Integer>();
		ProductOption optionTemp1 = new ProductOption();
		optionTemp1.setName("成人");
		optionTemp1.setPrice(0);
		ProductOption optionTemp2 = new ProductOption();
		optionTemp2.setName("儿童");
		optionTemp2.setPrice(0);
		productTemp.add(optionTemp1);
		productTemp.add(optionTemp2);
	}

	private void setAllPrice() {
		double priceTemp = 0;
		// Example: counts {0→2, 1→1} with option prices 100 and 50 give 2×100 + 1×50 = 250, shown
		// through StringUtils.getTwodec.
		for (int i = 0; i < arrayNum.size(); i++) {
			int keyAt = arrayNum.keyAt(i);
			int num = arrayNum.get(keyAt);
			ProductOption productOption = productOptions.get(keyAt);
			priceTemp = priceTemp + productOption.getPrice() * num;
		}
		price = priceTemp;
		mTv_pri_all.setText("￥" + StringUtils.getTwodec(price));
	}

	private void initTitleBar() {
		toolBar = bindView(R.id.baseTitleBarView1);
		toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
		toolBar.setBtnLeftOnclickListener(this);
		toolBar.setTitleText("选择日期");
	}

	// Receives the date picked in the calendar through the event bus
	public void onEventMainThread(GregorianCalendar calendar) {
		// Kept so setData can format it for display and for the order once the server reports the
		// day as available.
		data = calendar.getTime();
		initData(DateUtils.format(data));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			if (!ViewUtils.isFastDoubleClick())
				initOrderInfo();
			break;
		case R.id.left_btn:
			finish();
			break;
		}
	}

	private void initOrderInfo() {
		if (productOptions == null || dataStr == null) {
			ToastUtils.showWarning(this, "请选择有效日期后重试");
			return;
		}
		// price is the sum from setAllPrice, so this also rejects a choice made only of
		// zero-priced options.
		if (price == 0) {
			ToastUtils.showWarning(this, "请选择人数后重试");
			return;
		}
		ArrayList<OrderOption> options = new ArrayList<OrderOption>();
		for (int i = 0; i < arrayNum.size(); i++) {
			int keyAt = arrayNum.keyAt(i);
			// Rows set back to 0 stay in arrayNum, so they are skipped here rather than sent with
			// a zero count.
			if (arrayNum.get(keyAt) == 0) {
				continue;
			}
			ProductOption productOption = productOptions.get(keyAt);
			OrderOption option = new OrderOption();
			option.setCount(arrayNum.get(keyAt));
			option.setId(productOption.getId());
			option.setName(productOption.getName());
			option.setPrice(productOption.getPrice());
			options.add(option);
		}
		MyLogger.jLog().e(options.toString());
		extras.putParcelableArrayList("option", options);
		extras.putDouble("all_price", price);
		extras.putString("deliveryDate", dataStr);
		extras.putString("orderRemark", mET_remark.getText().toString().trim());
		showActivity(this, TripPeopleActivity.class, extras);
	}

}
