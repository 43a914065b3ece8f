/*
 * Shows a paged, pull-to-refresh list of recommended products: pulling down reloads page 1 and
 * pulling up requests the next page, 20 items a page. listItems holds the latest page parsed from
 * a response, while mListItems accumulates everything shown and backs row clicks. The pull
 * listener sets pageNumber and mRefreshType before fetchData runs, and the callbacks use
 * mRefreshType to undo the page increment when a load-more request fails or brings nothing.
 * Tapping a row opens DetailsActivity with that product's extras.
 */
package com.solrovia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pedant.simple.ToastUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrovia.R;
import com.solrovia.adapter.BaseAdapterHelper;
import com.solrovia.adapter.QuickAdapter;
import com.solrovia.base.BaseActivity;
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
 * 必去
 * 
 */
public class GoMustActivity extends BaseActivity {

	// titlebar
	private BaseTitleBarView toolBar;

	// list
	private List<GoMustPro> mListItems;
	/**
	 * Page to request next; the first load asks for page 1.
	 */
	private int pageNumber = 1;
	private QuickAdapter<GoMustPro> adapter;
	private List<GoMustPro> listItems;

	// enum of refreshType
	public enum RefreshType {
		REFRESH, LOAD_MORE
	}

	/**
	 * Starts as LOAD_MORE, so the first fetch from initWidget appends to the empty list.
	 */
	private RefreshType mRefreshType = RefreshType.LOAD_MORE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_go_must);
		mListItems = new ArrayList<GoMustPro>();
		listItems = new ArrayList<GoMustPro>();
		initTitleBar();
		initWidget();
	}

	private void initWidget() {
		PullToRefreshListView mLV = bindView(R.id.LV);
		// BOTH enables the pull-down and the pull-up gesture.
		mLV.setMode(PullToRefreshBase.Mode.BOTH);
		mLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 with REFRESH tells setData to clear the shown items before
				// adding the new page.
				pageNumber = 1;
				mRefreshType = RefreshType.REFRESH;
				fetchData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Advanced before the request and rolled back in the callbacks if that page brings
				// nothing or fails.
				pageNumber++;
				mRefreshType = RefreshType.LOAD_MORE;

				fetchData();
			}

		});
		adapter = new QuickAdapter<GoMustPro>(this, R.layout.item_gomust,
				mListItems) {

			@Override
			protected void convert(BaseAdapterHelper helper, GoMustPro item) {
				helper.setText(R.id.Tv_proName, item.getProductName());
				helper.setText(R.id.Tv_proDes, item.getProduct_profile());
				helper.setImageUrl(R.id.iv_item,
						UrlUtil.getImageUrl(item.getImageLogo()));
			}
		};

		// mListItems was created empty in onCreate just before this runs, so the first page is
		// always fetched here.
		if (mListItems.size() == 0) {
			fetchData();
		}
		mLV.setAdapter(adapter);
		mLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 下拉刷新的头部占了第0行
				GoMustPro pro = mListItems.get(position - 1);
				Bundle extras = new Bundle();
				extras.putInt("productId", pro.getId());
				// The product's root category is what DetailsActivity uses to choose its fragment.
				extras.putInt("product_cate", pro.getRootCate());
				extras.putString("product_name", pro.getProductName());
				extras.putString("content", pro.getProduct_profile());
				extras.putString("imageLogo", pro.getImageLogo());
				Intent intent = new Intent(GoMustActivity.this, DetailsActivity.class);
				intent.putExtras(extras);
				startActivity(intent);
			}
		});
	}

	protected void fetchData() {
		RequestParams params = new RequestParams();
		params.put("pageSize", 20);
		params.put("pageNo", pageNumber);
		HttpUtils.get("https://www.tripapp.example/app_v2/app/product/recommend", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						listItems = FastJsonUtil.parseArray(response,
								GoMustPro.class);
						// An empty page on load-more steps pageNumber back, e.g. an empty page 3
						// returns it to 2 so the next pull asks for 3 again; the toast shows
						// either way.
						if (listItems.size() > 0) {
							setData();
						} else {
							if (mRefreshType == RefreshType.LOAD_MORE) {
								pageNumber--;
							}
							ToastUtils.showWarning(GoMustActivity.this,
									"暂无更多数据~");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Undoes the increment from the pull-up so the same page is requested next
						// time.
						if (mRefreshType == RefreshType.LOAD_MORE) {
							pageNumber--;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						if (mRefreshType == RefreshType.LOAD_MORE) {
							pageNumber--;
						}
					}

					@Override
					public void onFinish() {
						((PullToRefreshListView) bindView(R.id.LV)).onRefreshComplete();
					}

				});
	}

	protected void setData() {
		// A refresh clears first so page 1 replaces everything; load-more appends, so two pages of
		// 20 show 40 rows and a later refresh leaves 20.
		if (mRefreshType == RefreshType.REFRESH) {
			mListItems.clear();
		}
		mListItems.addAll(listItems);
		adapter.replaceAll(mListItems);
	}

	private void initTitleBar() {
		toolBar = bindView(R.id.baseTitleBarView1);
		toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE, View.GONE);
		toolBar.setBtnLeftOnclickListener(this);
		toolBar.setTitleText("必趣");

	}

}
