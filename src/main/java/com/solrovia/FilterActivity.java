/*
 * Shows one product category as a paged, pull-to-refresh list that can be narrowed by attribute
 * and by destination. onCreate reads the category and city from the launching extras, then
 * requests page 1. Pulling down reloads from page 1, and pulling up asks for the next page. Each
 * request in getData is built from the shared filter state: cateId, cityId, city, propIds,
 * cateValues and pageNo. setData merges the reply into proList according to mRefreshType, so that
 * mode must be set before the request goes out. The two filter screens return through
 * onActivityResult, which replaces the filter state and reloads.
 */
package com.solrovia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pedant.simple.ToastUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrovia.activity.DetailsActivity;
import com.solrovia.adapter.BaseAdapterHelper;
import com.solrovia.adapter.QuickAdapter;
import com.solrovia.base.BaseActivity;
import com.solrovia.entity.CityCata;
import com.solrovia.entity.GoMustPro;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.UrlUtil;
import com.solrovia.widget.BaseTitleBarView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 某一类产品列表（趣玩/趣吃/趣行/趣购），可按分类、目的地筛选
 */
public class FilterActivity extends BaseActivity {

	/**
	 * Request codes let onActivityResult tell which filter screen returned; they only need to
	 * differ from each other.
	 */
	private static final int REQUEST_CATA = 1; // 分类筛选
	private static final int REQUEST_DES = 2; // 目的地筛选

	private BaseTitleBarView toolBar;
	private PullToRefreshListView mLV_pro;
	private QuickAdapter<GoMustPro> adapter;
	/**
	 * Page data accumulated across loads; the adapter keeps its own copy, so every change here
	 * must be pushed with adapter.replaceAll.
	 */
	private List<GoMustPro> proList = new ArrayList<GoMustPro>();
	/**
	 * 1-based page number sent to the server; it is raised before a load-more request and lowered
	 * again when that page comes back empty.
	 */
	private int pageNo = 1;
	/**
	 * Read by setData when a reply arrives, to decide whether to clear the rows or append to them.
	 */
	private RefreshType mRefreshType = RefreshType.REFRESH;

	private int cateId;
	private int cityId; // -1 表示没有城市id
	private String city; // 城市名
	private ArrayList<Integer> propIds = new ArrayList<Integer>(); // 分类筛选返回的属性id
	private ArrayList<String> cateValues = new ArrayList<String>(); // 分类筛选返回的分类名

