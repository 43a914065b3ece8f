/*
 * Lists the cities under a parent region. The parent id comes from the intent's "data" extra, and
 * a request fetches that region's states. setData flattens each state's child cities into one
 * list, which the adapter shows with a state header on the first city of each group. Tapping a
 * city opens DesCityActivity with its id and name. getBundle must run before initData, since the
 * request URL and the cities list depend on it.
 */
package com.solrovia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.solrovia.R;
import com.solrovia.adapter.BaseAdapterHelper;
import com.solrovia.adapter.QuickAdapter;
import com.solrovia.base.BaseActivity;
import com.solrovia.entity.PositionCity;
import com.solrovia.entity.State;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.widget.BaseTitleBarView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 更多城市
 */
public class MoreCityActivity extends BaseActivity {

	private ListView mLV_morecity;	
	private ArrayList<PositionCity> cities;
	private List<State> states;

	private QuickAdapter<PositionCity> adapter_city;
	/**
	 * Parent region id; 0 when the intent carries no "data" extra.
	 */
	private int countyrID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_city);
		getBundle();
		initToolBar();
		initListView();
		initData();
	}

	private void getBundle() {
		countyrID = getIntent().getIntExtra("data", 0);
		cities = new ArrayList<PositionCity>();

	}

	private void initData() {
		String url = "https://www.trip-service.example/qzy_two/app/region/findByparentId?parentId="+countyrID;
		HttpUtils.get(url, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				states = FastJsonUtil.parseArray(response, State.class);
				// An empty reply leaves the list as it was.
				if (states.size() > 0) {
					setData();
				}
			}
		});
	}

	private void setData() {
		// Clearing first keeps a repeated load from duplicating cities.
		cities.clear();
		for (State state : states) {
			List<PositionCity> childs = state.getChilds();
			for (PositionCity positionCity : childs) {
				// Stamps the owning state's name on each city so rows can be grouped under
				// headers.
				positionCity.setParentName(state.getName());
				cities.add(positionCity);
			}
		}
		adapter_city.replaceAll(cities);
	}

	private void initListView() {
		mLV_morecity = bindView(R.id.LV_morecity);
		adapter_city = new QuickAdapter<PositionCity>(this,
				R.layout.item_listitem) {

			@Override
			protected void convert(BaseAdapterHelper helper, PositionCity item) {
				helper.setText(R.id.tv_city, item.getName());
				helper.setText(R.id.tv_num, item.getOrderSort() + "个必趣");
				TextView tv_state = helper.getView(R.id.tv_state);
				tv_state.setText(item.getParentName());
				// For cities ordered A1, A2, B1 under states A and B, rows 0 and 2 show a header
				// and row 1 hides it, because each row is compared with the one above.
				int position = helper.getPosition();
				// show the state header only on the first city of each state
				if (helper.getPosition() == 0) {
					tv_state.setVisibility(View.VISIBLE);
				} else if (position < getCount()
						&& !item.getParentName().equals(
								getItem(position - 1).getParentName())) {
					tv_state.setVisibility(View.VISIBLE);
				} else {
					tv_state.setVisibility(View.GONE);
				}
			}
		};
		mLV_morecity.setAdapter(adapter_city);
		mLV_morecity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle=new Bundle();
				// Reads from cities, the same list given to replaceAll, so positions match the
				// rows shown.
				bundle.putInt("cityId", cities.get(position).getId());
				bundle.putString("cityName", cities.get(position).getName());
				Intent it=new Intent(MoreCityActivity.this,DesCityActivity.class);
				it.putExtras(bundle);
				skipActivity(MoreCityActivity.this, it);
			}
		});
	}

	// 初始化导航条
	private void initToolBar() {
		BaseTitleBarView titlebar = (BaseTitleBarView) findViewById(R.id.titlebar);
		titlebar.setTitleText(getResources().getString(R.string.mudidi));
		titlebar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE,
				View.GONE);
		titlebar.setBtnLeftOnclickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;

		default:
			break;
		}

	}

}
