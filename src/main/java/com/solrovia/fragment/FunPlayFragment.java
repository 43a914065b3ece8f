/*
 * Shows one leisure product's detail page: it fetches the product by the `productId` argument,
 * parses it into a `FunPlay` and fills the banner, icons, price, text, notice page and
 * related-products list from it. `funPlay` stays null until the detail request succeeds, and every
 * click handler that reads it depends on that fetch having finished. When the user is logged in, a
 * second request loads the favourite state into `isCollection`, and the collection button flips it
 * through add or remove requests. The booking button picks one of four paths from the product's
 * flags. A static `AudioPop` is shared with the static back-key hook, so the audio window can be
 * closed from outside any instance.
 */
package com.solrovia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.simple.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrovia.R;
import com.solrovia.activity.DataActivity;
import com.solrovia.activity.DetailsActivity;
import com.solrovia.activity.LoginActivity;
import com.solrovia.activity.MapActivity;
import com.solrovia.activity.PayActivity;
import com.solrovia.activity.VideoActivity;
import com.solrovia.adapter.BaseAdapterHelper;
import com.solrovia.adapter.QuickAdapter;
import com.solrovia.base.BaseFragment;
import com.solrovia.dialog.AudioPop;
import com.solrovia.dialog.DialogPop;
import com.solrovia.entity.FunPlay;
import com.solrovia.entity.OrderInfo;
import com.solrovia.entity.OrderReceipt;
import com.solrovia.entity.RecPro;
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
import com.solrovia.widget.ViewPagerNoAutoRoll;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 玩乐
 */
public class FunPlayFragment extends BaseFragment {
	private ViewPagerNoAutoRoll mViewpager;
	private TextView mTV_name;
	private TextView mTV_num;
	private TextView mTV_des;
	private TextView mTV_sale;
	private TextView mTV_price;
	private TextView mTXT_recommend;
	private WebView mWB_know;
	private ExpandableTextView mEX_details;
	private View mRL_like;
	private View mRL_media;
	private FixListView mLV_like;
	/**
	 * Null until the detail request parses successfully; `setData` and the map and booking clicks
	 * rely on it being set.
	 */
	private FunPlay funPlay;
	private ImageView mIV_rec;
	private int productID;// 商品ID
	/**
	 * Mirrors the server's favourite state; it chooses whether the collection button calls remove
	 * or add, and which star drawable is shown.
	 */
	private boolean isCollection;// 是否收藏
	private ImageView iV_play01,iV_play02,iV_play03,iV_play04;
	private View LL_icons;

	// 窗口
	private static AudioPop pop;

