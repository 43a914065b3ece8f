/*
 * Drives the home tab, which is a pull-to-refresh scroll view holding a location title bar, an
 * image banner, four category shortcuts and two lists. getData fetches one JSON reply and parses
 * it into homeData, and setData then pushes that data into the banner and both adapters. The list
 * click handlers read the tapped item back from homeData by position. The location client is
 * shared through MyApplication: onCreate configures it with initLocation and starts it, and
 * onStart and onStop start and stop it again.
 */
package com.solrovia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pedant.simple.ToastUtils;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solrovia.FilterActivity;
import com.solrovia.R;
import com.solrovia.activity.DetailsActivity;
import com.solrovia.activity.GoMustActivity;
import com.solrovia.activity.HuoDongActivity;
import com.solrovia.adapter.BaseAdapterHelper;
import com.solrovia.adapter.QuickAdapter;
import com.solrovia.base.BaseFragment;
import com.solrovia.base.MyApplication;
import com.solrovia.dialog.DialogPop;
import com.solrovia.dialog.PositionPop;
import com.solrovia.entity.FunSY;
import com.solrovia.entity.LhAdvertise;
import com.solrovia.entity.LhRecInfo;
import com.solrovia.entity.LhTopic;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.MyLogger;
import com.solrovia.utils.UrlUtil;
import com.solrovia.widget.FixListView;
import com.solrovia.widget.ImageCycleView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class GoMainFragment extends BaseFragment {
    /**
     * adapterHot holds topics and adapterMustGo holds recommended products; both are created empty
     * in initListView and refilled in setData.
     */
    private QuickAdapter<LhTopic> adapterHot;
    private QuickAdapter<LhRecInfo> adapterMustGo;
    /**
     * Banner image URLs; this list is reused, and it is cleared and refilled on each successful
     * load so repeated refreshes don't pile up entries.
     */
    private ArrayList<String> mImageUrl = new ArrayList<String>();
    private View toolbar_sy;
    private TextView mTV_position;
    private PullToRefreshScrollView mSV_sy;
    private ScrollView mScrollView;
    private ImageCycleView mAdView;
    /**
     * Last successfully parsed reply, null until the first success; the adapters get rows only
     * from it, so the list click handlers never run while it is still null.
     */
    private FunSY homeData;
    private LocationClient mLocationClient;
    /**
     * Location mode and coordinate type handed to the client in initLocation.
     */
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private String tempcoor = "gcj02";


    public static GoMainFragment newInstance() {
        GoMainFragment fragment = new GoMainFragment();
        return fragment;
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_go_main, container, false);
    }


    @Override
    protected void initWidget() {
        // initScrollView must run before initListView, because initListView calls fullScroll on
        // the mScrollView that initScrollView sets; swapping them would dereference a null field.
        initTitleBar();
        initBunner();
        initScrollView();
        initQun();
        initListView();
    }

    private void initQun() {
        // These are the ids bound with true, and they are exactly the ids onClick switches on.
        bindView(R.id.ll_quchi, true);
        bindView(R.id.ll_qugou, true);
        bindView(R.id.ll_quwan, true);
        bindView(R.id.ll_quxing, true);
        bindView(R.id.tv_more, true);
    }

    @Override
    public void onClick(View v) {
        // Each category shortcut opens FilterActivity with its own cateId: ll_quwan gives 1,
        // ll_quchi 2, ll_quxing 3 and ll_qugou 4; tv_more opens GoMustActivity with no extras.
        switch (v.getId()) {
            case R.id.ll_quwan:
                Bundle bundle = new Bundle();
                bundle.putInt("cateId",1);
                showActivity(FilterActivity.class,bundle);
                break;
            case R.id.ll_quchi:
                Bundle bundle1 = new Bundle();
                bundle1.putInt("cateId",2);
                showActivity(FilterActivity.class,bundle1);
                break;
            case R.id.ll_quxing:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("cateId",3);
                showActivity(FilterActivity.class,bundle2);
                break;
            case R.id.ll_qugou:
                Bundle bundle3 = new Bundle();
                bundle3.putInt("cateId",4);
                showActivity(FilterActivity.class,bundle3);
                break;
            case R.id.tv_more:
                showActivity(GoMustActivity.class);
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the client held by MyApplication, so the options set below apply to that shared
        // client.
        mLocationClient = ((MyApplication) getActivity().getApplication()).mLocationClient;
        // Options are set before start so the first start already uses them; requestLocation then
        // asks for a fix right away instead of waiting for the first scan interval.
        initLocation();
        mLocationClient.start();
        mLocationClient.requestLocation();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts location updates again when the fragment comes back after onStop.
        mLocationClient.start();
    }

    @Override
    public void onStop() {
        // Stops location updates whenever the fragment stops; onStart starts them again.
        mLocationClient.stop();
        super.onStop();
    }


    /**
     * Shows the loading dialog and fetches the home data; it runs for the first load through
     * initData and again on every pull to refresh.
     */
    private void getData() {
        dialog.show();
        HttpUtils.get("https://www.travelapp.example/api_two/app/hp/getHpAdvertise", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                MyLogger.jLog().i(response);
                // FastJsonUtil.isSuccess judges the reply's own result field, so a reply with HTTP
                // success can still take the failure toast branch.
                boolean isSuccess = FastJsonUtil.isSuccess(response);
                // On a failed result homeData keeps its previous value and the lists keep their rows.
                if (isSuccess) {
                    homeData = FastJsonUtil.parseObject(response, FunSY.class);
                    setData();
                } else
                    ToastUtils.showFailDown(activity);

                // Ends the pull-to-refresh spinner and the dialog for both outcomes of a parsed
                // reply.
                mSV_sy.onRefreshComplete();
                dialog.dismiss();

            }


            @Override
            public void onFinish() {
                // onFinish runs after every outcome of the request, so the spinner is stopped even
                // on a path that does not reach its own onRefreshComplete call.
                mSV_sy.onRefreshComplete();
                super.onFinish();
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // A network failure dismisses the dialog, stops the spinner and shows the
                // no-network toast; homeData and the lists keep what they had.
                dialog.dismiss();
                mSV_sy.onRefreshComplete();
                ToastUtils.showNoNet(activity);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A request that fails without a reply body (no network) lands here.
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

    /**
     * Copies homeData into the banner and both lists; it runs only after homeData was set from a
     * successful response.
     */
    private void setData() {
        //Banner图
        mImageUrl.clear();
        // Each advert's image path is turned into a full URL by UrlUtil before it is handed to the
        // banner.
        for (LhAdvertise image : homeData.getMobile_hp_lunbo()) {
            mImageUrl.add(UrlUtil.getImageUrl(image.getAdvImg()));
        }
        // With no banner entries, setImageResources is skipped and the view keeps whatever images
        // it was given before.
        if (mImageUrl.size() > 0)
            mAdView.setImageResources(mImageUrl, mAdCycleViewListener);
        // Both adapters take the same lists the click handlers read from homeData, so positions line
        // up.
        adapterMustGo.replaceAll(homeData.getHome_product());
        adapterHot.replaceAll(homeData.getTopics());
        dialog.dismiss();
    }

    /**
     * ImageCycleView的图片轮播事件监听器
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        // Banner taps do nothing.
        @Override
        public void onImageClick(int position, View imageView) {
        }
    };


    /**
     * 第一层，头部的定位区
     */
    private void initTitleBar() {
        toolbar_sy = bindView(R.id.toolbar_sy);
        mTV_position = bindView(R.id.TV_position);

        // One local listener serves both title bar buttons: LL_phone shows DialogPop centred over
        // the toolbar, and LL_position drops PositionPop down below it.
        class BarClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.LL_phone:
                        DialogPop dialogPop = new DialogPop(activity,-1);
                        dialogPop.showAtLocation(toolbar_sy, Gravity.CENTER, 0, 0);
                        break;
                    case R.id.LL_position:
                        PositionPop pop = new PositionPop(GoMainFragment.this.getActivity());
                        pop.showAsDropDown(toolbar_sy);
                        break;

                }
            }
        }

        BarClickListener barClickListener = new BarClickListener();
        bindView(R.id.LL_position).setOnClickListener(barClickListener);
        bindView(R.id.LL_phone).setOnClickListener(barClickListener);
    }

    /**
     * 第二层，滚动的背景层
     */
    private void initBunner() {
        mAdView = bindView(R.id.ad_view);
    }

    /**
     * 第三层，热门和必走的文本列表
     */
    private void initListView() {
        // The lists are FixListView widgets placed inside the scroll view; both adapters start
        // with no data and get their rows only from setData.
        FixListView mLV_hot = bindView(R.id.lv_hot);
        FixListView mLV_mustgo = bindView(R.id.lv_mostgo);
        // Must-go rows show the image, keyword, title, website and the entry price prefixed with
        // ￥, so an IntoPrice of 120 shows as ￥120.
        adapterMustGo = new QuickAdapter<LhRecInfo>(getActivity(), R.layout.item_mustgo) {
            @Override
            protected void convert(BaseAdapterHelper helper, LhRecInfo item) {
                helper.setImageUrl(R.id.iv_item, UrlUtil.getImageUrl(item.getRecImg()));
                helper.setText(R.id.tv_recKeyword, item.getRecKeyword());
                helper.setText(R.id.tv_recTitle, item.getRecTitle());
                helper.setText(R.id.tv_recWebsite, item.getRecWebsite());
                helper.setText(R.id.tv_price, "￥" + item.getIntoPrice());
            }
        };
        mLV_mustgo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds the detail extras from the tapped item: RecRefinfoId goes in as
                // productId and product_cate is fixed at 1, followed by the title, the keyword and
                // the raw image path, which is not turned into a full URL here.
                LhRecInfo lhRecInfo = homeData.getHome_product().get(position);
                Intent intent = new Intent(getActivity(), DetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("productId", lhRecInfo.getRecRefinfoId());
                bundle.putInt("product_cate", 1);
                bundle.putString("product_name", lhRecInfo.getRecTitle());
                bundle.putString("content", lhRecInfo.getRecKeyword());
                bundle.putString("imageLogo", lhRecInfo.getRecImg());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Hot rows show only the topic's logo image, with no text.
        adapterHot = new QuickAdapter<LhTopic>(getActivity(), R.layout.item_hot) {
            @Override
            protected void convert(BaseAdapterHelper helper, LhTopic item) {
                helper.setImageUrl(R.id.iv_item, UrlUtil.getImageUrl(item.getImagesLogo()));
            }
        };
        mLV_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped hot topic opens HuoDongActivity with only the topic id, passed under
                // the key productId.
                LhTopic lhTopic = homeData.getTopics().get(position);
                Intent intent = new Intent(getActivity(), HuoDongActivity.class);
                intent.putExtra("productId", lhTopic.getId());
                startActivity(intent);
            }
        });
        mLV_mustgo.setAdapter(adapterMustGo);
        mLV_hot.setAdapter(adapterHot);
        // Makes both lists unfocusable and scrolls the inner ScrollView to its top, so the page is
        // shown from the title bar downward.
        mLV_hot.setFocusable(false);
        mLV_mustgo.setFocusable(false);
        mScrollView.fullScroll(ScrollView.FOCUS_UP);
    }




    /**
     * 第四层、也就是最上层，滑动ScrollView区域
     */
    private void initScrollView() {
        // mScrollView is the ScrollView wrapped by the pull-to-refresh view; pulling runs getData,
        // which shows the loading dialog again.
        mSV_sy = bindView(R.id.SV_sy);
        mScrollView = mSV_sy.getRefreshableView();
        mSV_sy.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }
        });
    }


    @Override
    public void onDestroyView() {
        // Android refuses to add a view that still has a parent to another ViewGroup, so
        // contentView is detached from its old container before the fragment's view is torn down.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        super.onDestroyView();
    }

    @Override
    protected void initData() {
        getData();
    }

    /**
     * Configures the shared client for high-accuracy fixes in gcj02 coordinates, scanning every
     * 1000 ms, with address data, GPS and location notify turned on; onCreate calls it before
     * start.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);
        option.setCoorType(tempcoor);
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(true);
        mLocationClient.setLocOption(option);
    }


}
