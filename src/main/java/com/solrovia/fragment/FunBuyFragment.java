/*
 * Shows one product's details and lets the user mark it as collected. getBundle reads the product
 * id, which every request sends, so it must run before initData. initData then asks the server for
 * the product and, if logged in, for its collection status. A parsed product is drawn by setData.
 * The isCollection flag is set by the status query and by each toggle in reqCollection, and
 * setCollection turns it into the icon.
 */
package com.solrovia.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.simple.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrovia.R;
import com.solrovia.activity.LoginActivity;
import com.solrovia.adapter.BaseAdapterHelper;
import com.solrovia.adapter.QuickAdapter;
import com.solrovia.base.BaseFragment;
import com.solrovia.dialog.DialogPop;
import com.solrovia.entity.FunEat;
import com.solrovia.entity.FunEatRefImages;
import com.solrovia.entity.UserInfo;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.MyLogger;
import com.solrovia.utils.SPUtils;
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
 * 商品详情
 */
public class FunBuyFragment extends BaseFragment {

	/**
	 * Banner pager, filled only by setBunner from the product's image list or its logo.
	 */
	private ViewPagerNoAutoRoll mViewpager;

	private TextView mTV_name;

	// 商品编号
	private TextView mTV_num;
	// 企业推荐
	private TextView mTXT_recommend;
	// 售价
	private TextView mTV_sale;

	private FixListView mELV_rec;

	private ImageView mIV_rec;

	private ExpandableTextView mEX_details;

	private View mRL_tejia;
	private WebView mWB_tejia;

	/**
	 * Read from the int argument "productId"; Bundle.getInt gives 0 when that key is absent.
	 */
	private int productID;
	/**
	 * Stays false until is-collect or a toggle response says otherwise, so a logged-out user
	 * always sees the empty icon.
	 */
	private boolean isCollection;

	private FunEat funEat;

	/**
	 * The bundle must carry the int "productId" that getBundle reads.
	 */
	public static FunBuyFragment newInstance(Bundle bundle) {
		FunBuyFragment mFragment = new FunBuyFragment();
		mFragment.setArguments(bundle);
		return mFragment;
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_fun_buy, container, false);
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

		mRL_tejia = bindView(R.id.RL_tejia);
		mWB_tejia = bindView(R.id.WB_tejia);