	public enum RefreshType {
		REFRESH, LOAD_MORE
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);
		getBundle();
		initTitleBar();
		initWidget();
		getData();
	}

	private void getBundle() {
		Bundle bundle = getIntent().getExtras();
		cateId = bundle.getInt("cateId");
		// A missing cityId falls back to -1 so getData can tell it apart from a real id.
		cityId = bundle.getInt("cityId", -1);
		city = bundle.getString("city");
	}

	private String getTitleStr() {
		// cateId 1 to 4 picks the localized section title; any other value shows a fixed
		// placeholder title.
		switch (cateId) {
		case 1:
			return getResources().getString(R.string.FUNPLAY);
		case 2:
			return getResources().getString(R.string.FUNEAT);
		case 3:
			return getResources().getString(R.string.FUNGO);
		case 4:
			return getResources().getString(R.string.FUNBUY);
		default:
			return "标题";
		}
	}

	private void initTitleBar() {
		toolBar = bindView(R.id.baseTitleBarView1);
		toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
		toolBar.setBtnLeftOnclickListener(this);
		toolBar.setTitleText(getTitleStr());
	}

	private void initWidget() {
		bindView(R.id.TV_cata, true);
		bindView(R.id.TV_des, true);
		mLV_pro = bindView(R.id.LV_pro);
		// BOTH enables pull-down (reload) and pull-up (next page) on the same list.
		mLV_pro.setMode(PullToRefreshBase.Mode.BOTH);
		mLV_pro.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				reload();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Mode and page are set before getData so setData appends instead of clearing; for
				// example, on page 2 a pull-up requests page 3.
				mRefreshType = RefreshType.LOAD_MORE;
				pageNo++;
				getData();
			}
		});
		adapter = new QuickAdapter<GoMustPro>(this, R.layout.item_filter_product, proList) {
			@Override
			protected void convert(BaseAdapterHelper helper, GoMustPro item) {
				helper.setImageUrl(R.id.iv_item, UrlUtil.getImageUrl(item.getImageLogo()));
				helper.setText(R.id.Tv_proName, item.getProductName());
				helper.setText(R.id.Tv_proDes, item.getProduct_profile());
				// Prices show only when both are positive; otherwise both price views are hidden
				// together, so a recycled row shows no prices left over from an earlier item.
				if (item.getIntoPrice() > 0 && item.getRetailPrice() > 0) {
					helper.setVisible(R.id.tv_oldPri, true);
					helper.setVisible(R.id.Tv_nowPri, true);
					helper.setText(R.id.tv_oldPri, "￥" + item.getRetailPrice());
					helper.setText(R.id.Tv_nowPri, "￥" + item.getIntoPrice());
				} else {
					helper.setVisible(R.id.tv_oldPri, false);
					helper.setVisible(R.id.Tv_nowPri, false);
				}
			}
		};
		mLV_pro.setAdapter(adapter);
		mLV_pro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 下拉刷新的头部占了第0行
				GoMustPro pro = proList.get(position - 1);
				Bundle extras = new Bundle();
				extras.putInt("productId", pro.getId());
				extras.putInt("product_cate", pro.getRootCate());
				extras.putString("product_name", pro.getProductName());
				extras.putString("content", pro.getProduct_profile());
				extras.putString("imageLogo", pro.getImageLogo());
				Intent intent = new Intent(FilterActivity.this, DetailsActivity.class);
				intent.putExtras(extras);
				startActivity(intent);
			}
		});
	}

	/** 从第一页重新加载 */
	private void reload() {
		// Mode must be REFRESH before the request so setData clears the old rows instead of
		// appending to them.
		mRefreshType = RefreshType.REFRESH;
		pageNo = 1;
		getData();
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.put("cateId", cateId);
		// City filter priority: a real cityId wins, otherwise a non-empty city name, otherwise no
		// city parameter is sent at all.
		if (cityId != -1) {
			params.put("city", cityId);
		} else if (!TextUtils.isEmpty(city)) {
			params.put("cityName", city);
		}
		// Multiple selections go as one comma-joined value, e.g. propIds [3, 7] becomes
		// propId=3,7; empty lists send nothing.
		if (propIds.size() > 0) {
			params.put("propId", TextUtils.join(",", propIds));
		}
		if (cateValues.size() > 0) {
			params.put("cateValue", TextUtils.join(",", cateValues));
		}
		params.put("pageNo", pageNo);
		HttpUtils.get("https://www.travel-app.example/app_two/app/product/findByCate", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						if (FastJsonUtil.isSuccess(response)) {
							CityCata cata = FastJsonUtil.parseObject(response, CityCata.class);
							setData(cata.getProducts());
						} else {
							ToastUtils.showWarning(FilterActivity.this, "趣小猴又调皮了~~");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						ToastUtils.showNoNet(FilterActivity.this);
					}

					@Override
					public void onFinish() {
						// Runs after success and failure alike, so the pull indicator stops in
						// both cases.
						mLV_pro.onRefreshComplete();
					}
				});
	}

	protected void setData(List<GoMustPro> products) {
		// A refresh empties the list first, so an empty first page leaves the list blank instead
		// of showing stale rows.
		if (mRefreshType == RefreshType.REFRESH) {
			proList.clear();
		}
		if (products == null || products.size() == 0) {
			if (mRefreshType == RefreshType.LOAD_MORE) {
				// Undoes the increment from onPullUpToRefresh so the next pull-up asks for the
				// same page again; e.g. an empty page 4 sets pageNo back to 3.
				pageNo--;
				ToastUtils.showWarning(this, "没有更多数据了哦");
			} else {
				ToastUtils.showWarning(this, "暂无数据");
			}
		} else {
			proList.addAll(products);
		}
		// Pushed even when nothing was added, so a cleared refresh also empties the visible list.
		adapter.replaceAll(proList);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.TV_cata: // 分类
			intent = new Intent(this, CataFilterActivity.class);
			intent.putExtra("cateId", cateId);
			intent.putExtra("cityId", cityId);
			startActivityForResult(intent, REQUEST_CATA);
			break;
		case R.id.TV_des: // 目的地
			intent = new Intent(this, DesFilterActivity.class);
			intent.putExtra("city", city);
			startActivityForResult(intent, REQUEST_DES);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CATA && resultCode == CataFilterActivity.RESULTCODE) {
			// The returned selections replace the previous ones instead of adding to them, and the
			// reload starts again from page 1.
			propIds = data.getIntegerArrayListExtra("propId");
			cateValues = data.getStringArrayListExtra("cateValue");
			reload();
		} else if (requestCode == REQUEST_DES && resultCode == DesFilterActivity.RESULTCODE) {
			// 目的地按城市名筛选，""表示不限
			city = data.getStringExtra("city");
			// Clearing cityId makes getData filter by the returned name, since a real id would
			// otherwise take priority over it.
			cityId = -1;
			reload();
		}
	}
}
