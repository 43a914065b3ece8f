/*
 * Lists the user's saved travellers, fetched from the server with the stored app token, and serves
 * two kinds of caller. When opened with the userCenter extra set, tapping a row opens
 * AddTravelActivity to edit that traveller; otherwise the tapped traveller is handed back with
 * result code 101 and the screen closes. The add button also opens AddTravelActivity, and any
 * return from it reloads the list. The list field holds the last parsed response, feeds the
 * adapter and is what row clicks index into.
 */
package com.solrovia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.solrovia.R;
import com.solrovia.adapter.BaseAdapterHelper;
import com.solrovia.adapter.QuickAdapter;
import com.solrovia.base.BaseActivity;
import com.solrovia.entity.FrequentContact;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.MyLogger;
import com.solrovia.utils.SPUtils;
import com.solrovia.widget.BaseTitleBarView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 常用旅客
 */
public class FrequentContactActivity extends BaseActivity {

	// titlebar
	private BaseTitleBarView toolBar;
	/**
	 * Extra key under which a traveller is passed to AddTravelActivity for editing.
	 */
	public static final String FREQUENTCONTACT = "frequentContact";
	/**
	 * Shared by both launches of AddTravelActivity; onActivityResult does not check it.
	 */
	private static final int REQUESTCODE = 100;

	// list-adapter
	private QuickAdapter<FrequentContact> adapter;
	// listview
	private ListView mLV_frequentc;
	// list
	private List<FrequentContact> list;
	// 用于判断当前是否从用户中心跳转过来
	private boolean fromUserCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_pger);
		// Defaults to false, so a caller that omits the extra gets the pick-and-return behaviour.
		fromUserCenter = getIntent().getBooleanExtra("userCenter", false);
		initTitleBar();
		initView();
		initData();
	}

	private void initTitleBar() {
		toolBar = bindView(R.id.baseTitleBarView1);
		toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE, View.GONE);
		toolBar.setBtnLeftOnclickListener(this);
		toolBar.setTitleText("常用旅客");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.TV_add:
			Intent intent = new Intent(this, AddTravelActivity.class);
			startActivityForResult(intent, REQUESTCODE);
			break;
		case R.id.left_btn:
			finish();
			break;
		}
	}

	// 拉取服务器上数据，在activity中调用
	private void initData() {
		// An empty string is used when no token is stored, and it is still appended to the
		// request.
		String appToken = (String) SPUtils.get(this, "appToken", "");
		HttpUtils.get("https://www.tripapp.example/app_v2/app/cus/travel-list?appToken=" + appToken,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						MyLogger.kLog().i(response);
						// The parsed response replaces the whole list before setData pushes it to
						// the adapter; a failed request leaves the list and the rows as they were.
						list = FastJsonUtil.parseArray(response,
								FrequentContact.class);

						setData();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

					}
				});

	}

	private void setData() {
		// The adapter is created in initView, which onCreate runs before initData, so it exists by
		// the time the response arrives.
		adapter.replaceAll(list);

	}

	// 初始化视图
	private void initView() {
		findViewById(R.id.TV_add).setOnClickListener(this);
		mLV_frequentc = (ListView) findViewById(R.id.LV_commonPger);
		adapter = new QuickAdapter<FrequentContact>(this,
				R.layout.item_commonpger) {

			@Override
			protected void convert(BaseAdapterHelper helper, FrequentContact item) {
				helper.setText(R.id.TV_name, item.getCname())
						.setText(R.id.TV_pass, item.getPassport());

			}

		};

		mLV_frequentc.setAdapter(adapter);

		mLV_frequentc.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (fromUserCenter) {
					Intent intent = new Intent(FrequentContactActivity.this,
							AddTravelActivity.class);
					// A plain ListView has no header row, so position indexes list directly; this
					// holds because the rows are always filled from this same list.
					intent.putExtra(FREQUENTCONTACT, list.get(position));
					startActivityForResult(intent, REQUESTCODE);
				} else {

					Intent data = new Intent();
					data.putExtra("data", list.get(position));
					// The caller must test for result code 101 and read the traveller under the
					// "data" key.
					setResult(101, data);
					finish();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads after any result from AddTravelActivity, whatever the request or result code,
		// including a cancelled screen.
		initData();
	}
}
