/*
 * Lists paid orders handed in through newInstance. The orders travel in the arguments bundle under
 * the key "bundle", onCreate reads them back, and initWidget shows them in a pull-to-refresh list
 * with pulling turned off. Each row is labelled 已付款, its refund status is hidden, and a tap opens
 * OrderDetailActivity with that order.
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
import com.solrovia.adapter.BaseAdapterHelper;
import com.solrovia.adapter.QuickAdapter;
import com.solrovia.base.BaseFragment;
import com.solrovia.entity.MyOrderInfo;
import com.solrovia.utils.MyLogger;
import com.solrovia.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 已付款
 */
public class OrderAlreadFragment extends BaseFragment {
    /**
     * Orders read from the arguments; the adapter is built from this list and the click handler
     * indexes into it, so the two share one ordering.
     */
    private List<MyOrderInfo> myOrderInfos;
    private int orderStatus;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        MyLogger.jLog().e("onAttach");

    }



    /**
     * The orders go in through putParcelableArrayList under "bundle", the same key onCreate reads
     * them from.
     */
    public static OrderAlreadFragment newInstance(ArrayList<MyOrderInfo> myOrderInfos) {
        OrderAlreadFragment fragment = new OrderAlreadFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("bundle", myOrderInfos);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        MyLogger.jLog().e("onCreate");
        super.onCreate(savedInstanceState);
        // Without arguments, myOrderInfos stays null.
        if (getArguments() != null) {
            myOrderInfos = getArguments().getParcelableArrayList("bundle");
        }
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        MyLogger.jLog().e("inflaterView");
        return inflater.inflate(R.layout.fragment_order, container, false);
    }


    @Override
    protected void initWidget() {
        PullToRefreshListView mLV = bindView(R.id.lv_order);
        // Mode DISABLED turns pulling off, so the list only shows the orders it was given and
        // never reloads them.
        mLV.setMode(PullToRefreshBase.Mode.DISABLED);
        QuickAdapter<MyOrderInfo> adapter = new QuickAdapter<MyOrderInfo>(getActivity(), R.layout.item_myorder, myOrderInfos) {
            @SuppressLint("ResourceAsColor")
            @Override
            protected void convert(BaseAdapterHelper helper, MyOrderInfo item) {
                helper.setText(R.id.TV_orderId, item.getOrderCode());
                helper.setImageUrl(R.id.iv_item, UrlUtil.getImageUrl(item.getProductImage()));
                helper.setText(R.id.TV_name, item.getProductNames());
                helper.setText(R.id.TV_deliveryDate, item.getDeliveryDate());
                helper.setText(R.id.TV_count, item.getProductNum() + "");
                helper.setText(R.id.TV_price, item.getTotalFee() + "");
                TextView tv_status = helper.getView(R.id.TV_refundStatus);
                // INVISIBLE hides the refund status but keeps its space in the row layout.
                tv_status.setVisibility(View.INVISIBLE);
                helper.setText(R.id.TV_orderStatus, "已付款");
                helper.setText(R.id.TV_price, item.getTotalFee() + "");
            }
        };
        mLV.setAdapter(adapter);
        mLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 skips the header row the pull-to-refresh list adds, so the first
                // order, at position 1, maps to index 0.
                MyOrderInfo myOrderInfo = myOrderInfos.get(position - 1);
                Intent intent = new Intent(activity, OrderDetailActivity.class);
                intent.putExtra("orderInfoToDetails", myOrderInfo);
                showActivity(intent);
            }
        });
    }


}
