/*
 * Shows one destination city, all loaded from the product-by-city service for the cityId argument.
 * The page has a header image that can be swapped for a video, a list of recommended products, and
 * the city name as title. newInstance stores the id, inflaterView reads it, and getData fetches a
 * CityMain that setData spreads over the widgets; a pull on the scroll view repeats the fetch.
 * cityMain is the shared state: the list's item clicks, the play button and initVideo all read
 * from it, so none of them work before the first successful reply. A playing video's position is
 * saved in onPause and restored in onResume, and playback is stopped in onDestroy.
 */
package com.solrovia.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ScrollView;
import android.widget.VideoView;

import cn.pedant.simple.ToastUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solrovia.R;
import com.solrovia.activity.DetailsActivity;
import com.solrovia.adapter.BaseAdapterHelper;
import com.solrovia.adapter.QuickAdapter;
import com.solrovia.base.BaseFragment;
import com.solrovia.entity.CityMain;
import com.solrovia.entity.GoMustPro;
import com.solrovia.entity.PositionCity;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.ILUtils;
import com.solrovia.utils.UrlUtil;
import com.solrovia.widget.BaseTitleBarView;
import com.solrovia.widget.FixListView;
import com.solrovia.widget.ImageCycleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 目的地的市区Fragment
 */
public class GoMainCityFragment extends BaseFragment{

    /**
     * Header image, hidden while the video plays and shown again when it completes.
     */
    private ImageView mIV_item;

    private ArrayList<String> mImageUrl = new ArrayList<String>();
    /**
     * 整个页面的ScrollView
     */
    private ScrollView mScrollView;

    /**
     * 视频播放控件
     */

    private VideoView mVideoView;

    /**
     * 播放按钮
     */
    private ImageView mIV_paly;

    /**
     * Refilled from cityMain's product list on each successful load.
     */
    private QuickAdapter<GoMustPro> adapterMustGo;

    /**
     * Null until the first successful reply; each later successful reply replaces it whole.
     */
    private CityMain cityMain;

    /**
     * Rebuilt by initVideo on every play tap.
     */
    private MediaController mMediaCtrl;

    /**
     * Shown from the start of playback until the player reports prepared or the video completes.
     */
    private View mProgressBar;

    /**
     * Its title is replaced with the city name in setData.
     */
    private BaseTitleBarView toolBar;

    /**
     * Read from the arguments in inflaterView and placed in the request query.
     */
    private int cityID;

    /**
     * Milliseconds into the video, saved by onPause; -1 means there is nothing to restore.
     */
    private int playPosition = -1;
    /**
     * The pull-to-refresh wrapper; mScrollView is the plain ScrollView inside it.
     */
    private PullToRefreshScrollView mSV_sy;



    public static GoMainCityFragment newInstance(int cityID) {
        GoMainCityFragment fragment = new GoMainCityFragment();
        Bundle args = new Bundle();
        // This key must match the one read in inflaterView.
        args.putInt("cityId", cityID);
        fragment.setArguments(args);
        return fragment;
    }

    public GoMainCityFragment() {
        // Required empty public constructor
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle){
        // Requires the fragment to have been created through newInstance, which sets this
        // argument.
        cityID = getArguments().getInt("cityId");
        return inflater.inflate(R.layout.fragment_go_main_city, container, false);
    }

    @Override
    protected void initWidget() {
        // initScrollView must run before initListView, which scrolls mScrollView to the top.
        initTitleBar();
        initBunner();
        initScrollView();
        initListView();
    }

    @Override
    protected void initData() {
        getData();
    }

    /**
     * 获取网络信息渲染数据
     */

