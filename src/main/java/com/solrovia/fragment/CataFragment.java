/*
 * Shows a paged product list for one category, optionally narrowed to a city, and opens
 * DetailsActivity for a tapped product. Loading is lazy: setUserVisibleHint records visibility,
 * initData records that the view is ready, and onVisible fires the first request only once both
 * are true and nothing has loaded yet. After that, pulling down resets pageNo to 1 in REFRESH
 * mode, which clears proList before adding. Pulling up increments pageNo in LOAD_MORE mode, which
 * appends. pageNo, mRefreshType and proList are shared by the pull listeners, the request callback
 * and the click handler.
 */
package com.solrovia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pedant.simple.ToastUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrovia.R;
import com.solrovia.activity.DetailsActivity;
import com.solrovia.adapter.BaseAdapterHelper;
import com.solrovia.adapter.QuickAdapter;
import com.solrovia.base.BaseFragment;
import com.solrovia.entity.CityCata;
import com.solrovia.entity.GoMustPro;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.MyLogger;
import com.solrovia.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CataFragment extends BaseFragment {

	private static final String PAGENO = "pageNo";
	/**
	 * cityId holds 10086 when no city was passed; getData treats that value as "leave the city
	 * filter out".
	 */
	private int cateId, cityId;
	private PullToRefreshListView mLV_pro;
	private int pageNo = 1;
	private List<GoMustPro> proList = new ArrayList<GoMustPro>();
	/**
	 * Starts as LOAD_MORE, so the first automatic load appends to the still-empty proList.
	 */
	private RefreshType mRefreshType = RefreshType.LOAD_MORE;
	private QuickAdapter<GoMustPro> adapter;
	private boolean isLoaded;
	private boolean isVisible;
	private boolean isPrepared;

	/**
	 * 
	 * 通过类型，区域加载产品列表
	 * 
	 * @see BaseFragment#setUserVisibleHint(boolean)
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		// The hint can arrive before the view exists, which is why onVisible also checks
		// isPrepared before requesting.
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
		}
	}

	protected void onVisible() {
		if (isPrepared && isVisible) {
			// isLoaded is set right after the asynchronous request is sent, so a failed first load
			// is not retried automatically; only the pull gestures request again.
			if (!isLoaded) {
				getData();
				isLoaded = true;
			}
		}
	}

	public static CataFragment newInstance(Bundle bundle) {
		CataFragment fragment = new CataFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void getBundle() {
		// getArguments must be non-null here, which newInstance supplies; a missing cateId reads
		// as 0.
		cateId = getArguments().getInt("cateId");
		cityId = getArguments().getInt("cityId", 10086);
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return inflater.inflate(R.layout.fragment_ctata, container, false);
	}

	@Override
	protected void initData() {
		isPrepared = true;
		onVisible();
	}

	/**
	 * 网络请求获取数据
	 * 
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		params.put("cateId", cateId);
		// For example, cityId 10086 sends only cateId and pageNo, while any other cityId also adds
		// "city".
		if (cityId != 10086) {
			params.put("city", cityId);
		}
		params.put(PAGENO, pageNo);
		HttpUtils.get("https://www.travel-app.example/app_two/app/product/findByCate", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFinish() {
						MyLogger.kLog().i("cateId=" + cateId + "cityId=" + cityId);
						// onFinish runs after both success and failure, so the pull indicator
						// always stops.
						mLV_pro.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						
						MyLogger.kLog().i("cateId=" + cateId + "cityId=" + cityId);
						boolean isSuccess = FastJsonUtil.isSuccess(response);
						if (isSuccess) {
							CityCata cata = FastJsonUtil.parseObject(response,
									CityCata.class);
							List<GoMustPro> products = cata.getProducts();
							if (products == null || products.size() == 0) {
								// Rolls back the page number that the pull-up advanced, so the
								// next pull-up asks for the same page again. For example, an empty
								// page 3 sets pageNo to 2, and the next pull requests 3. An empty
								// refresh at page 1 leaves pageNo at 0, so the following pull-up
								// requests page 1.
								pageNo -= 1;
								ToastUtils.showWarning(activity, "没有更多数据了哦");
							} else {
								setData(products);
							}
						} else {
							// A response flagged as failed also rolls back pageNo, the same as an
							// empty page.
							pageNo -= 1;
							ToastUtils.showWarning(activity, "趣小猴又调皮了~~");
						}
					}
				});
	}

	/**
	 * 
	 * 设置数据
	 * 
	 * @param products
	 */
	protected void setData(List<GoMustPro> products) {
		// Only a pull-down clears the list; LOAD_MORE keeps earlier pages and adds the new
		// products after them.
		if (mRefreshType == RefreshType.REFRESH) {
			proList.clear();
		}
		proList.addAll(products);
		// The adapter receives the whole accumulated list each time, not just the new page.
		adapter.replaceAll(proList);
	}

	/**
	 * 区分刷新状态
	 */
	public enum RefreshType {
		REFRESH, LOAD_MORE;
		;
	}

	@Override
	protected void initWidget() {
		mLV_pro = bindView(R.id.LV_pro);

		// 设置上拉加载和下拉刷新
		mLV_pro.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置监听
		mLV_pro.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						label + "趣小猴正在加载");

				// Do work to refresh the list here.
				mRefreshType = RefreshType.REFRESH;
				// Resetting to page 1 before getData means a refresh always fetches the first
				// page.
				pageNo = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mRefreshType = RefreshType.LOAD_MORE;
				pageNo++;
				getData();
			}
		});
		adapter = new QuickAdapter<GoMustPro>(getActivity(),
				R.layout.item_citycata, proList) {

			@Override
			protected void convert(BaseAdapterHelper helper, GoMustPro item) {
				helper.setImageUrl(R.id.iv_item,
						UrlUtil.getImageUrl(item.getImageLogo()));
				helper.setText(R.id.Tv_proDes, item.getProduct_profile());
				helper.setText(R.id.Tv_proName, item.getProductName());
				double intoPrice = item.getIntoPrice();// 现价
				double retailPrice = item.getRetailPrice();// 原价
				// 判断新旧价格是否存在，
				if (intoPrice > 0 && retailPrice > 0) {
					helper.setVisible(R.id.tv_oldPri, true);
					helper.setVisible(R.id.Tv_nowPri, true);
					helper.setText(R.id.Tv_nowPri, "￥" + item.getIntoPrice());
					helper.setText(R.id.tv_oldPri, "￥" + item.getRetailPrice());
				} else {
					helper.setVisible(R.id.tv_oldPri, false);
					helper.setVisible(R.id.Tv_nowPri, false);
					
				}
			}
		};
		mLV_pro.setAdapter(adapter);
		
		mLV_pro.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), DetailsActivity.class);
				Bundle extras = new Bundle();
				// The click position runs one ahead of proList, so position - 1 picks the product;
				// for example, position 1 maps to proList.get(0).
				extras.putInt("productId", proList.get(position-1).getId());
				extras.putInt("product_cate", proList.get(position-1).getRootCate());
				extras.putString("product_name", proList.get(position-1).getProductName());
				extras.putString("content", proList.get(position-1).getProduct_profile());
				extras.putString("imageLogo", proList.get(position-1).getImageLogo());
				intent.putExtras(extras);
				startActivity(intent);
				
			}
		});

	}

}
