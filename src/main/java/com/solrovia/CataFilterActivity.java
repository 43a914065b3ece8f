/*
 * Lets the user pick options from a two-level category list loaded from the server and hands the
 * picks back to the launching screen. The category id and an optional city id come from the intent
 * extras and go into the request. The left list holds categories and the right list holds the
 * children of the selected one. Selection state lives in maps, with one map per category from
 * child position to checked flag, all false after setData. Confirm turns the checked children into
 * result extras and finishes with RESULTCODE; the right title button rebuilds maps to clear every
 * check.
 */
package com.solrovia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pedant.simple.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrovia.adapter.BaseAdapterHelper;
import com.solrovia.adapter.QuickAdapter;
import com.solrovia.base.BaseActivity;
import com.solrovia.entity.CataFilter;
import com.solrovia.entity.ChildFilter;
import com.solrovia.parse.CataParse;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.MyLogger;
import com.solrovia.widget.BaseTitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CataFilterActivity extends BaseActivity {
	private static final String TITLE = "筛选"; // 标题

	private BaseTitleBarView toolBar; // 标题栏
	private ListView cataList, childList; // 菜单listView，子菜单listView
	private QuickAdapter<CataFilter> adapter_cata; // 菜单adapter
	private QuickAdapter<ChildFilter> adapter_child; // 子菜单adapter
	private int cateId; // bundle传递的id

	private List<CataFilter> cataFilters; // 网络返回的菜单
	/**
	 * Index into both cataFilters and maps of the category whose children are shown; it starts at
	 * 0 and setData does not reset it.
	 */
	private int position_cata; // 菜单的选项位置
	private List<HashMap<Integer, Boolean>> maps = new ArrayList<HashMap<Integer, Boolean>>(); // 子菜单选项记录
	private int cityId;
	/**
	 * Result code passed to setResult on confirm, so the caller can tell this screen's propId and
	 * cateValue extras apart.
	 */
	public static final int RESULTCODE = 221;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cata_filter);
		// getBundle must run before initData, because the request and the title lookup during
		// parsing both read cateId.
		getBundle();
		initTitleBar();
		initWidget();
		initData();
	}

	private String getTitleStr() {
		String title;
		switch (cateId) {
		case 1:
			title = getResources().getString(R.string.FUNPLAY);
			break;
		case 2:
			title = getResources().getString(R.string.FUNEAT);
			break;
		case 3:
			title = getResources().getString(R.string.FUNGO);
			break;
		case 4:
			title = getResources().getString(R.string.FUNBUY);
			break;
		default:
			title = "标题";
			break;
		}
		return title;
	}

	private void getBundle() {
		Bundle bundle = getIntent().getExtras();
		cateId = bundle.getInt("cateId");
		// A missing city extra yields -1, which initData treats as no city parameter.
		cityId = bundle.getInt("cityId", -1);
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.put("cateId", cateId);
		if (cityId != -1) {
			params.put("city", cityId);
		}

		HttpUtils.get("https://www.trip-service.example/api_two/app/product/findByCate?pageSize=0 ",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						// Data is parsed and shown only when FastJsonUtil reports success;
						// otherwise the screen stays empty with no message.
						if (FastJsonUtil.isSuccess(response)) {
							// getTitleStr maps cateId 1 to 4 to string resources and any other id
							// to a fixed placeholder before the title is handed to the parser.
							cataFilters = CataParse.parse(response, getTitleStr());
							if (cataFilters.size() > 0) {
								setData();
							} else {
								ToastUtils.showWarning(CataFilterActivity.this, "暂无数据");
							}
						}
					}

				});
	}

	/**
	 * Rebuilds maps in step with cataFilters, e.g. categories with 3 and 2 children give
	 * [{0:false,1:false,2:false},{0:false,1:false}], so every child row has a flag before either
	 * adapter draws.
	 */
	protected void setData() {
		maps.clear();
		for (int i = 0; i < cataFilters.size(); i++) {
			HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
			for (int j = 0; j < cataFilters.get(i).getDetails().size(); j++) {
				map.put(j, false);
			}
			maps.add(i, map);
		}
		adapter_cata.replaceAll(cataFilters);
		initAdapterChild();
	}

	private void initWidget() {
		bindView(R.id.Btn_confirm, true);
		cataList = (ListView) findViewById(R.id.list_cata);
		childList = (ListView) findViewById(R.id.list_child);

		// Every row is painted gray first and only the selected row turned white, because list
		// rows are reused and would otherwise keep an old highlight.
		adapter_cata = new QuickAdapter<CataFilter>(this, R.layout.item_country_desfilterr) {
			@Override
			protected void convert(BaseAdapterHelper helper, CataFilter item) {
				helper.setText(R.id.tv_country, item.getTitle());
				helper.setBackgroundColor(R.id.layout_country, getResources().getColor(
						R.color.line_gray));
				if (helper.getPosition() == position_cata) {
					helper.setBackgroundColor(R.id.layout_country, getResources().getColor(
							R.color.white));
				}
			}
		};
		cataList.setAdapter(adapter_cata);
		cataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyLogger.kLog().i(position);
				MyLogger.kLog().i(maps.size());
				// The new index must be stored before both adapters refresh, since both convert
				// methods and initAdapterChild read position_cata.
				position_cata = position;
				adapter_cata.notifyDataSetChanged();
				initAdapterChild();
			}
		});
		adapter_child = new QuickAdapter<ChildFilter>(this, R.layout.item_check) {
			@Override
			protected void convert(BaseAdapterHelper helper, ChildFilter item) {
				helper.setText(R.id.tv_name, item.getName());
				// Each child position of the current category has an entry put there by setData,
				// so the flag can be unboxed here.
				Boolean isSelector = maps.get(position_cata).get(helper.getPosition());
				if (isSelector) {
					helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.orange));
				} else {
					helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.textGray));
				}
				helper.setChecked(R.id.cb_item, isSelector);
			}
		};
		childList.setAdapter(adapter_child);
		childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<Integer, Boolean> hashMap = maps.get(position_cata);
				// A tap flips the flag for that child in the current category's map; the remove
				// and add put the map back at the same index.
				if (hashMap.get(position)) {
					hashMap.put(position, false);
				} else {
					hashMap.put(position, true);
				}
				maps.remove(position_cata);
				maps.add(position_cata, hashMap);
				adapter_child.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Needs cataFilters loaded and position_cata inside its range.
	 */
	protected void initAdapterChild() {
		List<ChildFilter> details = cataFilters.get(position_cata).getDetails();
		adapter_child.replaceAll(details);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.Btn_confirm:// 确定
			initParams();
			break;
		case R.id.right_btn:// 重置
			// Reset runs only after data has loaded, since setData walks cataFilters.
			if (cataFilters != null && cataFilters.size() > 0) {
				setData();
			}
			break;
		}
	}

	/**
	 * Checked children of the categories at index 0 and 1 give their names, those of later
	 * categories give their ids. For example, a checked child named "A" in category 0 and a
	 * checked child with id 7 in category 2 give cateValue ["A"] and propId [7]. Order within a
	 * category follows HashMap key order.
	 */
	private void initParams() {
		ArrayList<String> list_value = new ArrayList<String>();
		ArrayList<Integer> list_id = new ArrayList<Integer>();
		for (int i = 0; i < maps.size(); i++) {
			HashMap<Integer, Boolean> hashMap = maps.get(i);
			Iterator<Integer> itKey = hashMap.keySet().iterator();
			while (itKey.hasNext()) {
				Integer key = itKey.next();
				if (hashMap.get(key)) {
					if (i < 2) {
						list_value.add(cataFilters.get(i).getDetails().get(key).getName());
					} else {
						list_id.add(cataFilters.get(i).getDetails().get(key).getId());
					}
				}
			}
		}

		Intent data = new Intent();
		// Both lists are always put in the result, even when nothing is checked, so the caller
		// receives empty lists rather than missing extras.
		data.putIntegerArrayListExtra("propId", list_id);
		data.putStringArrayListExtra("cateValue", list_value);
		setResult(RESULTCODE, data);
		finish();
	}

	private void initTitleBar() {
		toolBar = bindView(R.id.baseTitleBarView1);
		toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		toolBar.setBtnLeftOnclickListener(this);
		// Both title buttons route to onClick, where right_btn is the reset.
		toolBar.setBtnRightOnclickListener(this);
		toolBar.setTitleText("筛选");
		toolBar.setBtnRight("重置");
	}
}
