/*
 * Builds a full-screen popup that loads the list of countries once, flattens each country's states
 * into one city list tagged with its state name, and keeps each country's hot cities. The checked
 * radio button picks index 0 (RB_ao) or 1 (anything else) into those caches, and that index drives
 * both what the adapters show and which item a click resolves to. Tapping a hot city or a city
 * posts that PositionCity on the default EventBus and dismisses the popup. The caches stay empty
 * until a response with at least two countries arrives, so until then the views stay blank and
 * switching buttons does nothing.
 */
package com.solrovia.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import cn.pedant.simple.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.solrovia.R;
import com.solrovia.adapter.BaseAdapterHelper;
import com.solrovia.adapter.QuickAdapter;
import com.solrovia.entity.PositionCity;
import com.solrovia.entity.PositionCountry;
import com.solrovia.entity.State;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.widget.FixListView;
import com.solrovia.widget.NoScrollGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class PositionPop extends PopupWindow{
	
	private View rootView;
	private Activity context;
	private NoScrollGridView mGV_hot;
	private FixListView mLV_city;
	private RadioGroup mRG_country;
	private QuickAdapter<PositionCity> adapter_city;
	private QuickAdapter<PositionCity> adapter_hot;
	private List<PositionCountry> countrys;
	
	//缓存的数据
	private ArrayList<ArrayList<PositionCity>> citiesLV = new ArrayList<ArrayList<PositionCity>>();
	/**
	 * Both caches are indexed in the same order as countrys, and setData replaces them with new
	 * lists instead of clearing them.
	 */
	private ArrayList<List<PositionCity>> hotLV = new ArrayList<List<PositionCity>>();

	/**
	 * findView runs before initData, so both adapters exist by the time the asynchronous response
	 * calls setData.
	 */
	public PositionPop(Activity context){
		super();
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.pop_position, null);
		findView();
		//设置视图
		this.setContentView(rootView);
		initData();
		//设置动画
		this.setAnimationStyle(R.style.popwin_anim_style);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		//设置获取焦点
		this.setFocusable(true);
		// ARGB color with alpha 0x90 over black, so the screen behind is dimmed but still visible.
		ColorDrawable dw = new ColorDrawable(0x90000000);
		// 设置弹出窗体的背景  
        this.setBackgroundDrawable(dw); 
	}

	private void findView() {
		mRG_country = (RadioGroup)rootView.findViewById(R.id.RG_country);
		mGV_hot = (NoScrollGridView)rootView.findViewById(R.id.GV_hot);
		mLV_city = (FixListView)rootView.findViewById(R.id.LV_city);
		mRG_country.setOnCheckedChangeListener(new MyRBlistener());
		initHotView();
		initCityView();
	}
	
	private void initHotView() {
		//热门景点 网格布局
		adapter_hot = new QuickAdapter<PositionCity>(context,R.layout.item_textview) {
			@Override
			protected void convert(BaseAdapterHelper helper, PositionCity item) {
				helper.setText(R.id.TV_hot, item.getName());
			}
		};
		mGV_hot.setAdapter(adapter_hot);
		//子item点击事件
		mGV_hot.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PositionCity positionCity;
				// Uses the same index rule as setHotView, so position refers to the list the grid
				// is currently showing.
				if(mRG_country.getCheckedRadioButtonId() == R.id.RB_ao){
					positionCity = hotLV.get(0).get(position);
				}else{
					positionCity = hotLV.get(1).get(position);
				}
				EventBus.getDefault().post(positionCity);
				dismiss();
			}
		});
	}

	class MyRBlistener implements OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			//如果已经请求过数据了 那么 点击分段控制器 显示对应区域的数据
			if(hotLV.size() > 0 && citiesLV.size() > 0){
				setHotView();
				setCityCiew();
			}
		}
	}
	
	private void initCityView() {
		//城市列表 同一州的第一项显示州名
		adapter_city = new QuickAdapter<PositionCity>(context,R.layout.item_position_list) {
			@Override
			protected void convert(BaseAdapterHelper helper, PositionCity item) {
				helper.setText(R.id.tv_city, item.getName());
				TextView tv_state = helper.getView(R.id.tv_state);
				tv_state.setText(item.getParentName());
				// Visibility is set on every path because rows are recycled and would otherwise
				// keep a previous row's state. For cities A and B in state S1 followed by C in S2,
				// A and C show their state name and B hides it.
				int position = helper.getPosition();
				if(helper.getPosition() == 0){
					tv_state.setVisibility(View.VISIBLE);
				}else{
					if(position < getCount()){
						if(!item.getParentName().equals(getItem(position-1).getParentName()))
							tv_state.setVisibility(View.VISIBLE);
						else
							tv_state.setVisibility(View.GONE);
					}else{
						tv_state.setVisibility(View.GONE);
					}
				}
			}
		};
		mLV_city.setAdapter(adapter_city);
		//子item点击事件
		mLV_city.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				PositionCity positionCity;
				if(mRG_country.getCheckedRadioButtonId() == R.id.RB_ao){
					positionCity = citiesLV.get(0).get(position);
				}else{
					positionCity = citiesLV.get(1).get(position);
				}
				EventBus.getDefault().post(positionCity);
				dismiss();
			}
		});
	}
	private void initData() {
		// The request is made once per popup. Results arrive in the handler's callbacks, and only
		// onSuccess touches the caches.
		HttpUtils.get("https://www.trip-service.example/app_two/app/region/getAllHotInfosAndStates?pageSize=4", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				countrys = FastJsonUtil.parseArray(response, PositionCountry.class);
				// Fewer than two countries leaves the caches empty with no message, because the
				// view code always reads index 0 or 1.
				if(countrys != null && countrys.size() >= 2){
					setData();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Both failure overloads show the same no-network toast, whether the error body
				// came as a string or as JSON.
				ToastUtils.showNoNet(context);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				ToastUtils.showNoNet(context);
			}
		});
	}
	
	/**
	 * Each country's cities are appended state by state in order, e.g. states S1 [a, b] and S2 [c]
	 * give [a, b, c]. Each city's parent name is set on the parsed object itself, which the list's
	 * header logic then compares.
	 */
	private void setData() {
		citiesLV = new ArrayList<>();
		hotLV = new ArrayList<>();
		for(PositionCountry country:countrys){
			ArrayList<PositionCity> cities = new ArrayList<>();
			List<State> states = country.getStates();
			for(State state:states){
				List<PositionCity> childs = state.getChilds();
				for(PositionCity positionCity:childs){
					positionCity.setParentName(state.getName());
					cities.add(positionCity);
				}
			}
			List<PositionCity> hotCities = country.getHotCities();
			// A missing hot list becomes an empty list, so hotLV always has one entry per country
			// and replaceAll never receives null.
			hotLV.add(hotCities != null ? hotCities : new ArrayList<PositionCity>());
			citiesLV.add(cities);
		}
		//设置数据
		setHotView();
		setCityCiew();
	}

	/**
	 * Any checked id other than RB_ao, including none checked, selects the second country.
	 */
	private void setCityCiew() {
		if(mRG_country.getCheckedRadioButtonId() == R.id.RB_ao){
			adapter_city.replaceAll(citiesLV.get(0));
		}else{
			adapter_city.replaceAll(citiesLV.get(1));
		}
	}

	private void setHotView() {
		if(mRG_country.getCheckedRadioButtonId() == R.id.RB_ao){
			adapter_hot.replaceAll(hotLV.get(0));
		}else{
			adapter_hot.replaceAll(hotLV.get(1));
		}
	}
	
}
