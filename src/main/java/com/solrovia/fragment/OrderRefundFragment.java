/*
 * Shows the refund orders passed in as fragment arguments, giving each row a badge for either
 * refund in progress or refunded, and opens the order detail screen for a tapped row. newInstance
 * stores the list under "bundle", onCreate reads it into myOrderInfos, and initWidget hands that
 * same list to both the adapter and the row click handler, so initWidget needs onCreate to have
 * run first.
 */
package com.solrovia.fragment;

import android.annotation.SuppressLint;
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
import com.solrovia.adapter.BaseAdapterHelper;
import com.solrovia.adapter.QuickAdapter;
import com.solrovia.base.BaseFragment;
import com.solrovia.entity.MyOrderInfo;
import com.solrovia.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 订单状态为“退款”
 * ClassName:   OrderRefundFragment    
 */
public class OrderRefundFragment extends BaseFragment {
	private List<MyOrderInfo> myOrderInfos;
	private int orderStatus;

	/**
	 * The key "bundle" must match the one onCreate reads back.
	 */
	public static OrderRefundFragment newInstance(ArrayList<MyOrderInfo> myOrderInfos) {
		OrderRefundFragment fragment = new OrderRefundFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("bundle", myOrderInfos);
		fragment.setArguments(bundle);
		return fragment;
	} 
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Without arguments the list stays null, and both the adapter and the click handler then
    	// receive null.
    	if (getArguments() != null) {
			myOrderInfos = getArguments().getParcelableArrayList("bundle");
		}
    }
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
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
						
						// The status string must be non-null, since equals is called on it;
						// "refund" and "refund_success" both set the same status label and differ
						// in badge text, colour and background.
						TextView tv_status = helper.getView(R.id.TV_refundStatus);
							if(item.getOrderStatus().equals("refund"))
						{
							  helper.setText(R.id.TV_orderStatus, "退款");
							tv_status.setVisibility(View.VISIBLE);
							tv_status.setText("退款中");
							tv_status.setTextColor(getActivity().getResources().getColor(R.color.textblack));
							tv_status.setBackground(getActivity().getResources().getDrawable(
									R.drawable.amount_bg_radius_w));
						}
						else if(item.getOrderStatus().equals("refund_success"))
						{
							  // The refunded badge gets the grey background with deepGray text,
							  // against the white background and black text of the in-progress
							  // badge.
							  helper.setText(R.id.TV_orderStatus, "退款");
							tv_status.setVisibility(View.VISIBLE);
							tv_status.setText("已退款");
							tv_status.setTextColor(getActivity().getResources().getColor(R.color.deepGray));
							tv_status.setBackground(getActivity().getResources().getDrawable(
									R.drawable.amount_bg_radius_g));
						}
						helper.setText(R.id.TV_price,
								item.getTotalFee() + "");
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
