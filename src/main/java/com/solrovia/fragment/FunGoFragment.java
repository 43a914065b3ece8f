/*
 * Shows one product's detail screen and lets the user act on it. The product id comes from the
 * arguments, and initData uses it to fetch the product, then fills the name, price, id,
 * recommendation text and HTML details. funGo stays null until that response arrives, and the
 * booking click checks for that. For logged-in users, isCollection tracks the server's saved
 * state: it picks the add or remove endpoint in reqCollection and which icon is shown. Network
 * callbacks check isAdded before touching views or resources.
 */
package com.solrovia.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.simple.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrovia.R;
import com.solrovia.activity.DataActivity;
import com.solrovia.activity.LoginActivity;
import com.solrovia.activity.PayActivity;
import com.solrovia.base.BaseFragment;
import com.solrovia.dialog.DialogPop;
import com.solrovia.entity.FunGo;
import com.solrovia.entity.OrderInfo;
import com.solrovia.entity.OrderReceipt;
import com.solrovia.entity.UserInfo;
import com.solrovia.utils.ABPhone;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.MyLogger;
import com.solrovia.utils.SPUtils;
import com.solrovia.widget.ExpandableTextView;
import com.solrovia.widget.FixListView;
import com.solrovia.widget.NoScrollGridView;
import com.solrovia.widget.ViewPagerNoAutoRoll;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product detail screen. The three click targets bound in initWidget are handled in onClick.
 */
public class FunGoFragment extends BaseFragment {

private NoScrollGridView mLV_meun;
    private TextView mTV_name;
    private TextView mTV_num;
    private ExpandableTextView mEX_details;
    private TextView mTXT_recommend;
    private TextView mTV_sale;
    private FixListView mELV_rec;
    private ImageView mIV_rec;
    private WebView mWB_know;
    /**
     * Read from the "productId" argument. Bundle.getInt gives 0 when the key is absent.
     */
    private int productID;
    /**
     * Null until the detail request succeeds and parses. Every setter below dereferences it.
     */
    private FunGo funGo;
    private ViewPagerNoAutoRoll mViewpager;
    private View mRL_menu;
    /**
     * False until a server response says otherwise. It decides whether the next collection tap
     * calls remove or add.
     */
    private boolean isCollection;

