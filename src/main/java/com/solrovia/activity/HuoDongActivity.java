/*
 * Shows one topic as a header with title, text and image, followed by its products, all fetched in
 * a single request when the screen opens. The topic id arrives in the productId extra. The title
 * bar starts with a fixed label and is replaced by the topic title once the reply arrives. Tapping
 * a product opens DetailsActivity with the same extras that the other product lists send.
 */
package com.solrovia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.simple.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrovia.R;
import com.solrovia.adapter.BaseAdapterHelper;
import com.solrovia.adapter.QuickAdapter;
import com.solrovia.base.BaseActivity;
import com.solrovia.entity.GoMustPro;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.ILUtils;
import com.solrovia.utils.MyLogger;
import com.solrovia.utils.UrlUtil;
import com.solrovia.widget.BaseTitleBarView;
import com.solrovia.widget.FixListView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题活动
 */
public class HuoDongActivity extends BaseActivity {

	private BaseTitleBarView toolBar;
	private ImageView mIV_topic;
	private TextView mTV_title, mTV_content;
	private QuickAdapter<GoMustPro> adapter;
	// 专题id
	private int topicId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodong);
		// A missing extra gives 0, which is still sent as the topicId.
		topicId = getIntent().getIntExtra("productId", 0);
		initTitleBar();
		initWidget();
		initData();
	}

	private void initTitleBar() {
		toolBar = bindView(R.id.baseTitleBarView1);
		toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
		toolBar.setBtnLeftOnclickListener(this);
		toolBar.setTitleText("专题");
	}

	private void initWidget() {
		mIV_topic = bindView(R.id.iv_topic);
		mTV_title = bindView(R.id.tv_title);
		mTV_content = bindView(R.id.tv_content);
		FixListView mLV_products = bindView(R.id.lv_products);
		adapter = new QuickAdapter<GoMustPro>(this, R.layout.item_huodong) {
			@Override
			protected void convert(BaseAdapterHelper helper, GoMustPro item) {
				helper.setImageUrl(R.id.iv_item, UrlUtil.getImageUrl(item.getImageLogo()));
				helper.setText(R.id.tv_name, item.getProductName())
						.setText(R.id.tv_profile, item.getProduct_profile())
						.setText(R.id.tv_price, "￥" + item.getIntoPrice());
			}
		};
		mLV_products.setAdapter(adapter);
		mLV_products.setFocusable(false);
		mLV_products.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is used as it is, with no header offset.
				GoMustPro pro = adapter.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putInt("productId", pro.getId());
				bundle.putInt("product_cate", pro.getRootCate());
				bundle.putString("product_name", pro.getProductName());
				bundle.putString("content", pro.getProduct_profile());
				bundle.putString("imageLogo", pro.getImageLogo());
				Intent intent = new Intent(HuoDongActivity.this, DetailsActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void initData() {
		RequestParams params = new RequestParams();
		// Sent as the string form of the id, e.g. 12 becomes "12".
		params.put("topicId", String.valueOf(topicId));
		HttpUtils.get("https://www.travelmate.example/app/hp/topic", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// The whole reply is logged before any check.
				MyLogger.jLog().i(response);
				// A failed status shows the server's message and leaves the screen unfilled.
				if (!FastJsonUtil.isSuccess(response)) {
					ToastUtils.showError(HuoDongActivity.this, FastJsonUtil.getMes(response));
					return;
				}
				try {
					// getString and getJSONArray throw when a key is missing, which jumps to the
					// catch and skips the remaining steps; for example, a reply without imagesLogo
					// leaves the product list empty. content uses optString, so a missing value
					// just shows empty text.
					JSONObject topic = response.getJSONObject("result");
					String title = topic.getString("title");
					toolBar.setTitleText(title);
					mTV_title.setText(title);
					mTV_content.setText(topic.optString("content"));
					ILUtils.disPlay(mIV_topic, UrlUtil.getImageUrl(topic.getString("imagesLogo")));
					JSONArray array = topic.getJSONArray("products");
					// The products array is turned back into text and parsed by fastjson into
					// GoMustPro objects.
					List<GoMustPro> products = JSON.parseArray(array.toString(), GoMustPro.class);
					adapter.replaceAll(products);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Handles a failed request with a download-failure toast.
				ToastUtils.showFailDown(HuoDongActivity.this);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		}
	}
}
