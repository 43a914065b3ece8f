/*
 * Shows the signed-in user's saved products. onCreate binds views, and setWidget fills the header
 * from stored preferences and attaches an empty adapter. Only then does initData request the list
 * with the stored appToken, so the adapter exists when the reply arrives. A successful non-empty
 * reply is reversed and replaces the adapter contents, and a tap opens DetailsActivity for that
 * product.
 */
package com.solrovia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.simple.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrovia.R;
import com.solrovia.adapter.MyCollectionAdapter;
import com.solrovia.base.BaseActivity;
import com.solrovia.entity.CollectionPro;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.ILUtils;
import com.solrovia.utils.SPUtils;
import com.solrovia.utils.UrlUtil;
import com.solrovia.widget.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class MyCollectActivity extends BaseActivity {

	private ListView mLV_myCollect;
	List<CollectionPro> collections;
	private MyCollectionAdapter adapter;
	private CircleImageView imgHead;
	private TextView userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect);
		
		initWidget();
		setWidget();
		initData();
	}

	private void initData() {
		 RequestParams params=new RequestParams();
		 // Sends an empty token when none is stored.
		 params.put("appToken", (String) SPUtils.get(this, "appToken", ""));
		 String  url="https://www.trip-service.example/qzy_two/app/cus/my-collect";
		 HttpUtils.get(url, params, new JsonHttpResponseHandler(){
			 @Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
				if (FastJsonUtil.isSuccess(response)) {
					collections = FastJsonUtil.parseArray(response, CollectionPro.class);
					// A successful but empty reply leaves the list empty, with no message.
					if (collections.size() > 0) {
						// Reverses the server's order in place before display, so the first item
						// received ends up last.
						Collections.reverse(collections); 
						setData();
					}
				}else {
					ToastUtils.showWarning(MyCollectActivity.this, "获取失败");
				}
				}
		 });
	}

	protected void setData() {
		adapter.replaceAll(collections);
	}

	private void setWidget() {
		// Falls back to the literal "userName" when no nickname is stored.
		userName.setText((String) SPUtils.get(this, "nickName", "userName"));
		ILUtils.disPlay(imgHead, UrlUtil.getImageUrl((String) SPUtils.get(this, "imageLogo", "")));
		// initData later points this field at the parsed list. The click handler reads the field,
		// so it indexes the same list the adapter was last given.
		collections=new ArrayList<CollectionPro>();
		adapter = new MyCollectionAdapter(this, collections);
		mLV_myCollect.setAdapter(adapter);
		mLV_myCollect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CollectionPro collectionPro = collections.get(position);
				Intent intent = new Intent(MyCollectActivity.this, DetailsActivity.class);
				Bundle extras = new Bundle();
				extras.putInt("productId", collectionPro.getProductId());
				// The category comes from more3 and the image from more1, and the product name is
				// sent both as "product_name" and as "content".
				extras.putInt("product_cate", collectionPro.getMore3());
				extras.putString("product_name", collectionPro.getProductName());
				extras.putString("content", collectionPro.getProductName());
				extras.putString("imageLogo", collectionPro.getMore1());
				intent.putExtras(extras);
                startActivity(intent);
			}
				
			});
		
	}

	private void initWidget() {
		userName = bindView(R.id.user_name,true);
		imgHead = bindView(R.id.circleImageView1);
		mLV_myCollect = bindView(R.id.LV_myCollect);
		bindView(R.id.left_btn, true);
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
