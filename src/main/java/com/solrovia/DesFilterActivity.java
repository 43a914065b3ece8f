/*
 * Lets the user choose a destination city from region data loaded from the server, using three
 * linked lists: regions, a filter column, and cities. The filter column offers hot cities, other
 * areas and no limit, and its row positions 0, 1 and 2 drive initAdapter. initAdapter splits the
 * selected region's hot city list at HOTCITY_INDEX to fill the city list. Tapping a city returns
 * its name under the "city" extra with RESULTCODE; the no-limit row returns an empty string. The
 * title bar's right button shows the current filter, or at first the city passed in.
 */
package com.solrovia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pedant.simple.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.solrovia.adapter.CityAdapter;
import com.solrovia.adapter.CountryAdapter;
import com.solrovia.adapter.DesFilterAdapter;
import com.solrovia.base.BaseActivity;
import com.solrovia.entity.PositionCity;
import com.solrovia.entity.PositionCountry;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.widget.BaseTitleBarView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class DesFilterActivity extends BaseActivity {
	private static final String DEATINATION = "目的地"; // 标题
	/**
	 * Static and set again by initAdapter: 12 for the region at index 0, 9 for the others. The
	 * first HOTCITY_INDEX hot cities count as hot, the rest as other.
	 */
	private static int HOTCITY_INDEX = 12; // 热门城市数量，大陆12个，其他地区9个

	private BaseTitleBarView toolBar; // 标题栏
	private ListView countryList, filterList, cityList;// 三个listview
	private CountryAdapter adapter_country; // 国家adapter
	private DesFilterAdapter adapter_filter; // 筛选adapter
	private CityAdapter adapter_city; // 城市adapter

	private List<PositionCountry> countrys = new ArrayList<PositionCountry>(); // 国家-城市集合
	private List<PositionCity> citys = new ArrayList<PositionCity>(); // 城市集合
	private List<String> filters = new ArrayList<String>(); // 筛选集合

	private RefreshType mRefreshType = RefreshType.LOAD_MORE; // 刷新类型

	/**
	 * position_country and position_filter decide which city slice initAdapter builds; both start
	 * at 0.
	 */
	private int position_country, position_filter, position_city;// 三个选项位置
	/**
	 * Result code sent with the chosen city so the caller can recognise this screen's answer.
	 */
	public static final int RESULTCODE = 220;

	private String cityName;

	// 刷新类型
	public enum RefreshType {
		REFRESH, LOAD_MORE
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_des_filter);

		cityName = getIntent().getStringExtra("city");
		initTitleBar();
		initWidget();
		initData();
	}

	private void initData() {
		HttpUtils.get("https://www.trip-service.example/api_two/app/region/getAllHotInfos?pageSize=100",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						if (FastJsonUtil.isSuccess(response)) {
							// The parsed list replaces the empty one the country adapter was built
							// with, so setData must hand it to the adapter again.
							countrys = FastJsonUtil.parseArray(response, PositionCountry.class);
							setData();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						ToastUtils.showNoNet(DesFilterActivity.this);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						ToastUtils.showNoNet(DesFilterActivity.this);
					}

				});
	}

	protected void setData() {
		// The labels are appended in the order whose positions the click handlers test: 0 hot, 1
		// other, 2 no limit.
		filters.add("热门城市");
		filters.add("其他地区");
		filters.add("不限");

		// The guard keeps initAdapter from indexing an empty region list.
		if (countrys != null && countrys.size() > 0) {
			adapter_filter.setDataList(filters);
			adapter_filter.notifyDataSetChanged();

			adapter_country.setDataList(countrys);
			adapter_country.notifyDataSetChanged();

			initAdapter();
		}

	}

	private void initWidget() {
		countryList = (ListView) findViewById(R.id.list_country);
		filterList = (ListView) findViewById(R.id.list_filter);
		cityList = (ListView) findViewById(R.id.list_city);

		// Adapters start on the initial empty lists with row 0 marked, matching the zero
		// positions.
		adapter_country = new CountryAdapter(this, countrys);
		adapter_country.setSelectItem(0);
		adapter_filter = new DesFilterAdapter(this, filters);
		adapter_filter.setSelectItem(0);
		filterList.setAdapter(adapter_filter);
		countryList.setAdapter(adapter_country);

		adapter_city = new CityAdapter(this, citys);
		adapter_city.setSelectItem(0);
		cityList.setAdapter(adapter_city);

		countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				position_country = position;
				adapter_country.setSelectItem(position);
				adapter_country.notifyDataSetChanged();
				initAdapterFilter();
			}
		});
		filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				position_filter = position;
				// Filter row 2 ends the screen at once with an empty city string instead of
				// listing cities.
				if (position == 2) { // 不限地区
					Intent data = new Intent();
					data.putExtra("city", "");
					setResult(RESULTCODE, data);
					finish();
				} else {
					// initAdapter reads position_filter, so it is set first.
					initAdapter();
					adapter_filter.setSelectItem(position);
					adapter_filter.notifyDataSetChanged();
				}
			}
		});
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				position_city = position;
				Intent data = new Intent();
				// citys is the same list last given to the city adapter, so the tapped position
				// indexes the row shown.
				data.putExtra("city", citys.get(position).getName());
				setResult(RESULTCODE, data);
				finish();
			}
		});

	}

	/** 初始化filter的位置 */
	private void initAdapterFilter() {
		// Any region change returns the filter column to row 0, hot cities, before the city list
		// is rebuilt.
		position_filter = 0;
		adapter_filter.setSelectItem(0);
		adapter_filter.notifyDataSetChanged();
		initAdapter();
		toolBar.setBtnRight("热门城市");
	}

	/** 初始化adapter，填充相应数据 */
	protected void initAdapter() {
		// The split size must be set from the region before slicing; e.g. a region at index 0 with
		// 15 hot cities shows 12 under hot and 3 under other, while another region with 8 shows
		// all 8 under hot and none under other.
		if (position_country == 0) { // 大陆
			HOTCITY_INDEX = 12;
		} else {
			HOTCITY_INDEX = 9;
		}
		// Each rebuild marks the first city row, since the old position may not exist in the new
		// slice.
		position_city = 0;
		adapter_city.setSelectItem(0);

		List<PositionCity> hotCities = countrys.get(position_country).getHotCities();
		// A missing hot city list gives an empty list only under the hot filter; the other two
		// branches keep citys as it was.
		if (position_filter == 0) { // 热门城市
			toolBar.setBtnRight("热门城市");
			if (hotCities == null) {
				citys = new ArrayList<PositionCity>();
			} else if (hotCities.size() > HOTCITY_INDEX) {
				citys = hotCities.subList(0, HOTCITY_INDEX);
			} else {
				citys = hotCities;
			}

		} else if (position_filter == 1) { // 其他
			if (hotCities != null) {
				toolBar.setBtnRight("其他城市");
				if (hotCities.size() > HOTCITY_INDEX) {
					citys = hotCities.subList(HOTCITY_INDEX, hotCities.size());
				} else {
					// citys may still be a view of hotCities, so it is replaced instead of cleared
					citys = new ArrayList<PositionCity>();
				}
			}
		} else if (position_filter == 2) { // 不限
			if (hotCities != null) {
				toolBar.setBtnRight("不限");
				citys = new ArrayList<PositionCity>();
			}
		}

		// The adapter is given the new list object each time, because citys is reassigned rather
		// than changed in place.
		adapter_city.setDataList(citys);
		adapter_city.notifyDataSetChanged();
		// Scrolls the city list back to its first row after the swap.
		cityList.setSelection(0);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_btn:
			finish();
			break;
		}
	}

	private void initTitleBar() {
		toolBar = bindView(R.id.baseTitleBarView1);
		toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		toolBar.setBtnLeftOnclickListener(this);
		toolBar.setTitleText("目的地");
		// An absent or empty city extra shows the no-limit label instead.
		if (cityName != null && !cityName.equals("")) {
			toolBar.setBtnRight(cityName);
		} else {
			toolBar.setBtnRight("不限");
		}

	}
}
