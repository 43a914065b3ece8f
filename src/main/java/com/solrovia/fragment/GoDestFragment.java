/*
 * Shows a pull-to-refresh list of countries, each row with four hot cities, fetched from the
 * region service. initData runs the first request and the pull gesture reruns it. Each reply is
 * parsed into PositionCountry objects, and setData keeps only those with at least four hot cities
 * before handing them to the adapter. In each row, the four images open DesCityActivity with that
 * city's id and name, and the more link opens MoreCityActivity with the country id. The filter in
 * setData is what lets convert index hot cities 0 to 3 without a bounds check.
 */
package com.solrovia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import cn.pedant.simple.ToastUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solrovia.R;
import com.solrovia.activity.DesCityActivity;
import com.solrovia.activity.MoreCityActivity;
import com.solrovia.adapter.BaseAdapterHelper;
import com.solrovia.adapter.QuickAdapter;
import com.solrovia.base.BaseFragment;
import com.solrovia.entity.PositionCity;
import com.solrovia.entity.PositionCountry;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.StringUtils;
import com.solrovia.utils.UrlUtil;
import com.solrovia.widget.BaseTitleBarView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class GoDestFragment extends BaseFragment {


	/**
	 * Built once in initListView and refilled by setData on every successful reply.
	 */
	private QuickAdapter<PositionCountry> adapter;
	/**
	 * Kept as a field so the response handler can end the pull animation in onFinish.
	 */
	private PullToRefreshScrollView mScrollView;

	/**
	 * Sets an empty argument bundle; nothing in this fragment reads arguments.
	 */
	public static GoDestFragment newInstance() {
		GoDestFragment fragment = new GoDestFragment();
		Bundle args = new Bundle();

		fragment.setArguments(args);
		return fragment;
	}

	public GoDestFragment() {
		// Required empty public constructor
	}

	@Override
	protected void initWidget() {
		// Binds the title bar, then the list with its adapter and the scroll view, which setData
		// and the response handler use.
		initToolBar();
		initListView();
	}
	/**
	 * Forwards the caller's bundle, holding cityId and cityName, as intent extras.
	 */
	private void toDesCity(Bundle bundle){
		Intent intent = new Intent(getActivity(), DesCityActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	private void initListView(){
		ListView mLV_des = bindView(R.id.LV_des);
		adapter = new QuickAdapter<PositionCountry>(getActivity(),R.layout.iten_des) {
			@Override
			protected void convert(BaseAdapterHelper helper, final PositionCountry item) {
				// Indexes 0 to 3 are only safe because setData admits countries with more than
				// three hot cities; any fifth or later city is never shown.
				helper.setText(R.id.tv_name1, item.getHotCities().get(0).getName())
						.setText(R.id.tv_name2, item.getHotCities().get(1).getName())
						.setText(R.id.tv_name3, item.getHotCities().get(2).getName())
						.setText(R.id.tv_name4, item.getHotCities().get(3).getName());
				helper.setImageUrl(R.id.iv_01, UrlUtil.getImageUrl(item.getHotCities().get(0).getImageLogo()),10);
				helper.setImageUrl(R.id.iv_02, UrlUtil.getImageUrl(item.getHotCities().get(1).getImageLogo()),10);
				helper.setImageUrl(R.id.iv_03, UrlUtil.getImageUrl(item.getHotCities().get(2).getImageLogo()),10);
				helper.setImageUrl(R.id.iv_04, UrlUtil.getImageUrl(item.getHotCities().get(3).getImageLogo()),10);
				// The country label is passed through StringUtils.getChineseChar before display.
				helper.setText(R.id.tv_country, StringUtils.getChineseChar(item.getName()));
				// Each listener captures the row's final item, so a tap opens the city that was
				// bound to that row.
				helper.setOnClickListener(R.id.iv_01, new View.OnClickListener() {
					@Override
					public void onClick(View v) {


						Bundle bundle=new Bundle();
						bundle.putInt("cityId",item.getHotCities().get(0).getId());
						bundle.putString("cityName",item.getHotCities().get(0).getName());
						toDesCity(bundle);
					}
				});
				helper.setOnClickListener(R.id.iv_02, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle=new Bundle();
						bundle.putInt("cityId",item.getHotCities().get(1).getId());
						bundle.putString("cityName",item.getHotCities().get(1).getName());

						toDesCity(bundle);
					}
				});
				helper.setOnClickListener(R.id.iv_03, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle=new Bundle();
						bundle.putInt("cityId",item.getHotCities().get(2).getId());
						bundle.putString("cityName",item.getHotCities().get(2).getName());
						toDesCity(bundle);
					}
				});
				helper.setOnClickListener(R.id.iv_04, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle=new Bundle();
						bundle.putInt("cityId",item.getHotCities().get(3).getId());
						bundle.putString("cityName",item.getHotCities().get(3).getName());
						toDesCity(bundle);
					}
				});
				// Passes the country id, not a city id, under the key data.
				helper.setOnClickListener(R.id.tv_more, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(getActivity(), MoreCityActivity.class);
						intent.putExtra("data",item.getId());
						startActivity(intent);
					}
				});
			}

		};
		mLV_des.setAdapter(adapter);
		mScrollView = bindView(R.id.scrollView1);
		// A pull reloads the whole list with the same request as the first load.
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getData();

			}
		});

	}

	private void getData(){
		// The dialog comes from the base class; every outcome below dismisses it.
		dialog.show();
		String url = "https://www.travel-app.example/travel_two/app/region/getAllHotInfos?pageSize=4";
		// The success flag read by FastJsonUtil decides between parsing the list and a failure
		// toast; network failures show a warning instead.
		HttpUtils.get(url,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						boolean success = FastJsonUtil.isSuccess(response);
						if (success) {
							List<PositionCountry> countrys = FastJsonUtil.parseArray(response, PositionCountry.class);
							setData(countrys);
						}else{
                            ToastUtils.showFailDown(activity);
						}
						// onFinish, which the handler runs after success or failure, also
						// dismisses the dialog.
						dialog.dismiss();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dialog.dismiss();
						// Ending the refresh here covers a parsed reply, a server-side rejection
						// and a network failure alike.
						mScrollView.onRefreshComplete();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						dialog.dismiss();
                        ToastUtils.showWarning(activity,"趣小猴找不到网络了~~");
					}
				});
	}

	/**
	 * Drops countries whose hot-city list has three or fewer entries: a country with 3 cities is
	 * not shown, while one with 5 is kept but shows only its first four. The adapter receives the
	 * filtered list, which may be empty.
	 */
	private void setData(List<PositionCountry> countrys ) {
		List<PositionCountry> positionCountries=new ArrayList<PositionCountry>();
		for (PositionCountry positionCountry : countrys ) {
			if(positionCountry.getHotCities().size()>3){

				positionCountries.add(positionCountry);
			}
		}

		adapter.replaceAll(positionCountries);
	}

	private void initToolBar() {
		BaseTitleBarView titlebar = bindView(R.id.titlebar);
		titlebar.setTitleText(getResources().getString(R.string.mudidi));
		titlebar.setCommonTitle(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);

	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		// Passing false leaves the inflated view unattached; the caller attaches the returned
		// view.
		return inflater.inflate(R.layout.fragment_go_dest, container, false);
	}

	@Override
	protected void initData() {
		// The first load; after it, only the pull gesture reloads.
		getData();
	}
}
