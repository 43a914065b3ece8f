/*
 * Shows orders awaiting payment, passed in as fragment arguments, with a badge on each row that
 * opens the payment screen for that order; tapping the row itself opens the order detail screen.
 * newInstance stores the list under "bundle", onCreate reads it into myOrderInfos, and initWidget
 * binds that list to the adapter and the row click handler. Unlike the full order list, every row
 * here is treated as unpaid without reading its status.
 */
package com.solrovia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrovia.R;
import com.solrovia.activity.OrderDetailActivity;
import com.solrovia.activity.PayActivity;
import com.solrovia.adapter.BaseAdapterHelper;
import com.solrovia.adapter.QuickAdapter;
import com.solrovia.base.BaseFragment;
import com.solrovia.entity.MyOrderInfo;
import com.solrovia.entity.OrderReceipt;
import com.solrovia.utils.MyLogger;
import com.solrovia.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 订单状态为“待付款”
 * ClassName:   OrderWaitFragment    
 */
public class OrderWaitFragment extends BaseFragment {
	private List<MyOrderInfo> myOrderInfos;
	private int orderStatus;

	public static OrderWaitFragment newInstance(ArrayList<MyOrderInfo> myOrderInfos) {
		OrderWaitFragment fragment = new OrderWaitFragment();
  
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("bundle", myOrderInfos);
		fragment.setArguments(bundle);
		return fragment;
	} 
    /**
     * Only logs the attach step; no fragment state is set here.
     */
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		MyLogger.jLog().e("onAttach");
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	 MyLogger.jLog().e("onCreate");
     
    	// Without arguments myOrderInfos stays null, and both the adapter and the click handler
    	// then receive null.
    	if (getArguments() != null) {
			myOrderInfos = getArguments().getParcelableArrayList("bundle");
		}
    }
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		 MyLogger.jLog().e("inflaterView");
		return inflater.inflate(R.layout.fragment_order, container, false);
	}

	@Override
	protected void initWidget() {
		PullToRefreshListView mLV = bindView(R.id.lv_order);
		// Pull gestures are turned off, so the rows come only from the list given to newInstance.
		mLV.setMode(PullToRefreshBase.Mode.DISABLED);
		QuickAdapter<MyOrderInfo> adapter = new QuickAdapter<MyOrderInfo>(getActivity(),
				R.layout.item_myorder, myOrderInfos) {

					@Override
					@SuppressLint("ResourceAsColor")
					protected void convert(BaseAdapterHelper helper,
							final MyOrderInfo item) {
						helper.setText(R.id.TV_orderId, item.getOrderCode()); 
						helper.setImageUrl(R.id.iv_item, UrlUtil.getImageUrl(item.getProductImage()));
						helper.setText(R.id.TV_name, item.getProductNames());
						helper.setText(R.id.TV_deliveryDate, item.getDeliveryDate());
						helper.setText(R.id.TV_count, item.getProductNum()
								+ "");
						helper.setText(R.id.TV_price,
								item.getTotalFee() + "");
						
						// The badge is made visible and given a new listener on each bind, so a
						// reused row's badge always acts for the order it now shows.
						TextView tv_status = helper.getView(R.id.TV_refundStatus);
							tv_status.setVisibility(View.VISIBLE);
							helper.setText(R.id.TV_orderStatus, "待付款");
							helper.setText(R.id.TV_price,
									item.getTotalFee() + "");
						// Tapping the badge opens PayActivity with a receipt built from this row's
						// id, code, names, fee and count.
						helper.setOnClickListener(R.id.TV_refundStatus,
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Bundle bundle = new Bundle();

										// canUseCoupon is put only when adjustFee is non-zero, so
										// orders without an adjustment send no such key.
										if(item.getAdjustFee()!=0)
										{
											 bundle.putBoolean("canUseCoupon",false); 
										}
										OrderReceipt orderReceipt = new OrderReceipt();
										orderReceipt.setOrderId(item.getOrderId());
										orderReceipt.setOrderCode(item.getOrderCode());
										orderReceipt.setProductNames(item.getProductNames());
										orderReceipt.setTotalFee(item.getTotalFee());
										orderReceipt.setProductNum(item.getProductNum());
										bundle.putSerializable("payInfo", orderReceipt);

										// The bundle holds "payInfo" and, for adjusted orders,
										// "canUseCoupon"; nothing else about the row reaches
										// PayActivity.
										showActivity(PayActivity.class,bundle);
									}
								});
					}
				};

		mLV.setAdapter(adapter);

		mLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position includes the list header
				MyOrderInfo myOrderInfo = myOrderInfos.get(position - 1);
				// With one header row, tapping the first order gives position 1 and so index 0;
				// the chosen order goes to OrderDetailActivity under "orderInfoToDetails".
				Intent intent = new Intent(activity, OrderDetailActivity.class);
				intent.putExtra("orderInfoToDetails", myOrderInfo);
				showActivity(intent);
			}
		});
	}

}