    private void getData() {
        // Also called on pull-to-refresh, and every outcome ends the refresh animation. A failed
        // result keeps the last city and its products.
        String url = "https://www.travel-app.example/travel_two/app/product/findByCity?city="+cityID;
        HttpUtils.get(url, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (FastJsonUtil.isSuccess(response)) {
                    // The whole reply becomes one CityMain holding the city and its products.
                    cityMain = FastJsonUtil. parseObject(response, CityMain.class);
                    setData();
                } else
                    ToastUtils.showFailDown(activity);
                mSV_sy.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                ToastUtils.showNoNet(activity);
                mSV_sy.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A request that fails without a reply body (no network) lands here.
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

    /**
     * 从实体类获取数据
     */
    private void setData(){
        // Requires cityMain to hold a city. The header image, the product list and the title all come
        // from the last successful reply.
        ILUtils.disPlay(mIV_item, UrlUtil.getImageUrl(cityMain.getCity().getImageLogo()));
        adapterMustGo.replaceAll(cityMain.getProductinfos());
        toolBar.setTitleText(cityMain.getCity().getName());
    }

    /**初始化标题控件
     */
    private void initTitleBar() {
        toolBar = bindView(R.id.baseTitleBarView1);
        toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        // Left-button taps are routed to onClick below.
        toolBar.setBtnLeftOnclickListener(this);
    }

    /**初始化广告条
     */
    private void initBunner() {

        mIV_item = bindView(R.id.IV_item);
        mProgressBar = bindView(R.id.progressBar1);
        mVideoView = bindView(R.id.videoView1);
        mIV_paly = bindView(R.id.iv_paly, true);
    }
    /**
     * 初始化listView控件
     */

    private void initListView() {
       FixListView mLV_mustgo=bindView(R.id.lv_mostgo);
        adapterMustGo = new QuickAdapter<GoMustPro>(getActivity(), R.layout.item_mustgo_city) {
            @Override

            protected void convert(BaseAdapterHelper helper, GoMustPro item) {
                helper.setImageUrl(R.id.iv_item,UrlUtil.getImageUrl(item.getImageLogo()));
                helper.setText(R.id.Tv_proName,item.getProductName());
                helper.setText(R.id.Tv_proDes,item.getProduct_profile());
                // Both prices get a ￥ prefix: the retail price fills the old-price field and the
                // into price fills the current one, so 120 and 99 show as ￥120 and ￥99.
                helper.setText(R.id.tv_oldPri,"￥"+item.getRetailPrice());
                helper.setText(R.id.Tv_nowPri,"￥"+item.getIntoPrice()+"");
            }
        };
        mLV_mustgo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the tapped row in cityMain rather than in the adapter. Positions line up
                // only because setData fills the adapter from this same list.
                GoMustPro goMustPro = cityMain.getProductinfos().get(position);
                Intent intent  = new Intent(getActivity(), DetailsActivity.class);
                Bundle extras = new Bundle();
                // Passes id, root category, name, profile and logo path to DetailsActivity under
                // these keys.
                extras.putInt("productId",goMustPro.getId());
                extras.putInt("product_cate",goMustPro.getRootCate());
                extras.putString("product_name",goMustPro.getProductName());
                extras.putString("content",goMustPro.getProduct_profile());
                extras.putString("imageLogo", goMustPro.getImageLogo());
                intent.putExtras(extras);
                startActivity(intent);
            }
        });
        mLV_mustgo.setAdapter(adapterMustGo);
        mLV_mustgo.setFocusable(false);
        //防止滑动不到顶端
        mScrollView.fullScroll(ScrollView.FOCUS_UP);
    }
    private void initScrollView(){
        mSV_sy = bindView(R.id.SV_sy);
        // fullScroll in initListView is called on this inner ScrollView, not on the wrapper.
        mScrollView = mSV_sy.getRefreshableView();
        mSV_sy.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Repeats the request for the same cityID as the first load.
                getData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_paly:
                // The video address comes with the city: nothing to play before it has loaded.
                if (cityMain != null)
                    doPlay();
            break;
            case R.id.left_btn:
                // Posts an empty PositionCity on the default EventBus; whatever subscribes to that
                // event reacts to the tap.
                EventBus.getDefault().post(new PositionCity());
            break;
        }
    }

    /**
     * 播放视频
     */

    private void doPlay() {
        // Hides the header image and play button so the video view takes their place until
        // completion.
        mIV_item.setVisibility(View.GONE);
        mIV_paly.setVisibility(View.GONE);
        initVideo();
    }

    /**
     * 初始化视频播放器
     */
    private void initVideo() {
        // Each tap builds a new controller. The video address is read from the loaded city, so
        // cityMain must already be set. The progress bar stays visible until onPrepared.
        mMediaCtrl = new MediaController(activity, false);
        mProgressBar.setVisibility(View.VISIBLE);
        mMediaCtrl.setAnchorView(mVideoView);
        mMediaCtrl.setMediaPlayer(mVideoView);
        mVideoView.setMediaController(mMediaCtrl);
        // The city's more3 field is parsed as the video URI.
        mVideoView.setVideoURI(Uri.parse(cityMain.getCity().getMore3()));
        mVideoView.requestFocus();
        mVideoView.start();
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mVideoView != null) {
                    // Rewinds and stops the video, then restores the header image and play button
                    // so another tap can replay it.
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
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(int position, View imageView) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
      // Resumes only if onPause recorded a position: if the video was paused at 12000 ms, playback
      // restarts at 12000 ms and the marker goes back to -1.
      if(playPosition >= 0){
          if(mVideoView != null){
              mVideoView.seekTo(playPosition);
              mVideoView.start();
          }
          // Cleared even when mVideoView is null, so a recorded position is used at most once.
          playPosition = -1;
      }
    }

    @Override
    public void onPause() {
     // Only a playing video records its position and pauses. onResume seeks back to a recorded
     // playPosition and restarts.
     if(mVideoView != null && mVideoView.isPlaying()){
         playPosition = mVideoView.getCurrentPosition();
         mVideoView.pause();
     }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if(mVideoView != null){
            // Stops playback before the base class tears the fragment down.
            mVideoView.stopPlayback();
            mVideoView.destroyDrawingCache();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // contentView comes from the base class and is detached from whatever parent holds it;
        // with no parent, nothing is removed.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if(parent != null){
            parent.removeView(contentView);
        }
        super.onDestroyView();
    }
}
