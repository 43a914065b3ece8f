/*
 * Shows a destination city page: a banner image that can give way to the city's video, four
 * category shortcuts and a paged list of products. onCreate reads the city id and name, builds the
 * views and then calls initData, whose first-page response is kept in cityMain and fills the
 * banner, list and title. A pull-down reloads that first page and resets pageNo; a pull-up asks
 * findByCity for the next page of 10 and appends it through setPro. The video plays only after
 * cityMain has loaded, and the pause, resume and destroy callbacks save, restore and stop its
 * playback.
 */
package com.solrovia.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ScrollView;
import android.widget.VideoView;

import cn.pedant.simple.ToastUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrovia.FilterActivity;
import com.solrovia.R;
import com.solrovia.adapter.BaseAdapterHelper;
import com.solrovia.adapter.QuickAdapter;
import com.solrovia.base.BaseActivity;
import com.solrovia.entity.CityMain;
import com.solrovia.entity.GoMustPro;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.ILUtils;
import com.solrovia.utils.MyLogger;
import com.solrovia.utils.UrlUtil;
import com.solrovia.widget.BaseTitleBarView;
import com.solrovia.widget.FixListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class DesCityActivity extends BaseActivity {

	/**
	 * Set only by initData; null until the first load succeeds.
	 */
	private CityMain cityMain;
	private int cityID;
	private ImageView mIV_item;
	private ScrollView  mScrollView;
	private QuickAdapter<GoMustPro> adapterMustGo;
	/**
	 * Backing list for item clicks; after the first load it is the list from cityMain and pull-ups
	 * append to it, so positions match the rows the adapter was given.
	 */
	private List<GoMustPro> proList;
	private PullToRefreshScrollView mSV_sy;
	private MediaController mMediaCtrl;
	private ImageView mIV_paly;
	private VideoView mVideoView;
	private ArrayList<String> mImageUrl = new ArrayList<String>();
	private View mProgressBar;
	private BaseTitleBarView toolBar;
	private String cityName;
	/**
	 * Last page requested; initData's request counts as page 1.
	 */
	private int pageNo=1;
	/**
	 * Playback position in milliseconds, saved in onPause while playing and used again in onResume;
	 * -1 when there is no playback to resume.
	 */
	private int playPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_des_city);
		Bundle bundle = getIntent().getExtras();
		cityID = bundle.getInt("cityId");
		cityName = bundle.getString("cityName");
		initTitleBar();
		initBunner();
		initQun();
		// initScrollView must run before initListView, which scrolls mScrollView to its top, and
		// initData comes last because its callbacks use the adapter, banner views and title bar
		// built above.
		initScrollView();
		initListView();
		initData();
	}

	private void initQun() {
		bindView(R.id.ll_quchi, true);
		bindView(R.id.ll_qugou, true);
		bindView(R.id.ll_quwan, true);
		bindView(R.id.ll_quxing, true);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
		case R.id.ll_quchi:
			bundle = new Bundle();
			// Each shortcut opens FilterActivity with its own cateId (2, 1, 4 and 3 for the four
			// layouts) plus this city's id and name.
			bundle.putInt("cateId", 2);
			bundle.putInt("cityId", cityID);
			bundle.putString("city", cityName);
			showActivity(this, FilterActivity.class, bundle);
			break;
		case R.id.ll_quwan:
			bundle = new Bundle();
			bundle.putInt("cateId", 1);
			bundle.putInt("cityId", cityID);
			bundle.putString("city", cityName);
			showActivity(this, FilterActivity.class, bundle);
			break;
		case R.id.ll_qugou:
			bundle = new Bundle();
			bundle.putInt("cateId", 4);
			bundle.putInt("cityId", cityID);
			bundle.putString("city", cityName);
			showActivity(this, FilterActivity.class, bundle);
			break;
		case R.id.ll_quxing:
			bundle = new Bundle();
			bundle.putInt("cateId", 3);
			bundle.putInt("cityId", cityID);
			bundle.putString("city", cityName);
			showActivity(this, FilterActivity.class, bundle);
			break;
		case R.id.iv_paly:
			doPlay();
			break;
		case R.id.left_btn:
			finish();
			break;
		}
	}

	private void doPlay() {
		// The video address comes with the first load, so play does nothing until it has succeeded.
		if (cityMain == null) {
			return;
		}
		// The banner image and play icon stay hidden while the video plays; onCompletion shows
		// them again.
		mIV_item.setVisibility(View.GONE);
		mIV_paly.setVisibility(View.GONE);
		initVideo();
	}

	private void initVideo() {
		  // A new controller is built on every play and anchored to the video view; the progress
		  // bar stays up until onPrepared hides it.
		  mMediaCtrl=new MediaController(this, false);
		  mProgressBar.setVisibility(View.VISIBLE);
		  mMediaCtrl.setAnchorView(mVideoView);   
		  mMediaCtrl.setMediaPlayer(mVideoView);
		  mVideoView.setMediaController(mMediaCtrl);
		  // The video address is the city's more3 field from the first-load response.
		  mVideoView.setVideoURI(Uri.parse(cityMain.getCity().getMore3()));
		  mVideoView.requestFocus();
		  mVideoView.start();
		  mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				  if (mVideoView != null) {
					  // Rewinding and stopping leave the view idle, so the next tap on the play
					  // icon starts from the beginning through initVideo.
					  mVideoView.seekTo(0);
					  mVideoView.stopPlayback(); 
					  mProgressBar.setVisibility(View.GONE);
				      }
				mIV_item.setVisibility(View.VISIBLE);
				mIV_paly.setVisibility(View.VISIBLE);
			}
		});
		 mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			 @Override
			 public void onPrepared(MediaPlayer mp) {
				//准备完成 关闭进度条
				 mProgressBar.setVisibility(View.GONE);
			 }
		 });
	}
	
	private void initTitleBar() {
		toolBar = bindView(R.id.baseTitleBarView1);
		toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
		toolBar.setBtnLeftOnclickListener(this);
		toolBar.setTitleText(cityName);
	}

	private void initData() {
		MyLogger.jLog().e(cityID);
		// Only the city id is sent, with no page parameters; this request fills the list from
		// scratch.
		HttpUtils.get("https://www.travel-service.example/api_two/app/product/findByCity?city=" + cityID, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (FastJsonUtil.isSuccess(response)) {
					cityMain = FastJsonUtil.parseObject(response, CityMain.class);
					setData();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Only the first load shows the no-network toast; pull-up failures just step
				// pageNo back.
				ToastUtils.showNoNet(DesCityActivity.this);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Ends the pull-down refresh indicator, whether the load succeeded or failed.
				mSV_sy.onRefreshComplete();
			}
		});

	}

	private void setData() {
		// Runs only after a successful parse, so cityMain is set here; the title changes from the
		// name passed in to the server's city name.
		ILUtils.disPlay(mIV_item, UrlUtil.getImageUrl(cityMain.getCity().getImageLogo()));
		// proList now points at the response's list, so later pull-ups append to it and a
		// pull-down drops the pages added before.
		proList = cityMain.getProductinfos();
		adapterMustGo.replaceAll(proList);
		toolBar.setTitleText(cityMain.getCity().getName());
	}

	private void initBunner() {
		mIV_item = bindView(R.id.IV_item);
		mProgressBar = bindView(R.id.progressBar1);
		mVideoView = bindView(R.id.videoView1);
		mIV_paly = bindView(R.id.iv_paly, true);
	}

	private void initListView() {
		proList = new ArrayList<GoMustPro>();
		FixListView mLV_mustgo = (FixListView) findViewById(R.id.lv_mostgo);
		adapterMustGo = new QuickAdapter<GoMustPro>(this, R.layout.item_mustgo_city, proList) {
			@Override
			protected void convert(BaseAdapterHelper helper, GoMustPro item) {
				helper.setImageUrl(R.id.iv_item, UrlUtil.getImageUrl(item.getImageLogo()));
				helper.setText(R.id.Tv_proName, item.getProductName());
				helper.setText(R.id.Tv_proDes, item.getProduct_profile());
				// Prices show only when both are positive; otherwise both labels are hidden, so a
				// product never shows one price alone.
				if(item.getIntoPrice() > 0 && item.getRetailPrice() > 0){
					helper.setVisible(R.id.tv_oldPri, true);
					helper.setVisible(R.id.Tv_nowPri, true);
					helper.setText(R.id.tv_oldPri, "￥"+item.getRetailPrice());
					helper.setText(R.id.Tv_nowPri, "￥"+item.getIntoPrice());
				}else{
					helper.setVisible(R.id.tv_oldPri, false);
					helper.setVisible(R.id.Tv_nowPri, false);
				}
			}
		};
		mLV_mustgo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes proList, which holds the rows last handed to the adapter.
				GoMustPro product = proList.get(position);
				Intent intent = new Intent(DesCityActivity.this, DetailsActivity.class);
				Bundle extras = new Bundle();
				extras.putInt("productId", product.getId());
				extras.putInt("product_cate", product.getRootCate());
				extras.putString("product_name", product.getProductName());
				extras.putString("content", product.getProduct_profile());
				extras.putString("imageLogo", product.getImageLogo());
				intent.putExtras(extras);
				startActivity(intent);
			}
		});
		mLV_mustgo.setAdapter(adapterMustGo);
		// The list is made unfocusable and the scroll view is sent to its top, so the page opens
		// at its top.
		mLV_mustgo.setFocusable(false);
		mScrollView.fullScroll(ScrollView.FOCUS_UP);
	}

	private void initScrollView() {
		mSV_sy = bindView(R.id.SV_sy);
		mScrollView=mSV_sy.getRefreshableView();
		// Mode BOTH turns on both pull-down reload and pull-up paging.
		mSV_sy.setMode(PullToRefreshBase.Mode.BOTH);
		mSV_sy.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The list goes back to the first page, so pull-ups start again from it.
				pageNo = 1;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Incremented before the request. setPro steps it back when the page comes back
				// empty, and doPullUp when the request fails, so the next pull-up asks for the same
				// page again.
				pageNo++;
				doPullUp();
			}
		});
	}

	private void doPullUp() {
		RequestParams params = new RequestParams();
		params.put("city", cityID);
		params.put("pageNo", pageNo);
		// Pages hold 10 items; for example the third successful pull-up after a reload sends
		// pageNo 4.
		params.put("pageSize", 10);
		HttpUtils.get("https://www.travel-service.example/api_two/app/product/findByCity", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				MyLogger.kLog().i(response);
				if (FastJsonUtil.isSuccess(response)) {
					// This local cityMain shadows the field, so the field keeps the first-load data
					// used for the video.
					CityMain cityMain = FastJsonUtil.parseObject(response, CityMain.class);
					List<GoMustPro> productinfos = cityMain.getProductinfos();
					setPro(productinfos);
				} else {
					// A response that isn't a success steps pageNo back, the same as a network
					// failure below.
					pageNo--;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				pageNo--;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Both failure overloads step back, since the handler reports a failure through
				// one or the other depending on the body it receives.
				pageNo--;
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Ends the pull-up indicator on every outcome.
				mSV_sy.onRefreshComplete();
			}
		});
	}

	protected void setPro(List<GoMustPro> productinfos) {
		if (productinfos != null && productinfos.size() > 0) {
			proList.addAll(productinfos);
			adapterMustGo.replaceAll(proList);
		}else{
			pageNo--;
			ToastUtils.showError(this, "暂无更多数据~");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (playPosition >= 0 && mVideoView != null) {
			mVideoView.seekTo(playPosition);
			mVideoView.start();
			// Reset so the saved position is used once; a later resume with no new pause leaves
			// playback alone.
			playPosition = -1;
		}
	}

	@Override
	public void onPause() {
		// The position is saved only while playing, so a paused, finished or unplayed video is not
		// resumed.
		if (mVideoView != null && mVideoView.isPlaying()) {
			playPosition = mVideoView.getCurrentPosition();
			mVideoView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		  if (mVideoView != null) {
		        //释放资源  
		    	mVideoView.stopPlayback();
		    	mVideoView.destroyDrawingCache();
		    }
		  super.onDestroy();
	}

}
