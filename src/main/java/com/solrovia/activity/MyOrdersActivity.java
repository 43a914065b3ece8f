/*
 * Shows orders in a five-page pager: one page for all orders and four pages filtered by status,
 * with a radio group kept in step with the current page. onCreate binds the views, builds
 * placeholder fragments over empty lists, and then requests the order list. When the response is
 * non-empty, setData sorts the orders into the per-status lists and replaces every fragment. The
 * pager adapter reads the shared fragments list by position, so the list must hold five fragments
 * in page order: 0 all, 1 wait, 2 already, 3 refund, 4 cancel. A matching string event triggers a
 * fresh fetch.
 */
package com.solrovia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.solrovia.R;
import com.solrovia.base.BaseActivity;
import com.solrovia.entity.MyOrderInfo;
import com.solrovia.fragment.OrderAlreadFragment;
import com.solrovia.fragment.OrderCancleFragment;
import com.solrovia.fragment.OrderFragment;
import com.solrovia.fragment.OrderRefundFragment;
import com.solrovia.fragment.OrderWaitFragment;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.MyLogger;
import com.solrovia.utils.UrlUtil;
import com.solrovia.widget.BaseTitleBarView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyOrdersActivity extends BaseActivity {
	private List<Fragment> fragments;
	private MyPagerAdapter adapter;
	private ViewPager pager;
	private RadioGroup mRG_order;
	private RadioButton mRB_all, mRB_wait, mRB_already, mRB_cancle,mRB_refund;
	
	private List<MyOrderInfo> myOrderInfos, orderWait, orderAlready, orderRefund,
	orderSussess, orderCancle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_orders);
		initTitleBar();
		// initWidget must run before initData, because initData attaches the adapter and listeners
		// to pager and mRG_order, which stay null until they are bound.
		initWidget();
		initData();
		getData();
	}

	/**
	 * The empty lists give the pager five pages to show before the response arrives; setData later
	 * discards these fragments.
	 */
	private void initData() {
		fragments = new ArrayList<Fragment>();
		myOrderInfos=new ArrayList<MyOrderInfo>();
		orderAlready=new ArrayList<MyOrderInfo>();
		orderWait=new ArrayList<MyOrderInfo>();
		orderRefund=new ArrayList<MyOrderInfo>();
		orderSussess=new ArrayList<MyOrderInfo>();
		orderCancle=new ArrayList<MyOrderInfo>();
		// The order of these calls fixes the page indices, and onPageSelected and MyRBlistener map
		// those indices to radio buttons using the same numbers.
		fragments.add(OrderFragment.newInstance((ArrayList<MyOrderInfo>) myOrderInfos));
		fragments.add(OrderWaitFragment.newInstance((ArrayList<MyOrderInfo>) orderWait));
		fragments.add(OrderAlreadFragment.newInstance((ArrayList<MyOrderInfo>) orderAlready));
		fragments.add(OrderRefundFragment.newInstance((ArrayList<MyOrderInfo>) orderRefund));
		fragments.add(OrderCancleFragment.newInstance((ArrayList<MyOrderInfo>) orderCancle));
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new MyPageChangeListener());
		mRG_order.setOnCheckedChangeListener(new MyRBlistener());
	}

	private void initWidget() {
		mRG_order = bindView(R.id.RG_order);
		mRB_all = bindView(R.id.RB_all);
		mRB_refund=bindView(R.id.RB_refund);
		mRB_wait = bindView(R.id.RB_wait);
		mRB_already = bindView(R.id.RB_already);
		mRB_cancle = bindView(R.id.RB_cancle);
		pager = bindView(R.id.pager);
	}

	private void initTitleBar() {
		BaseTitleBarView toolBar = bindView(R.id.baseTitleBarView1);
		toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
		toolBar.setBtnLeftOnclickListener(this);
		toolBar.setTitleText(getResources().getString( R.string.myOrder));
	}
	
	protected void getData() {
		HttpUtils.get(UrlUtil.getMyOrderUrl(MyOrdersActivity.this), new JsonHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				MyLogger.kLog().i(response);
				// The parsed list replaces the reference held since initData, so the first page
				// only sees it once setData builds new fragments.
				myOrderInfos=FastJsonUtil.parseArray(response,MyOrderInfo.class);
				// An empty result skips setData, so the pages keep whatever they showed before.
				if (myOrderInfos.size()>0) {
					setData();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				MyLogger.jLog().e("onFailure" + responseString);
			}
		});
	}

	protected void setData() {
		// Clearing first stops a refetch, such as one after the refund event, from adding orders
		// twice. myOrderInfos needs no clearing because each response replaces it.
		orderAlready.clear();
		orderWait.clear();
		orderRefund.clear();
		orderCancle.clear();
		fragments.clear();
		// Each order goes into at most one status list by exact string match. For example,
		// "wait_ship" lands on page 2 and "un_audit" on page 1, while any other status appears
		// only on the all-orders page.
		for (MyOrderInfo myOrderInfo : myOrderInfos) {
			if(myOrderInfo.getOrderStatus().equals("wait_ship")){
				orderAlready.add(myOrderInfo);
			}else if (myOrderInfo.getOrderStatus().equals("un_audit")) {
				orderWait.add(myOrderInfo);
			}else if (myOrderInfo.getOrderStatus().equals("refund")||myOrderInfo.getOrderStatus().equals("refund_success")) {
				orderRefund.add(myOrderInfo);
			}else if (myOrderInfo.getOrderStatus().equals("canceled")) {
				orderCancle.add(myOrderInfo);
			}
		}

		fragments.add(OrderFragment.newInstance((ArrayList<MyOrderInfo>) myOrderInfos));
		fragments.add(OrderWaitFragment.newInstance((ArrayList<MyOrderInfo>) orderWait));
		fragments.add(OrderAlreadFragment.newInstance((ArrayList<MyOrderInfo>) orderAlready));
		fragments.add(OrderRefundFragment.newInstance((ArrayList<MyOrderInfo>) orderRefund));
		fragments.add(OrderCancleFragment.newInstance((ArrayList<MyOrderInfo>) orderCancle));
		// Because getItemPosition returns POSITION_NONE, this call makes the pager drop its
		// current fragments and call getItem again, which picks up the new instances.
		adapter.notifyDataSetChanged();
	}

	class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			// Checking a button here fires MyRBlistener, which then requests the page the pager
			// already shows.
			switch (index) {
			case 0:
				mRB_all.setChecked(true);
				break;
			case 1:
				mRB_wait.setChecked(true);
				break;
			case 2:
				mRB_already.setChecked(true);
				break;
			case 3:
				mRB_refund.setChecked(true);
				break;
			case 4:
				mRB_cancle.setChecked(true);
				break;
			}
		}
	}

	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Fixed at five to match the radio buttons. getItem indexes fragments directly, so the
		 * list must not be shorter than this while the pager reads it.
		 */
		private final static int PAGER_COUNT = 5;

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return PAGER_COUNT;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}

	class MyRBlistener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each button maps to the same index that onPageSelected uses for it; any other id
			// leaves the page unchanged.
			switch (checkedId) {
			case R.id.RB_all:
				pager.setCurrentItem(0);
				break;
			case R.id.RB_wait:
				pager.setCurrentItem(1);
				break;
			case R.id.RB_already:
				pager.setCurrentItem(2);
				break;
			case R.id.RB_refund:
				pager.setCurrentItem(3);
				break;
			case R.id.RB_cancle:
				pager.setCurrentItem(4);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Refetches the orders when the posted string equals this literal and ignores every other
	 * string.
	 */
	public void onEventMainThread(String event){
		if ("退款成功".equals(event)) {
			getData();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		}
	}
}