	/**
	 * Factory used so the product id travels in the arguments Bundle, which `getBundle` reads back
	 * under the key `productId`.
	 */
	public static FunPlayFragment newInstance(Bundle bundle) {
		FunPlayFragment myFragment = new FunPlayFragment();
		myFragment.setArguments(bundle);
		return myFragment;
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_fun_play, container, false);
	}

	/**图片轮播监听*/
	private ViewPagerNoAutoRoll.ImageCycleViewListener mAdCycleViewListener = new ViewPagerNoAutoRoll.ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {
		}
	};

	/**
	 * Views bound with `true` are the clickable ones routed to `onClick`; the others are only
	 * filled with data later.
	 */
	@Override
	protected void initWidget() {
		mViewpager = bindView(R.id.viewPagerNoAutoRoll);
		mTV_name = bindView(R.id.TV_name);
		mTV_num = bindView(R.id.TV_num);
		mTV_des = bindView(R.id.TV_des);
		mTV_sale = bindView(R.id.TV_sale);
		mTV_price = bindView(R.id.TV_price);
		mTXT_recommend = bindView(R.id.txt_recommend);
		mWB_know = bindView(R.id.WB_know);
		mEX_details = bindView(R.id.expand_text_view);
		mRL_like = bindView(R.id.RL_like);
		mLV_like = bindView(R.id.LV_like);
		mIV_rec = bindView(R.id.IV_rec);
		iV_play01=bindView(R.id.IV_play01);
		iV_play02=bindView(R.id.IV_play02);
		iV_play03=bindView(R.id.IV_play03);
		iV_play04=bindView(R.id.IV_play04);
		LL_icons=bindView(R.id.LL_icons);
		bindView(R.id.tv_audio, true);
		mRL_media = bindView(R.id.RL_media);
		bindView(R.id.tv_map, true);
		bindView(R.id.tv_video, true);
		bindView(R.id.RL_yuding, true);
		bindView(R.id.RL_kefu, true);
		bindView(R.id.LL_collection, true);
	}

	@Override
	protected void getBundle() {
		// A missing `productId` key yields the `Bundle` default of 0, which is then sent as the
		// product id.
		productID = getArguments().getInt("productId");
	}

	@Override
	protected void initData() {
		// The detail request and the favourite-state request below run independently, so their
		// responses may arrive in either order.
		HttpUtils.get("https://www.trip-app.example/api_two/app/product/detail/?productId=" + productID,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						funPlay = FastJsonUtil.parseObject(response, FunPlay.class);
						// A response that fails to parse leaves the page empty, because `setData`
						// is skipped.
						if (funPlay != null) {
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
		// `isLogin` comes from the base fragment; logged-out users get no favourite lookup until
		// `onEventMainThread` reruns it.
		if (isLogin) {
			getIsCollection();
		}
	}

	//是否收藏
	private void getIsCollection() {
		RequestParams params = new RequestParams();
		params.put("productId", productID);
		params.put("appToken", (String) SPUtils.get(getActivity(), "appToken", ""));
		HttpUtils.get("https://www.trip-app.example/api_two/app/cus/is-collect", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// The response can arrive after the fragment is detached, and `getResources()`
				// would then throw, so it stops here.
				if (!isAdded()) return;
				try {
					// Only this exact message means "not collected"; any other message, including
					// an error text, is treated as collected.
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

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

			}
		});
	}

	//设置数据
	private void setData() {
		// Runs once after a successful detail parse. Each step reads only `funPlay`, so the order
		// only affects which views fill first.
		setBunner();
		setIcons();
		setGoodsInfo();
		setDetails();
		setKnow();
		setLike();

	}

	//设置图标
	private void setIcons() {
		// A null list hides the whole icon row. An empty list keeps the row visible with no icons
		// set.
		if(funPlay.getProductIcons()==null){
			LL_icons.setVisibility(View.GONE);
		}else{
			List<String> productIcons = funPlay.getProductIcons();
			// Only the first four keys map to the four slots. For example, with six keys, indexes
			// 4 and 5 fall to `default` and are dropped.
			for(int i=0;i<productIcons.size();i++){
				switch (i) {
				case 0:
					setIcon(productIcons.get(i),iV_play01);
					break;
				case 1:
					setIcon(productIcons.get(i),iV_play02);
					break;
				case 2:
					setIcon(productIcons.get(i),iV_play03);
					break;
				case 3:
					setIcon(productIcons.get(i),iV_play04);
					break;

				default:
					break;
				}
			}
		}
	}
	
	// 按图标标识设置对应图片
	private void setIcon(String item,ImageView img){
		// A key not listed here leaves the image view unchanged.
		switch (item) {
		case "real_time_confirm":
			img.setImageResource(R.drawable.ic_play_real_time_confirm);
			break;
		case "one_set":
			img.setImageResource(R.drawable.ic_play_one_set);
			break;
		case "district_specify":
			img.setImageResource(R.drawable.ic_play_district_specify);
			break;
		case "top_chateau":
			img.setImageResource(R.drawable.ic_play_top_chateau);
			break;
		case "subscribe":
			img.setImageResource(R.drawable.ic_play_subscribe);
			break;
		case "real_time_for_pay":
			img.setImageResource(R.drawable.ic_play_real_time_for_pay);
			break;
		case "electronic_ticket":
			img.setImageResource(R.drawable.ic_play_electronic_ticket);
			break;
		case "child_free":
			img.setImageResource(R.drawable.ic_play_child_free);
			break;
		case "golf_certificate":
			img.setImageResource(R.drawable.ic_play_golf_certificate);
			break;
		case "golf_hot_park":
			img.setImageResource(R.drawable.ic_play_golf_hot_park);
			break;
		case "wine_dinner":
			img.setImageResource(R.drawable.ic_play_wine_dinner);
			break;
		}
	}

	//是否收藏展示
	private void setCollection() {
		// Called from network callbacks, so the same detach guard as `getIsCollection` protects
		// the `getResources()` call.
		if (!isAdded()) return;
		if (isCollection) {
			MyLogger.jLog().e("setCollection+isCollection");
			mIV_rec.setImageDrawable(getResources().getDrawable(R.drawable.shoucang_2));
		} else {
			MyLogger.jLog().e("setCollection");
			mIV_rec.setImageDrawable(getResources().getDrawable(R.drawable.shoucang_1));
		}
	}

	private void setLike() {
		final List<RecPro> products = funPlay.getRefProducts();
		// With no related products, `mRL_like` keeps its layout visibility and no adapter is
		// attached.
		if (products != null && products.size() > 0) {
			mRL_like.setVisibility(View.VISIBLE);
			QuickAdapter<RecPro> adapter = new QuickAdapter<RecPro>(getActivity(), R.layout.item_cainixihuan, products) {

				@Override
				protected void convert(BaseAdapterHelper helper, RecPro item) {
					helper.setText(R.id.tv_like, item.getProductName());
					helper.setImageUrl(R.id.iv_like, UrlUtil.getImageUrl(item.getImageLogo()));
				}
			};

			mLV_like.setAdapter(adapter);
			mLV_like.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// `position` indexes the same `products` list the adapter was built from, so
					// the clicked row and the opened product match.
					RecPro recPro = products.get(position);
					Intent intent = new Intent(activity, DetailsActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle mBundle = new Bundle();
					mBundle.putInt("productId", recPro.getId());
					// `product_cate` is always 1 here, whatever kind of product was clicked.
					mBundle.putInt("product_cate", 1);
					mBundle.putString("product_name", recPro.getProductName());
					mBundle.putString("content", recPro.getProductProfile());
					mBundle.putString("imageLogo", recPro.getImageLogo());
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			});
		}
	}

	private void setDetails() {
		mEX_details.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {

			@Override
			public void onExpandStateChanged(TextView textView, boolean isExpanded) {

			}
		});
		mEX_details.setText(funPlay.getContent2());
	}

	private void setKnow() {
		// With a null base URL, the HTML loads without an origin to resolve relative links or
		// images against.
		mWB_know.loadDataWithBaseURL(null, funPlay.getContent3(), "text/html", "UTF-8", null);
	}

	private void setGoodsInfo() {
		mTV_name.setText(funPlay.getProductName());// 商品名
		mTV_des.setText(funPlay.getProductProfile());// 描述
		mTV_price.setText("￥" + funPlay.getRetailPrice());// 零售价
		mTXT_recommend.setText(funPlay.getContent1());// 推荐
		mTV_num.setText(funPlay.getId() + "");// 编号
		// The discount is the retail price minus the `intoPrice`, formatted by `getTwodec`. For
		// example, retail 120.5 and into 100 pass 20.5.
		mTV_sale.setText(StringUtils.getTwodec(funPlay.getRetailPrice() - funPlay.getIntoPrice())); // 优惠
		// The media row is shown only when both the audio and the video URL are non-empty. With
		// just one, the row keeps its layout state.
		if (!TextUtils.isEmpty(funPlay.getMp3Url()) && !TextUtils.isEmpty(funPlay.getMp4Url())) {
			mRL_media.setVisibility(View.VISIBLE);
		}
	}

	// 设置顶部轮播图
	private void setBunner() {

		ArrayList<String> images = new ArrayList<String>();
		// The gallery images are preferred. Otherwise the single logo is shown, and with neither
		// the pager is not given any images.
		if (funPlay.getImages() != null && funPlay.getImages().size() > 0) {
			images.addAll(funPlay.getImages());
			mViewpager.setImageResources(images, mAdCycleViewListener);
		} else if (funPlay.getImageLogo() != null) {
			images.add(funPlay.getImageLogo());
			mViewpager.setImageResources(images, mAdCycleViewListener);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_audio:
			// The audio button toggles: the first tap opens the window, the next destroys it and
			// clears the shared static reference.
			if (pop == null) {
				pop = new AudioPop(getActivity(), funPlay.getMp3Url());
			} else {
				pop.destroy();
				pop = null;
			}
			break;
		case R.id.tv_map:
			if (funPlay == null) break;
			Intent intentMap = new Intent(getActivity(), MapActivity.class);
			intentMap.putExtra("url", funPlay.getAddress());
			startActivity(intentMap);
			break;
		case R.id.tv_video:
			Intent intent = new Intent(getActivity(), VideoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", funPlay.getMp4Url());
			bundle.putString("product_name", funPlay.getProductName());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.RL_kefu:
			DialogPop dialogPop = new DialogPop(activity, productID);
			dialogPop.showAtLocation(mTV_name, Gravity.CENTER, 0, 0);
			break;
		case R.id.LL_collection:
			if (isLogin) {
				reqCollection();
			} else {
				showActivity(LoginActivity.class);
			}
			break;
		case R.id.RL_yuding:
			// Logged-out users are sent to login first. When logged in, the product flags are
			// checked in order. For example, `immPay` 0 and `isSale` 1 opens the booking form, and
			// both 0 with a phone number places a call.
			if (isLogin) {
				if (funPlay != null) {
					if (funPlay.getImmPay() == 1) {
						getOrder();
					} else if (funPlay.getIsSale() == 1) {
						goYuding();
					} else if (funPlay.getTelPhone() != null && !funPlay.getTelPhone().equals("")) {
						ABPhone.call(activity, funPlay.getTelPhone());
					} else {
						ToastUtils.showWarning(activity, "此商品暂时无法预定");
					}

				}
			} else {
				showActivity(LoginActivity.class);
			}

			break;
		}
	}

	// 收藏
	private void reqCollection() {
		// The branch follows the locally cached state, so the displayed star decides whether a tap
		// adds or removes the favourite.
		if (isCollection) {
			RequestParams params = new RequestParams();
			params.put("productId", productID);
			params.put("appToken", (String) SPUtils.get(getActivity(), "appToken", ""));
			HttpUtils.get("https://www.trip-app.example/api_two//app/cus/remove-collect", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					MyLogger.jLog().e(response.toString());
					// The new state comes from parsing the server reply rather than simply being
					// flipped, so the star follows what the server reports.
					isCollection = FastJsonUtil.removeCollection(response);
					setCollection();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					MyLogger.jLog().e(responseString + throwable.toString());
				}
			});
		} else {
			RequestParams params = new RequestParams();
			params.put("productId", productID);
			params.put("appToken", (String) SPUtils.get(getActivity(), "appToken", ""));
			HttpUtils.get("https://www.trip-app.example/api_two/app/cus/add-collect", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					MyLogger.jLog().e(response.toString());
					isCollection = FastJsonUtil.addCollection(response);
					setCollection();
				}
			});
		}

	}

	/**
	 * Opens the booking form, passing the same product id and name used elsewhere on this page.
	 */
	private void goYuding() {
		Intent intent = new Intent(getActivity(), DataActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("productId", funPlay.getId());
		bundle.putString("product_name", funPlay.getProductName());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	
	/**
	 * Immediate-pay path: builds an order for this product with no options, filling contact fields
	 * from stored preferences. It confirms the order with the server and, on success, moves to
	 * payment.
	 */
	public void getOrder() {
		OrderInfo info = new OrderInfo();
		// A fixed date literal is sent as the delivery date for this direct order.
		info.setDeliveryDate("2099年11月11号");
		info.setId(funPlay.getId());
		info.setOptions(new ArrayList<>());
		info.setReceiverEmail((String) SPUtils.get(activity, "email", ""));
		info.setOrderRemark("");
		// A stored `mobileType` of "china", which is also the default when unset, fills the
		// domestic mobile field; any other value fills the foreign one.
		if (SPUtils.get(activity, "mobileType", "china").equals("china")) {
			info.setReceiverMobile((String) SPUtils.get(activity, "mobile", ""));
		} else {
			info.setForeign_mobile((String) SPUtils.get(activity, "mobile", ""));
		}
		info.setReceiverName((String) SPUtils.get(activity, "userName", ""));
		// The whole order goes as one JSON string in the `jsondata` parameter, next to the
		// `appToken`.
		String jsonString = JSON.toJSONString(info);
		RequestParams params = new RequestParams();
		params.put("jsondata", jsonString);
		params.put("appToken", (String) SPUtils.get(activity, "appToken", ""));
		MyLogger.jLog().i(jsonString);
		HttpUtils.get("https://www.trip-app.example/api_two/app/order/confirm", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// It returns early when detached, because `showActivity` needs an attached
				// fragment to start the payment screen.
				if (!isAdded()) return;
				MyLogger.jLog().i(response.toString());
				if (FastJsonUtil.isSuccess(response)) {
					OrderReceipt orderReceipt = FastJsonUtil.parseObject(response, OrderReceipt.class);
					Bundle bundle = new Bundle();
					bundle.putInt("productId", funPlay.getId());
					bundle.putString("product_name", funPlay.getProductName());
					// The parsed receipt is passed whole, as a Serializable, under `payInfo` for
					// the payment screen.
					bundle.putSerializable("payInfo", orderReceipt);
					showActivity(PayActivity.class, bundle);
				}

			}
		});
	}

	/** 返回键监听 */
	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		// The host activity must forward key events here. It returns true only when the back key
		// was used to close an open audio window, so the caller can stop further handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && pop != null) {
			pop.destroy();
			pop = null;
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The audio window is static and would outlive this fragment, so it is destroyed and
		// cleared here.
		if (pop != null) {
			pop.destroy();
			pop = null;
		}
		// The notice WebView is released together with the fragment. It is not used after
		// `onDestroy`.
		mWB_know.clearView();
		mWB_know.destroy();
	}

	public void onEventMainThread(UserInfo event) {
		MyLogger.jLog().e("接收到了消息");
		// Login state is re-read from preferences on each event, then the favourite state is
		// refetched so the star matches the newly logged-in user.
		isLogin = (boolean) SPUtils.get(getActivity(), "isLogin", false);
		if (isLogin) {
			getIsCollection();
		}
	}

}