		bindView(R.id.RL_kefu, true);
		bindView(R.id.RL_collection, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Shows DialogPop over mTV_name's window, passing the product id.
		case R.id.RL_kefu:
			DialogPop dialogPop = new DialogPop(activity, productID);
			dialogPop.showAtLocation(mTV_name, Gravity.CENTER, 0, 0);
			break;
		case R.id.RL_collection:
			// isLogin comes from BaseFragment and is refreshed in onEventMainThread, so a login
			// made elsewhere enables collecting.
			if (isLogin) {
				reqCollection();
			} else {
				showActivity(LoginActivity.class);
			}
			break;
		}
	}

	/**
	 * Picks remove or add from the current flag. Each call sends productId plus the stored
	 * appToken, which is an empty string if none is saved. FastJsonUtil reads the new state from
	 * the response, and setCollection then redraws the icon.
	 */
	private void reqCollection() {
		if (isCollection) {// 如果已经收藏，去除收藏，发送请求
			RequestParams params = new RequestParams();
			params.put("productId", productID);
			params.put("appToken", (String) SPUtils.get(getActivity(), "appToken", ""));
			HttpUtils.get("https://www.tour-shop.example/shop_two//app/cus/remove-collect", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							isCollection = FastJsonUtil
									.removeCollection(response);
							setCollection();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							MyLogger.jLog()
									.e(responseString + throwable.toString());
						}
					});
		} else {
			RequestParams params = new RequestParams();
			params.put("productId", productID);
			params.put("appToken", (String) SPUtils.get(getActivity(), "appToken", ""));
			HttpUtils.get("https://www.tour-shop.example/shop_two/app/cus/add-collect", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							isCollection = FastJsonUtil
									.addCollection(response);
							setCollection();
						}
					});
		}
	}

	private void setCollection() {
		// Callbacks can arrive after the fragment is detached, and getResources would then throw.
		if (!isAdded()) return;
		if (isCollection) {
			mIV_rec.setImageDrawable(getResources().getDrawable(
					R.drawable.shoucang_2));
		} else {
			mIV_rec.setImageDrawable(getResources().getDrawable(
					R.drawable.shoucang_1));
		}
	}

	@Override
	protected void getBundle() {
		productID = getArguments().getInt("productId");
	}

	@Override
	protected void initData() {
		// The id is appended straight into the query string. Both failure overloads show the same
		// toast, so string and JSON error bodies are handled alike.
		HttpUtils.get("https://www.tour-shop.example/shop_two/app/product/detail/?productId="
				+ productID, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				ToastUtils.showFailDown(activity);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				ToastUtils.showFailDown(activity);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// A null parse result leaves the screen unfilled rather than calling setData,
				// which dereferences funEat throughout.
				if (!isAdded()) return;
				funEat = FastJsonUtil.parseObject(response, FunEat.class);
				if (funEat != null) {
					setData();
				}
			}
		});

		// Logged-out users skip the status query, and the icon keeps its layout default.
		if (isLogin) {
			getIsCollection();
		}
	}

	/**
	 * 查询是否收藏
	 */
	private void getIsCollection() {
		RequestParams params = new RequestParams();
		params.put("productId", productID);
		params.put("appToken", (String) SPUtils.get(getActivity(), "appToken", ""));
		HttpUtils.get("https://www.tour-shop.example/shop_two/app/cus/is-collect", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (!isAdded()) return;
						try {
							// Only the exact message "尚未收藏" means not collected, and any other
							// text counts as collected. A response with no "message" throws
							// JSONException, which is caught, so the flag and icon are unchanged.
							// A network failure is also ignored.
							if (response.getString("message").equals("尚未收藏")) {
								isCollection = false;
								mIV_rec.setImageDrawable(getResources()
										.getDrawable(R.drawable.shoucang_1));
							} else {
								isCollection = true;
								mIV_rec.setImageDrawable(getResources()
										.getDrawable(R.drawable.shoucang_2));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

					}
				});
	}

	/**
	 * Each setter reads funEat, so this runs only after a non-null parse.
	 */
	private void setData() {
		setBunner();// 设置广告条
		setGoodsInfo();// 设置商品详情
		setRefImg();// 设置参考图片
		setDetails();// 设置expandtextview内容
		setTejia();// 设置特价tab页面
	}

	private void setRefImg() {
		// getRecImages must be non-null. With zero items the list's visibility is never changed
		// and no adapter is set.
		int size = funEat.getRecImages().size();
		if (size > 0) {
			mELV_rec.setVisibility(View.VISIBLE);

			List<FunEatRefImages> recImages = funEat.getRecImages();
			QuickAdapter<FunEatRefImages> adapter = new QuickAdapter<FunEatRefImages>(
					activity, R.layout.item_ex_group, recImages) {
				@Override
				protected void convert(BaseAdapterHelper helper,
						FunEatRefImages item) {

					// A row with neither name nor description hides its text block. The image is
					// loaded in every case.
					if (TextUtils.isEmpty(item.getName())
							&& TextUtils.isEmpty(item.getDesc())) {
						helper.getView(R.id.LL_ref).setVisibility(View.GONE);
					} else {
						if (!TextUtils.isEmpty(item.getName())) {
							helper.setText(R.id.Tv_ref_name, item.getName());
						}
						if (!TextUtils.isEmpty(item.getDesc())) {
							helper.setText(R.id.Tv_ref_pro, item.getDesc());
						}
					}

					helper.setImageUrl(R.id.iv_item,
							UrlUtil.getImageUrl(item.getImage()));
				}
			};

			mELV_rec.setAdapter(adapter);
		}
	}

	private void setTejia() {
		if (!TextUtils.isEmpty(funEat.getContent3())) {
			// Forces software rendering on API 11 and later before loading HTML content.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				mWB_tejia.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			// The base URL is null, so content3 is loaded as a standalone HTML string with no page
			// base for relative links.
			mWB_tejia.loadDataWithBaseURL(null, funEat.getContent3(),
					"text/html", "UTF-8", null);
		}
	}

	private void setDetails() {
		mEX_details
				.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
					@Override
					public void onExpandStateChanged(TextView textView,
							boolean isExpanded) {

					}
				});
		// content2 is the long description, and the empty listener above reacts to nothing.
		mEX_details.setText(funEat.getContent2());
	}

	private void setGoodsInfo() {
		mTV_name.setText(funEat.getProductName());
		// getPrice turns the raw retail price into display text.
		mTV_sale.setText(getPrice(funEat.getRetailPrice()));
		mTV_num.setText("" + funEat.getId());
		mTXT_recommend.setText(funEat.getContent1());
	}

	/**
	 * Any price below 0.01 returns the tuhaosuiyi string, for example 0.0 or -1. Otherwise the
	 * result is Double.toString: 12.5 gives "12.5" and 1e7 gives "1.0E7".
	 */
	private String getPrice(double price) {
		if (String.valueOf(price).equals("") || String.valueOf(price) == null
				|| 0.01 > price) {
			return getActivity().getResources().getString(R.string.tuhaosuiyi);
		}

		return String.valueOf(price);
	}

	private void setBunner() {
		ArrayList<String> urls = new ArrayList<String>();
		// The image list wins when non-empty. Otherwise a non-null logo becomes a one-item banner,
		// and with neither the pager is left untouched.
		if (funEat.getImages() != null && funEat.getImages().size() > 0) {
			urls.addAll(funEat.getImages());
			mViewpager.setImageResources(urls, mAdCycleViewListener);
		} else if (funEat.getImageLogo() != null) {
			urls.add(funEat.getImageLogo());
			mViewpager.setImageResources(urls, mAdCycleViewListener);
		}
	}

	/**
	 * Banner taps do nothing.
	 */
	private ViewPagerNoAutoRoll.ImageCycleViewListener mAdCycleViewListener = new ViewPagerNoAutoRoll.ImageCycleViewListener() {
		public void onImageClick(final int position, View imageView) {
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 销毁WebView
		mWB_tejia.clearView();
		mWB_tejia.destroy();
	}

	/**
	 * Fired with a UserInfo object. It re-reads "isLogin" from preferences, defaulting to false,
	 * and re-queries the collection status only when logged in.
	 */
	public void onEventMainThread(UserInfo userInfo) {
		MyLogger.jLog().e("接收到了消息");
		isLogin = (Boolean) SPUtils
				.get(getActivity(), "isLogin", false);
		if (isLogin) {
			getIsCollection();
		}
	}
}
