/*
 * Shows one product's detail page: it reads a product id from the fragment arguments, fetches the
 * product from the server, parses the reply into funEat and fills the banner, name, price,
 * recommended images, description and menu images from it. When the user is logged in, a separate
 * request fetches whether the product is already favorited, and the shared isCollection flag sets
 * the favorite icon. Clicks on booking, customer service and favorite go through onClick. Booking
 * either confirms an order and opens payment, opens a booking-data screen, dials a phone number or
 * shows a warning. Favorite sends an add or remove request chosen by isCollection.
 */
package com.solrovia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.simple.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrovia.R;
import com.solrovia.activity.DataActivity;
import com.solrovia.activity.ImagePagerActivity;
import com.solrovia.activity.LoginActivity;
import com.solrovia.activity.PayActivity;
import com.solrovia.adapter.BaseAdapterHelper;
import com.solrovia.adapter.ImageAdapter;
import com.solrovia.adapter.QuickAdapter;
import com.solrovia.base.BaseFragment;
import com.solrovia.dialog.DialogPop;
import com.solrovia.entity.FunEat;
import com.solrovia.entity.FunEatRefImages;
import com.solrovia.entity.OrderInfo;
import com.solrovia.entity.OrderReceipt;
import com.solrovia.entity.UserInfo;
import com.solrovia.utils.ABPhone;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.MyLogger;
import com.solrovia.utils.SPUtils;
import com.solrovia.utils.StringUtils;
import com.solrovia.utils.UrlUtil;
import com.solrovia.widget.ExpandableTextView;
import com.solrovia.widget.FixListView;
import com.solrovia.widget.NoScrollGridView;
import com.solrovia.widget.ViewPagerNoAutoRoll;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most content methods read funEat, which stays null until the detail request succeeds; the
 * booking click checks for null before using it.
 */
public class FunEatFragment extends BaseFragment {
    private ViewPagerNoAutoRoll mViewpager;
    private NoScrollGridView mLV_meun;
    private TextView mTV_name;
    private TextView mTV_num;
    private TextView mTV_sale;
    private FixListView mELV_rec;
    private ExpandableTextView mEX_details;
    private View mRL_menu;

