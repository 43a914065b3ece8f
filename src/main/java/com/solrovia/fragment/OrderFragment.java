/*
 * Shows every order passed in as fragment arguments, labels each row by its status string and, for
 * orders awaiting payment, shows a badge that opens the payment screen. newInstance stores the
 * list under "bundle", onCreate reads it into myOrderInfos, and initWidget binds that list to both
 * the adapter and the row click handler, which opens the order detail screen. The list must be
 * non-null from creation on, since newInstance, onCreate and inflaterView each call size() on it.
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
 * Description: 订单状态为“全部”
 * ClassName:   OrderFragment    
 */
public class OrderFragment extends BaseFragment {
	private List<MyOrderInfo> myOrderInfos;
	private int orderStatus;

	public static OrderFragment newInstance(ArrayList<MyOrderInfo> myOrderInfos) {
		OrderFragment fragment = new OrderFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("bundle", myOrderInfos);
		fragment.setArguments(bundle);
		MyLogger.jLog().e(myOrderInfos.size());
		return fragment;
	} 
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		MyLogger.jLog().e("onAttach");
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	if (getArguments() != null) {
			myOrderInfos = getArguments().getParcelableArrayList("bundle");
		}
    	MyLogger.jLog().e(myOrderInfos.size());
    }
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		MyLogger.jLog().e(myOrderInfos.size());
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
						
						// Status codes map to labels. "un_audit" is awaiting payment and gets a
						// pay badge. "refund" and "refund_success" get a refund badge. "canceled"
						// hides the badge, and any other value counts as paid. The status must be
						// non-null because equals is called on it.
						// A reused row keeps the badge's last text, colours and click listener, so
						// each status sets its own.
						TextView tv_status = helper.getView(R.id.TV_refundStatus);
						// Cleared first so that only the awaiting-payment branch below leaves a
						// click listener on the badge.
						tv_status.setOnClickListener(null);
						if(item.getOrderStatus().equals("un_audit"))
						{
							tv_status.setVisibility(View.VISIBLE);
							tv_status.setText("去付款");
							tv_status.setTextColor(getActivity().getResources().getColor(R.color.orange));
							tv_status.setBackground(getActivity().getResources().getDrawable(
									R.drawable.amount_bg_radius_w));
							helper.setText(R.id.TV_orderStatus, "待付款");
							helper.setOnClickListener(R.id.TV_refundStatus,
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// The pay screen gets a receipt built from this row:
											// id, code, product names, total fee and count.
											Bundle bundle = new Bundle();

											OrderReceipt orderReceipt = new OrderReceipt();
											orderReceipt.setOrderId(item.getOrderId());
											orderReceipt.setOrderCode(item.getOrderCode());
											orderReceipt.setProductNames(item.getProductNames());
											orderReceipt.setTotalFee(item.getTotalFee());
											orderReceipt.setProductNum(item.getProductNum());
											bundle.putSerializable("payInfo", orderReceipt);
											// The coupon flag is set only for orders with a
											// non-zero adjusted fee; for every other order the
											// bundle carries no "canUseCoupon" entry.
											if(item.getAdjustFee()!=0)
											{
												 bundle.putBoolean("canUseCoupon",false); 
											}
											bundle.putSerializable("payInfo",
                                                    orderReceipt);

											// Opens PayActivity with the bundle holding "payInfo"
											// and, for adjusted orders, "canUseCoupon"; nothing
											// else about the row reaches the pay screen.
											showActivity(PayActivity.class,bundle);
										}
									});
						}else if(item.getOrderStatus().equals("refund"))
						{
							  // Both refund states set the same status label and differ only in
							  // the badge's text, text colour and background drawable.
							  helper.setText(R.id.TV_orderStatus, "退款");
							tv_status.setVisibility(View.VISIBLE);
							tv_status.setText("退款中");
							tv_status.setTextColor(getActivity().getResources().getColor(R.color.textblack));
							tv_status.setBackground(getActivity().getResources().getDrawable(
									R.drawable.amount_bg_radius_w));
						}
						else if(item.getOrderStatus().equals("refund_success"))
						{
							  helper.setText(R.id.TV_orderStatus, "退款");
							tv_status.setVisibility(View.VISIBLE);
							tv_status.setText("已退款");
							tv_status.setTextColor(getActivity().getResources().getColor(R.color.deepGray));
							tv_status.setBackground(getActivity().getResources().getDrawable(
									R.drawable.amount_bg_radius_g));
						}
						else if(item.getOrderStatus().equals("canceled"))
						{
							// INVISIBLE hides the badge but keeps its space in the row, as in the
							// fallback branch below.
							helper.setText(R.id.TV_orderStatus, "已取消");
							tv_status.setVisibility(View.INVISIBLE);
						}else {
							// Any status not matched above, including an empty string, is shown as
							// paid.
							helper.setText(R.id.TV_orderStatus, "已付款");
							tv_status.setVisibility(View.INVISIBLE);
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