    /**
     * The args should carry an int under "productId", because getBundle reads that key.
     */
    public static FunGoFragment newInstance(Bundle args) {
        FunGoFragment fragment = new FunGoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fun_go, container, false);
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
        mWB_know = bindView(R.id.WB_know);
        // These three ids are exactly the cases onClick handles.
        bindView(R.id.RL_yuding, true);
        bindView(R.id.RL_kefu, true);
        bindView(R.id.LL_collection, true);
    }

    @Override
    protected void getBundle() {
        productID = getArguments().getInt("productId");
    }

    @Override
    protected void initData() {
        // The product id is appended to the query string. On success the body is parsed into
        // FunGo, and a null parse result leaves the screen unfilled.
        HttpUtils.get("https://www.tripshop.example/shop_two/app/product/detail/?productId=" + productID, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The response can arrive after the fragment is detached. Then getResources and
                // the views must not be touched.
                if (!isAdded()) return;
                funGo = FastJsonUtil.parseObject(response, FunGo.class);
                if (funGo != null) {
                    setData();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showFailDown(activity);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ToastUtils.showFailDown(activity);
            }
        });
        // Guests never query collection state, so the icon keeps its layout default until a
        // UserInfo event arrives.
        if (isLogin) {
            getIsCollection();
        }
    }

    private void getIsCollection() {
        RequestParams params = new RequestParams();
        params.put("productId", productID);
        params.put("appToken", (String) SPUtils.get(getActivity(), "appToken", ""));
        HttpUtils.get("https://www.tripshop.example/shop_two/app/cus/is-collect", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (!isAdded()) return;
                try {
                    // The state is read from the message text. Only an exact match with that
                    // string means not collected, and any other message sets collected. A missing
                    // "message" key throws JSONException, which is caught, leaving both the flag
                    // and the icon unchanged.
                    if (response.getString("message").equals("尚未收藏")) {
                        isCollection = false;
                        mIV_rec.setImageDrawable(getResources().getDrawable(R.drawable.shoucang_1));
                    } else {
                        isCollection = true;
                        mIV_rec.setImageDrawable(getResources().getDrawable(R.drawable.shoucang_2));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failure is silent, and isCollection keeps its previous value.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * @Title: setData
     * @Description: 为界面设置数据
     * @return void
     */
    private void setData() {
        // Both steps read funGo, so this is only called after the null check in the detail
        // response.
        setGoodsInfo();
        setDetails();
    }

    /**
     * @Title: setDetails
     * @Description: 获取商品详情信息，采用的是WebView加载HTML的方法，动态通过getContent2（）来填充
     * @return void
     */
    private void setDetails() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWB_know.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // A null base URL means relative links in the HTML have no site to resolve against. The
        // content is rendered as plain UTF-8 HTML.
        mWB_know.loadDataWithBaseURL(null, funGo.getContent2(), "text/html", "UTF-8", null);

    }

    /**
     * @Title: setGoodsInfo
     * @Description: 获取商品的一般信息，名称，价格，编号，建议等
     * @return void
     */
    private void setGoodsInfo() {
        mTV_name.setText(funGo.getProductName());
        mTV_sale.setText(getPrice(funGo.getIntoPrice()));
        // Concatenating with "" turns the int into text. Passing the int straight to setText would
        // be treated as a string resource id.
        mTV_num.setText(funGo.getId() + "");
        mTXT_recommend.setText(funGo.getContent1());

    }

    /**
     * @Title: getPrice
     * @Description: 根据返回的price值，判断并显示合理的数据
     * @return String
     */
    private String getPrice(double price) {
        // Any price below 0.01, including 0 and negatives, shows the tuhaosuiyi string instead of
        // a number. For example, 0.0 gives the string resource and 12.5 gives "12.5". Whole prices
        // keep Java's double formatting, so 100 shows as "100.0".
        if (String.valueOf(price).equals("") || String.valueOf(price) == null || 0.01 > price)
            return getActivity().getResources().getString(R.string.tuhaosuiyi);
        return String.valueOf(price);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RL_kefu:
                DialogPop dialogPop = new DialogPop(activity, productID);
                dialogPop.showAtLocation(mTV_name, Gravity.CENTER, 0, 0);
                break;
            case R.id.LL_collection:
                // Collecting requires a login. Guests are sent to LoginActivity instead.
                if (isLogin) {
                    reqCollection();
                } else {
                    showActivity(LoginActivity.class);
                }
                break;
            case R.id.RL_yuding:
                if (isLogin) {
                    // A tap before the detail response has arrived does nothing.
                    if (funGo == null) break;
                    // The checks run in order, so immPay wins over isSale. For example, immPay=1
                    // with isSale=1 places an order directly. immPay=0 with isSale=1 opens the
                    // booking screen. If both are 0, the product's phone number is dialled, or a
                    // warning is shown when it is null or empty.
                    if (funGo.getImmPay() == 1) {
                        getOrder();
                    } else if (funGo.getIsSale() == 1) {
                        goYuding();
                    } else {
                        if (funGo.getTelPhone() == null || funGo.getTelPhone().equals(""))
                            ToastUtils.showWarning(activity, "此商品暂时无法预定");
                        else ABPhone.call(activity, funGo.getTelPhone());
                    }
                } else {
                    showActivity(LoginActivity.class);
                }
                break;
            default:
                break;
        }
    }

    /**
     * @Title: getOrder
     * @Description: 下单
     * @return void
     */
    public void getOrder() {
        // Builds the order from the product id and the profile values stored in SPUtils. Missing
        // values become empty strings. The order is serialized to JSON and sent as "jsondata" with
        // the appToken.
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setDeliveryDate("2099年11月11号");
        orderInfo.setId(funGo.getId());
        orderInfo.setOptions(new ArrayList<>());
        orderInfo.setReceiverEmail((String) SPUtils.get(activity, "email", ""));
        orderInfo.setOrderRemark("");
        // The default of "china" means an unset mobileType fills receiverMobile. Any other stored
        // value puts the same number in foreign_mobile instead.
        if (SPUtils.get(activity, "mobileType", "china").equals("china"))
            orderInfo.setReceiverMobile((String) SPUtils.get(activity, "mobile", ""));
        else
            orderInfo.setForeign_mobile((String) SPUtils.get(activity, "mobile", ""));
        orderInfo.setReceiverName((String) SPUtils.get(activity, "userName", ""));
        String jsonData = JSON.toJSONString(orderInfo);
        RequestParams params = new RequestParams();
        params.put("jsondata", jsonData);
        params.put("appToken", (String) SPUtils.get(activity, "appToken", ""));
        HttpUtils.get("https://www.tripshop.example/shop_two/app/order/confirm", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (!isAdded()) return;
                System.out.println(response.toString());
                // Only a response that FastJsonUtil judges successful opens PayActivity. The
                // parsed receipt is passed as "payInfo" along with the product id and name. Other
                // responses are ignored.
                if (FastJsonUtil.isSuccess(response)) {
                    OrderReceipt orderReceipt = FastJsonUtil.parseObject(response, OrderReceipt.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("productId", funGo.getId());
                    bundle.putString("product_name", funGo.getProductName());
                    bundle.putSerializable("payInfo", orderReceipt);
                    showActivity(PayActivity.class, bundle);
                }
            }
        });
    }

    /**
     * @Description 发起收藏或者取消收藏请求
     */
    private void reqCollection() {
        RequestParams params;
        // The current flag selects the endpoint: true removes the collection and false adds it.
        // The two branches send the same productId and appToken parameters.
        if (isCollection) {
            params = new RequestParams();
            params.put("productId", productID);
            params.put("appToken", (String) SPUtils.get(getActivity(), "appToken", ""));

            HttpUtils.get("https://www.tripshop.example/shop_two//app/cus/remove-collect", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    MyLogger.jLog().e(response.toString());
                    // The new state comes from FastJsonUtil's reading of the response rather than
                    // being flipped locally. setCollection does its own isAdded check, so it is
                    // safe to call here even after detach.
                    isCollection = FastJsonUtil.removeCollection(response);
                    setCollection();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // On failure isCollection is unchanged, so the icon still shows the old state.
                    MyLogger.jLog().e(responseString + throwable.toString());
                }
            });
        } else {
            params = new RequestParams();
            params.put("productId", productID);
            params.put("appToken", (String) SPUtils.get(getActivity(), "appToken", ""));
            HttpUtils.get("https://www.tripshop.example/shop_two/app/cus/add-collect", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    MyLogger.jLog().e(response.toString());
                    // The add endpoint has no failure handler, so a failed add leaves both the
                    // flag and the icon as they were.
                    isCollection = FastJsonUtil.addCollection(response);
                    setCollection();

                }
            });
        }
    }

    /**
     * @Description 设置是否收藏状态显示图标
     */
    private void setCollection() {
        // This is reached from network callbacks that do not check attachment themselves.
        // getResources would throw if the fragment were detached.
        if (!isAdded()) return;
        if (isCollection) {
            mIV_rec.setImageDrawable(getResources().getDrawable(R.drawable.shoucang_2));
        } else {
            mIV_rec.setImageDrawable(getResources().getDrawable(R.drawable.shoucang_1));
        }
    }

    /**
     * @Title: goYuding
     * @Description: 预定跳转
     * @return void
     */
    private void goYuding() {
        // DataActivity receives the same "productId" and "product_name" keys that PayActivity gets
        // in getOrder.
        Intent intent = new Intent(getActivity(), DataActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("productId",funGo.getId());
        bundle.putString("product_name", funGo.getProductName());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private ViewPagerNoAutoRoll.ImageCycleViewListener mAdCycleViewListener = new ViewPagerNoAutoRoll.ImageCycleViewListener() {

        @Override
        public void onImageClick(int position, View imageView) {

        }
    };


    /**
     * Receiving a UserInfo re-reads the stored "isLogin" flag, defaulting to false. If the user is
     * now logged in, collection state is fetched again so the icon matches the account.
     */
    public void onEventMainThread(UserInfo info) {
        MyLogger.jLog().e("接收到了消息");
        isLogin = (boolean) SPUtils.get(getActivity(), "isLogin", false);
        if (isLogin) {
            getIsCollection();
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is cleared and destroyed here, after which it must not be used again.
        super.onDestroy();
        mWB_know.clearView();
        mWB_know.destroy();
    }


}