    private FunEat funEat;
    private TextView mTXT_recommend;
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fun_eat, container, false);
    }

    @Override
    protected void initWidget() {
        mViewpager = bindView(R.id.viewPagerNoAutoRoll);
        mTV_name = bindView(R.id.TV_name);
        mTV_num = bindView(R.id.TV_num);
        mTXT_recommend = bindView(R.id.txt_recommend);
        mTV_sale = bindView(R.id.TV_sale);
        mELV_rec = bindView(R.id.ELV_rec);
        mIV_rec = bindView(R.id.IV_rec);
        mEX_details = bindView(R.id.expand_text_view);
        mRL_menu = bindView(R.id.RL_menu);
        mLV_meun = bindView(R.id.LV_meun);

        // These three views are the ones whose ids onClick handles, so they are bound with the
        // extra flag and are not kept in fields.
        bindView(R.id.RL_yuding,true);
        bindView(R.id.RL_kefu,true);
        bindView(R.id.LL_collection,true);

    }

    @Override
    protected void getBundle() {
        // Requires arguments set through newInstance; if no bundle was set, getArguments returns
        // null, and a missing key makes getInt return 0.
        productID = getArguments().getInt("productId");
    }

    @Override
    protected void initData() {
        // The product id is appended to the query string; parsing and every screen update wait for
        // this asynchronous reply.
        HttpUtils.get("https://api.travel-app.example/qzy_two/app/product/detail/?productId="+productID, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                MyLogger.jLog().i(response.toString());
                // Only a non-null parse result triggers setData, so a reply that cannot be parsed
                // leaves the layout as inflated.
                funEat = FastJsonUtil.parseObject(response, FunEat.class);

                if (funEat != null) {
                    setData();

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                ToastUtils.showFailDown(activity);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ToastUtils.showFailDown(activity);
            }
        });
        // The favorite-status query needs only productID, so it runs at the same time as the
        // detail request and does not wait for it.
        if(isLogin){
            getIsCollection();
        }
    }
    /**
     * 是否已收藏
     */
    private boolean isCollection;
    private void getIsCollection() {
        RequestParams params = new RequestParams();
        params.put("productId", productID);
        params.put("appToken", (String)SPUtils.get(getActivity(),"appToken",""));
        HttpUtils.get("https://api.travel-app.example/qzy_two/app/cus/is-collect", params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The reply can arrive after the fragment is detached, and getResources throws
                // when the fragment is not attached, so the update is skipped then.
                if (!isAdded()) return;
                try {
                    // Only the exact not-yet-favorited message counts as false; any other message
                    // counts as favorited. If the "message" key is missing, JSONException is
                    // caught and the flag and icon stay unchanged.
                    if(response.getString("message").equals("尚未收藏")){
                        isCollection = false;
                        mIV_rec.setImageDrawable(getResources().getDrawable(R.drawable.shoucang_1));

                    }else{
                        isCollection = true;
                        mIV_rec.setImageDrawable(getResources().getDrawable(R.drawable.shoucang_2));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    /**
     * Each section reads from the already parsed funEat; none of them depends on another having
     * run.
     */
    private void setData() {
        setBunner();
        setGoodsInfo();
        setRefImg();
        setDetails();
        setMenu();
    }
    private void setRefImg() {
        // A null or empty image list skips the adapter entirely, so the list keeps its layout
        // visibility.
        if(funEat.getRecImages()!=null){
            if(funEat.getRecImages().size()>0){
                mELV_rec.setVisibility(View.VISIBLE);
                QuickAdapter<FunEatRefImages> quickAdapter = new QuickAdapter<FunEatRefImages>(
                        activity, R.layout.item_ex_group, funEat.getRecImages()) {
                    @Override
                    protected void convert(BaseAdapterHelper helper,
                                           FunEatRefImages item) {
                        //name与desc全为空时隐藏自己
                        if(TextUtils.isEmpty(item.getName()) && TextUtils.isEmpty(item.getDesc())){
                            helper.getView(R.id.LL_ref).setVisibility(View.GONE);
                        }else{
                            if (!TextUtils.isEmpty(item.getName())) {
                                helper.setText(R.id.Tv_ref_name, item.getName());
                            }
                            if (!TextUtils.isEmpty(item.getDesc())) {
                                helper.setText(R.id.Tv_ref_pro, item.getDesc());
                            }
                        }

                        // The image is loaded for every row, even when the name and description
                        // block is hidden.
                        helper.setImageUrl(R.id.iv_item, UrlUtil.getImageUrl(item.getImage()));
                    }
                };
                mELV_rec.setAdapter(quickAdapter);
            }
        }

    }

    /**
     * Kept as a field so the click listener below reads the list assigned here when a cell is
     * tapped.
     */
    private List<String> menuImages;
    /**
     * 菜单
     */
    private void setMenu() {
        menuImages = funEat.getMenuImages();
        // A null list returns before the listener is attached; an empty list still gets the
        // listener but leaves the menu section at its layout visibility.
        if (menuImages == null)return;
        if(menuImages.size()>0){
            mRL_menu.setVisibility(View.VISIBLE);
            ImageAdapter imageAdapter = new ImageAdapter(getActivity(), menuImages);
            mLV_meun.setAdapter(imageAdapter);
        }
        mLV_meun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("image_index", position);
                // The cast holds only when getMenuImages returns an ArrayList, which
                // putStringArrayList requires; otherwise a ClassCastException is thrown on tap.
                bundle.putStringArrayList("image_urls", (ArrayList<String>) menuImages);
                showActivity(ImagePagerActivity.class, bundle);
            }
        });
    }

    /**
     * 详情介绍
     */
    private void setDetails() {
        mEX_details.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {

            @Override
            public void onExpandStateChanged(TextView textView, boolean isExpanded) {

            }

        });
        // The collapsible description shows content2, while content1 goes to the recommendation
        // text in setGoodsDetail.
        mEX_details.setText(funEat.getContent2());
    }

    /**
     * 商品价格详情
     */
    private void setGoodsInfo() {
        mTV_name.setText(funEat.getProductName());
        mTV_sale.setText(getPrice(funEat.getRetailPrice()));
        // Concatenating with an empty string turns the numeric id into text.
        mTV_num.setText(funEat.getId() + "");
        setGoodsDetail();
        // This call runs last, so the sale view ends up showing retail price minus intoPrice as
        // formatted by getTwodec; for example, 128.0 and 100.0 pass 28.0.
        mTV_sale.setText(StringUtils.getTwodec(funEat.getRetailPrice()-funEat.getIntoPrice()));
    }

    private String getPrice(double price) {
        return (!(String.valueOf(price).equals("")) && (String.valueOf(price)) != null) ? String.valueOf(price)
                : getActivity().getResources().getString(R.string.tuhaosuiyi);
    }

    private void setGoodsDetail() {
        mTXT_recommend.setText(funEat.getContent1());
    }

    /**
     * Banner
     */
    private void setBunner() {
        // The banner prefers the product's image list. It falls back to a one-item list holding
        // the logo, and if both are absent it never calls setImageResources.
        ArrayList<String> imgs = new ArrayList<String>();
        if(funEat.getImages()!=null && funEat.getImages().size()>0){
            imgs.addAll(funEat.getImages());
            //bunner
            mViewpager.setImageResources(imgs, mAdCycleViewListener);
        }
        else if(funEat.getImageLogo()!=null){
            imgs.add(funEat.getImageLogo());
            //bunner
            mViewpager.setImageResources(imgs, mAdCycleViewListener);
        }
    }
    private ViewPagerNoAutoRoll.ImageCycleViewListener mAdCycleViewListener = new ViewPagerNoAutoRoll.ImageCycleViewListener(){
        @Override
        public void onImageClick(int position, View imageView) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RL_kefu:
                // The popup receives the product id and is shown centered in the window that
                // mTV_name belongs to.
                DialogPop dialogPop = new DialogPop(activity, productID);
                dialogPop.showAtLocation(mTV_name, Gravity.CENTER,0,0);
                break;
            case R.id.RL_yuding:
                // The login check comes before the funEat null check, so a logged-out user is
                // always sent to login, even before the detail request has loaded.
                if(!isLogin){
                    showActivity(LoginActivity.class);
                    return;
                }
                if(funEat == null) break;
                // The flags are checked in order. With immPay 1 the order is confirmed at once;
                // otherwise isSale 1 opens the booking-data screen; otherwise a non-empty phone
                // number is dialed, and with no number only a warning is shown.
                if(funEat.getImmPay()==1){
                    getOrder();
                }else{
                    if(funEat.getIsSale()==1){
                       goYuding();
                    }else{
                       if(funEat.getTelPhone()!=null&&!funEat.getTelPhone().equals("")){
                           ABPhone.call(activity,funEat.getTelPhone());
                       }else {
                           ToastUtils.showWarning(activity,"此商品暂时无法预定");
                       }
                    }
                }
                break;
            case R.id.LL_collection:
                if(!isLogin){
                    showActivity(LoginActivity.class);
                    return;
                }
                reqCollection();
                break;
        }
    }
    /**
     * Builds the order from values stored in preferences, each defaulting to an empty string, plus
     * a fixed delivery date and an empty options list, then sends it for confirmation.
     */
    public void getOrder(){
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setDeliveryDate("2099年11月11号");//配送时间
        orderInfo.setId(funEat.getId());//商品id
        orderInfo.setOptions(new ArrayList<>());
        orderInfo.setReceiverEmail((String)SPUtils.get(activity,"email",""));//收件人E-mail
        orderInfo.setOrderRemark("");//备注
        // An unset mobileType defaults to "china", so the number goes into receiverMobile; any
        // other stored type puts it into the foreign mobile field.
        if(SPUtils.get(activity, "mobileType", "china").equals("china")){
            orderInfo.setReceiverMobile((String)SPUtils.get(activity,"mobile",""));//国内手机号
        }else{
            orderInfo.setForeign_mobile((String)SPUtils.get(activity,"mobile",""));//手机号
        }
        orderInfo.setReceiverName((String)SPUtils.get(activity,"userName",""));//收件人姓名
        // The whole order travels as one JSON string in the "jsondata" parameter, next to the
        // stored token.
        String jsonData = JSON.toJSONString(orderInfo);
        RequestParams params = new RequestParams();
        params.put("jsondata", jsonData);
        params.put("appToken", (String)SPUtils.get(activity,"appToken",""));
        HttpUtils.get("https://api.travel-app.example/qzy_two/app/order/confirm", params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (!isAdded()) return;
                System.out.println(response.toString());
                // Only a reply the helper reports as successful opens payment, with the product
                // id, name and parsed receipt; any other reply leaves the screen unchanged.
                if(FastJsonUtil.isSuccess(response)){
                    OrderReceipt payinfo =   FastJsonUtil.parseObject(response, OrderReceipt.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("productId", funEat.getId());
                    bundle.putString("product_name", funEat.getProductName());
                    bundle.putSerializable("payInfo", payinfo);
                    showActivity(PayActivity.class, bundle);
                }
            }

        });


    }
    /**
     * Favorite icon, bound in initWidget and switched between the two favorite drawables.
     */
    private ImageView mIV_rec;
    /**
     * 收藏
     */
    private void reqCollection() {
        // The current flag picks the endpoint. The new flag comes from the reply through the
        // FastJsonUtil helper for that endpoint, and then setCollection redraws the icon.
        if(isCollection){
            RequestParams params = new RequestParams();
            params.put("productId", productID);
            params.put("appToken", (String)SPUtils.get(getActivity(),"appToken",""));
            HttpUtils.get("https://api.travel-app.example/qzy_two//app/cus/remove-collect", params, new JsonHttpResponseHandler(){

                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    MyLogger.jLog().e(response.toString());
                    isCollection =  FastJsonUtil.removeCollection(response);
                    setCollection();
                }
                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {
                    MyLogger.jLog().e(responseString + throwable.toString());
                }

            });
        }else{
            RequestParams params = new RequestParams();
            params.put("productId", productID);
            params.put("appToken", (String)SPUtils.get(getActivity(),"appToken",""));
            HttpUtils.get("https://api.travel-app.example/qzy_two/app/cus/add-collect", params, new JsonHttpResponseHandler(){

                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    MyLogger.jLog().e(response.toString());
                    isCollection =  FastJsonUtil.addCollection(response);
                    setCollection();
                }

            });
        }
    }
    private void setCollection() {
        // The reply may land after the fragment is detached, when getResources would throw.
        if (!isAdded()) return;
        if(isCollection){
            mIV_rec.setImageDrawable(getResources().getDrawable(R.drawable.shoucang_2));
        }else{
            mIV_rec.setImageDrawable(getResources().getDrawable(R.drawable.shoucang_1));
        }
    }


    /**
     * The booking-data screen receives the same product id and name keys that the payment screen
     * receives.
     */
    private void goYuding() {
        Intent intent = new Intent(getActivity(),DataActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("productId", funEat.getId());
        bundle.putString("product_name", funEat.getProductName());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The bundle passed in must carry an int under "productId", which getBundle reads.
     */
    public static FunEatFragment newInstance(Bundle bundle) {
        FunEatFragment f = new FunEatFragment();
        f.setArguments(bundle);
        return f;
    }


    /**
     * Holds the id from the arguments; it is 0 when the key is absent, and that 0 would still be
     * sent in every request.
     */
    private int productID;

    /**
     * On a UserInfo event, reads the login flag again from preferences and, if now logged in,
     * fetches the favorite status so the icon matches the new account.
     */
    public void onEventMainThread(UserInfo info){
        MyLogger.jLog().e("接收到了消息");
        isLogin = (Boolean)SPUtils.get(getActivity(),"isLogin",false);
        if(isLogin){
            getIsCollection();
        }
    }

}
