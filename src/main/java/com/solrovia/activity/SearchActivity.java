/*
 * Searches as the user types and shows up to four result sections (regions, products, topics and
 * categories), each as a title TextView above a ListView. onCreate reads an optional "keyword"
 * extra, and initWidget binds the views, adapters and listeners before prefilling the box. Each
 * non-empty edit runs getSerah, which hides every section and requests results for the trimmed
 * text; the response is dropped if the text has since changed, otherwise it is parsed and passed
 * to setData. setData stores each shown list in a field, and the click listeners read their row
 * from that field by position.
 */
package com.solrovia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrovia.R;
import com.solrovia.adapter.BaseAdapterHelper;
import com.solrovia.adapter.QuickAdapter;
import com.solrovia.base.BaseActivity;
import com.solrovia.entity.SearchInfo;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.KeyBoardUtils;
import com.solrovia.utils.MyLogger;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity {

	private ListView mLV_bq, mLV_des, mLV_topic, mLV_cate;
	private EditText mET_search;
	private Button mBtn_clear;
	private TextView mTV_bq, mTV_des, mTV_cate, mTV_topic;
	private QuickAdapter<SearchInfo.Region> adapter_des;
	private QuickAdapter<SearchInfo.Product> adapter_bq;
	private QuickAdapter<SearchInfo.Topic> adapter_topic;
	private QuickAdapter<SearchInfo.Cate> adapter_cate;
	/**
	 * Null when the launching intent carries no "keyword" extra; in that case the box starts empty
	 * and no request is sent.
	 */
	private String keyword;
	private List<SearchInfo.Region> regions;
	private List<SearchInfo.Product> products;
	private List<SearchInfo.Topic> topics;
	private List<SearchInfo.Cate> cates;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// 取出搜索关键词
		keyword = getIntent().getStringExtra("keyword");
		MyLogger.jLog().e(keyword);
		initWidget();
	}

	private void initWidget() {
		bindView(R.id.left_btn, true);
		mET_search = bindView(R.id.ET_search);
		mBtn_clear = bindView(R.id.Btn_clear, true);
		// Starts hidden; from then on the TextWatcher below shows or hides it to match the box
		// content.
		mBtn_clear.setVisibility(View.GONE);

		mTV_bq = bindView(R.id.tv_bq);
		mLV_bq = bindView(R.id.LV_bq);

		mTV_des = bindView(R.id.tv_destination);
		mLV_des = bindView(R.id.LV_destination);

		mTV_cate = bindView(R.id.tv_cate);
		mLV_cate = bindView(R.id.LV_cate);

		mTV_topic = bindView(R.id.tv_topic);
		mLV_topic = bindView(R.id.LV_topic);

		KeyBoardUtils.openKeybord(mET_search, SearchActivity.this);
		// All four adapters share the item_popfunsearch row and fill only its TV_search text; they
		// differ only in which getter supplies that text.
		adapter_des = new QuickAdapter<SearchInfo.Region>(SearchActivity.this, R.layout.item_popfunsearch) {
			@Override
			protected void convert(BaseAdapterHelper helper, SearchInfo.Region item) {
				helper.setText(R.id.TV_search, item.getName());
			}
		};

		adapter_bq = new QuickAdapter<SearchInfo.Product>(SearchActivity.this, R.layout.item_popfunsearch) {
			@Override
			protected void convert(BaseAdapterHelper helper, SearchInfo.Product item) {
				helper.setText(R.id.TV_search, item.getProductName());
			}
		};
		adapter_cate = new QuickAdapter<SearchInfo.Cate>(SearchActivity.this, R.layout.item_popfunsearch) {
			@Override
			protected void convert(BaseAdapterHelper helper, SearchInfo.Cate item) {
				helper.setText(R.id.TV_search, item.getCateName());
			}
		};
		adapter_topic = new QuickAdapter<SearchInfo.Topic>(SearchActivity.this, R.layout.item_popfunsearch) {
			@Override
			protected void convert(BaseAdapterHelper helper, SearchInfo.Topic item) {
				helper.setText(R.id.TV_search, item.getName());
			}
		};
		mLV_bq.setAdapter(adapter_bq);
		mLV_cate.setAdapter(adapter_cate);
		mLV_topic.setAdapter(adapter_topic);
		mLV_des.setAdapter(adapter_des);

		// 产品分类的点击事件
		mLV_cate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 跳转
				Bundle bundle = new Bundle();
				// The position indexes cates, which setData assigns in the same step as it fills
				// adapter_cate, so row and item line up; the root category, not the item's own id,
				// is sent as cateId.
				bundle.putInt("cateId", cates.get(position).getRootCate());
				bundle.putString("cateName", cates.get(position).getCateName());

				skipActivity(SearchActivity.this, CateActivity.class, bundle);
			}
		});

		// 主题游的点击事件
		mLV_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 跳转
				Intent intent = new Intent(SearchActivity.this, HuoDongActivity.class);
				// Sends the topic's id under the key "productId" and starts the screen directly
				// instead of through skipActivity.
				intent.putExtra("productId", topics.get(position).getId());
				startActivity(intent);
			}
		});

		// 目的地的点击事件
		mLV_des.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 跳转
				Bundle bundle = new Bundle();
				bundle.putInt("cityId", regions.get(position).getId());
				bundle.putString("cityName", regions.get(position).getName());
				Intent it = new Intent(SearchActivity.this, DesCityActivity.class);
				it.putExtras(bundle);
				skipActivity(SearchActivity.this, it);
			}
		});

		// 标签的点击事件
		mLV_bq.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchActivity.this, DetailsActivity.class);
				// Looks up the row in products, which setData filled together with adapter_bq, so
				// the row and the item line up.
				SearchInfo.Product p = products.get(position);
				Bundle extras = new Bundle();
				extras.putInt("productId", p.getId());
				extras.putInt("product_cate", p.getRootCate());
				extras.putString("product_name", p.getProductName());
				extras.putString("content", "");
				extras.putString("imageLogo", "");
				intent.putExtras(extras);
				skipActivity(SearchActivity.this, intent);
			}
		});

		// 搜索框的监听事件
		mET_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// Also fires on the programmatic setText calls in initWidget and onClick. A text of
			// only spaces counts as empty. Each non-empty change sends its own request, so typing
			// "abc" sends requests for "a", "ab" and "abc".
			@Override
			public void afterTextChanged(Editable s) {
				// 输入框为空时隐藏清除按钮，有字时显示
				if (TextUtils.isEmpty(mET_search.getText().toString().trim())) {
					mBtn_clear.setVisibility(View.GONE);
				} else {
					mBtn_clear.setVisibility(View.VISIBLE);
					// 要请求服务器
					getSerah(mET_search.getText().toString().trim());
				}
			}
		});
		// This runs after the watcher is attached, so a passed keyword fires the first search at
		// once.
		if (keyword != null) {
			// 设置搜索框的文字
			mET_search.setText(keyword);
		}
	}

	/**
	 * Hides all eight views first, so sections from an earlier keyword don't stay on screen;
	 * setData shows only the sections that have results.
	 */
	protected void getSerah(String text) {
		mTV_des.setVisibility(View.GONE);
		mLV_des.setVisibility(View.GONE);
		mTV_bq.setVisibility(View.GONE);
		mLV_bq.setVisibility(View.GONE);
		mTV_cate.setVisibility(View.GONE);
		mLV_cate.setVisibility(View.GONE);
		mTV_topic.setVisibility(View.GONE);
		mLV_topic.setVisibility(View.GONE);

		RequestParams params = new RequestParams();
		params.put("keyword", text);
		HttpUtils.get("https://www.travelsite.example/app_two/app/search", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// 输入框的文字已变时，这是旧关键词的结果，不再显示
				if (!text.equals(mET_search.getText().toString().trim())) {
					return;
				}
				SearchInfo searchInfo = FastJsonUtil.parseFunSearch(response);
				// Only when all four lists are null does this path run, and it reuses the
				// destination title to show the no-results message.
				if (searchInfo.getProducts() == null && searchInfo.getRegions() == null && searchInfo.getCates() == null
						&& searchInfo.getTopics() == null) {
					mTV_des.setVisibility(View.VISIBLE);
					mTV_des.setText("没有检索到内容");
				} else {
					setData(searchInfo);
				}
			}
		});
	}

	/**
	 * A section is shown only when its list is non-null and non-empty, and its field is assigned
	 * only then. The destination title is reset here because the no-results path in getSerah may
	 * have replaced its text. The mTV_bq title text is never set here, unlike the other three
	 * titles.
	 */
	protected void setData(SearchInfo searchInfo) {
		if (searchInfo.getRegions() != null && searchInfo.getRegions().size() > 0) {
			// 目的地
			regions = searchInfo.getRegions();
			mTV_des.setVisibility(View.VISIBLE);
			mLV_des.setVisibility(View.VISIBLE);
			mTV_des.setText("目的地");
			adapter_des.replaceAll(regions);
		}
		if (searchInfo.getProducts() != null && searchInfo.getProducts().size() > 0) {
			products = searchInfo.getProducts();
			mTV_bq.setVisibility(View.VISIBLE);
			mLV_bq.setVisibility(View.VISIBLE);
			adapter_bq.replaceAll(products);
		}
		if (searchInfo.getTopics() != null && searchInfo.getTopics().size() > 0) {
			// 主题活动
			topics = searchInfo.getTopics();
			mTV_topic.setVisibility(View.VISIBLE);
			mLV_topic.setVisibility(View.VISIBLE);
			mTV_topic.setText("主题游");
			adapter_topic.replaceAll(topics);
		}
		if (searchInfo.getCates() != null && searchInfo.getCates().size() > 0) {
			cates = searchInfo.getCates();
			// 产品分类
			mTV_cate.setVisibility(View.VISIBLE);
			mLV_cate.setVisibility(View.VISIBLE);
			mTV_cate.setText("产品分类");
			adapter_cate.replaceAll(cates);
		}
	}

	/**
	 * Handles the ids left_btn and Btn_clear, the two views bound with the flag true in
	 * initWidget.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// The keyboard is closed before finish, since initWidget opened it for the search box.
			KeyBoardUtils.closeKeybord(mET_search, SearchActivity.this);
			finish();
			break;
		case R.id.Btn_clear:
			// 点击清空输入框的内容
			mET_search.setText("");
			break;
		default:
			break;
		}
	}

}
