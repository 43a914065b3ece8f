/*
 * Loads the customer's coupon list and shows each entry with its amount, content, expiry date and
 * a status icon. initWidget builds the row adapter and attaches it to the list. initData then
 * queries the coupon-list endpoint with the stored appToken and the current time. On a response
 * flagged as successful, the parsed list replaces everything in the adapter; otherwise an error
 * toast is shown and the list keeps its previous rows. The callback relies on the adapter created
 * in initWidget.
 */
package com.solrovia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pedant.simple.ToastUtils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrovia.R;
import com.solrovia.adapter.BaseAdapterHelper;
import com.solrovia.adapter.QuickAdapter;
import com.solrovia.base.BaseFragment;
import com.solrovia.entity.Bonus;
import com.solrovia.utils.DateUtils;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.MyLogger;
import com.solrovia.utils.SPUtils;

import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class BonusFragment extends BaseFragment {

	private static final String PARAMS_TIME = "time";
	private PullToRefreshListView lV_bouns;
	private QuickAdapter<Bonus> adapter;
	private List<Bonus> bonus;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return inflater.inflate(R.layout.fragment_bonus, container, false);
	}

	@Override
	protected void initWidget() {
		lV_bouns = bindView(R.id.LV_bouns);
		adapter = new QuickAdapter<Bonus>(activity, R.layout.item_bonus) {

			@Override
			protected void convert(BaseAdapterHelper helper, Bonus item) {
				helper.setText(R.id.tv_priBonus, "￥" + item.getAmount());
				helper.setText(R.id.tv_couponName, item.getCouponContent());
				// Keeps only the first ten characters of the expiry string; an expiry string
				// shorter than ten characters would make substring throw.
				helper.setText(R.id.tv_expireTime, item.getExpireTime()
						.substring(0, 10));
				// Status 1 and 2 each have their own icon; every other value, including 0, falls
				// to the default ic_bouns image.
				int status = item.getStatus();
				if (status == 1) {
					helper.setImageResource(R.id.iv_bonus,
							R.drawable.ic_bouns_ed);
				} else if (status == 2) {
					helper.setImageResource(R.id.iv_bonus,
							R.drawable.ic_bouns_cancle);
				} else {
					helper.setImageResource(R.id.iv_bonus, R.drawable.ic_bouns);
				}
			}
		};
		lV_bouns.setAdapter(adapter);

	}

	@Override
	protected void initData() {
		RequestParams params = new RequestParams();
		params.put("appToken", (String) SPUtils.get(activity, "appToken", ""));
		// The request also carries the current moment, formatted by the project's DateUtils, under
		// the "time" key.
		params.put(PARAMS_TIME, DateUtils.format(new Date()));
		HttpUtils.get("https://www.travel-app.example/app_two/app/cus/coupon-list", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						MyLogger.kLog().i(response);
						boolean isSuccess = FastJsonUtil.isSuccess(response);
						if (isSuccess) {
							bonus = FastJsonUtil.parseArray(response,
									Bonus.class);
							// replaceAll swaps the whole content, so a reload shows only the
							// latest response instead of appending to it.
							adapter.replaceAll(bonus);
						} else {
							ToastUtils.showError(activity, "数据加载失败，请重试");
						}
					}
				});

	}

}
