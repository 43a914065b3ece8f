/*
 * Shows a pull-to-refresh list of video groups fetched from the server. Each group row has a
 * title, a background cycling through four drawables and a nested ListView of its videos. A nested
 * row has two click targets: the play icon opens FunPlayVideoActivity with that VideoInfo, and the
 * details area opens DetailsActivity with the bundle keys that screen reads, category fixed at 1.
 * The list loads once in onCreate and again on each pull, and onFinish ends the refresh indicator
 * after success or failure alike.
 */
package com.solrovia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solrovia.R;
import com.solrovia.adapter.BaseAdapterHelper;
import com.solrovia.adapter.QuickAdapter;
import com.solrovia.base.BaseActivity;
import com.solrovia.entity.FunVideo;
import com.solrovia.entity.VideoInfo;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.UrlUtil;
import com.solrovia.widget.BaseTitleBarView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 必趣视频列表
 * 
 */
public class FunVideoActivity extends BaseActivity {

	private BaseTitleBarView toolBar;
	// listview
	private PullToRefreshListView listView;
	private QuickAdapter<FunVideo> adapter;

	// bgSource
	private int[] bgDrawle = { R.drawable.bg_funvideo1,
			R.drawable.bg_funvideo2, R.drawable.bg_funvideo3,
			R.drawable.bg_funvideo4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fun_video);
		initTitleBar();
		initWidget();
		initData();
	}

	private void initTitleBar() {
		toolBar = bindView(R.id.baseTitleBarView1);
		toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE, View.GONE);
		toolBar.setBtnLeftOnclickListener(this);
		toolBar.setTitleText("必趣");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			this.finish();
			break;
		}
	}

	private void initWidget() {
		// listView
		listView = bindView(R.id.listView1);

		adapter = new QuickAdapter<FunVideo>(this, R.layout.item_funvideo) {

			@Override
			protected void convert(BaseAdapterHelper helper, FunVideo item) {
				
				// RL_title
				helper.setBackgroundRes(R.id.RL_title,
						bgDrawle[helper.getPosition() % 4]);
				
				// city
				helper.setText(R.id.tv_title, item.getTitle());

				// listView
				ListView lv_cata = helper.getView(R.id.lv_cata);

				// A new inner adapter is built on every bind of the outer row, filled with that
				// group's own video list.
				lv_cata.setAdapter(new QuickAdapter<VideoInfo>(
						FunVideoActivity.this, R.layout.item_funvideo_item,
						item.getList()) {

					@Override
					protected void convert(BaseAdapterHelper helper,
							VideoInfo item) {
						helper.setText(R.id.tv_city, item.getName())
								.setText(R.id.tv_name, item.getProductName())
								.setText(R.id.tv_des, item.getDescription());

						helper.setImageUrl(R.id.iv_item,
								UrlUtil.getImageUrl(item.getImageLogo()));

						// play vido
						helper.setOnClickListener(R.id.iv_paly,new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(FunVideoActivity.this,FunPlayVideoActivity.class);
								// The inner item is the VideoInfo, read back by
								// FunPlayVideoActivity with getSerializableExtra under the same
								// "MP4" key.
								intent.putExtra("MP4", item);
								showActivity(FunVideoActivity.this, intent);
							}
						});
						
						// details
						helper.setOnClickListener(R.id.RL_details, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(FunVideoActivity.this,DetailsActivity.class);
										Bundle bundle = new Bundle();
										// These five keys are the ones DetailsActivity reads;
										// category 1 makes it show the play fragment.
										bundle.putInt("productId", item.getId());
										bundle.putInt("product_cate", 1);
										bundle.putString("product_name",item.getProductName());
										bundle.putString("content",item.getDescription());
										bundle.putString("imageLogo",item.getImageLogo());
										intent.putExtras(bundle);
										startActivity(intent);
									}
								});
					}
				});

			}
		};
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull reloads the whole list rather than fetching more.
				initData();

			}
		});
	}

	private void initData() {
		HttpUtils.get("https://www.tripapp.example/app_v2/app/product/findProductByType",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						List<FunVideo> funVideos = FastJsonUtil
								.parseFunVideo(response);
						// The new groups replace the old ones in the adapter instead of being
						// appended.
						adapter.replaceAll(funVideos);
					}

					@Override
					public void onFinish() {
						// Runs after success or failure, so the pull indicator is always
						// dismissed.
						listView.onRefreshComplete();
					}

				});

	}
}
