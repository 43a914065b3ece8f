/*
 * Lists the user's orders with their travel dates and, on a tap, shows the usage voucher image
 * full-screen in a popup. onCreate binds the views, starts the download and then builds the
 * adapter. The downloaded list replaces both the field the click handler reads and the adapter
 * contents. The popup closes on any touch inside it or on the back key, and back with no popup
 * showing finishes the screen.
 */
package com.solrovia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pedant.simple.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.solrovia.R;
import com.solrovia.adapter.BaseAdapterHelper;
import com.solrovia.adapter.QuickAdapter;
import com.solrovia.base.BaseActivity;
import com.solrovia.entity.MyOrderInfo;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.ILUtils;
import com.solrovia.utils.MyLogger;
import com.solrovia.utils.UrlUtil;
import com.solrovia.widget.ZoomImageView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class UseVidenceActivity extends BaseActivity {
	private ImageView imageBack;
	private TextView textTopTitle;
	private ListView listViewContent;
	/**
	 * Formats the parsed delivery date back to year-month-day for the row label.
	 */
	private SimpleDateFormat FORMATER = new SimpleDateFormat("yyyy-MM-dd");
	private ZoomImageView zoomImageView;
	private QuickAdapter<MyOrderInfo> adapterUseVidence;
	private View view;
	private PopupWindow popupWindow;
	/**
	 * Replaced wholesale by the downloaded list; the click handler indexes into this field, so it
	 * must hold the same list the adapter shows.
	 */
	List<MyOrderInfo> listUseVidence = new ArrayList<MyOrderInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_vidence);
		initView();
		// initData runs before initListView creates the adapter; the response handler is called
		// back on the main thread, so it runs only after onCreate has finished and the adapter
		// exists.
		initData();
		initListView();

	}

	private void initView() {
		imageBack = bindView(R.id.left_btn, true);
		textTopTitle = bindView(R.id.title_text);
		listViewContent = bindView(R.id.listv_use_vidence_content_id);
		textTopTitle.setText("使用凭证");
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

	protected void initData() {

		HttpUtils.get(UrlUtil.getUseVidenceUrl(this),
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						MyLogger.jLog().e("onSuccess");
						boolean isSuccess = FastJsonUtil.isSuccess(response);
						// A reply that reports failure shows the failure toast, while a transport
						// failure is only logged.
						if (isSuccess) {
							listUseVidence = FastJsonUtil.parseArray(response,
									MyOrderInfo.class);
							setData();
						}else{
							ToastUtils.showFailDown(UseVidenceActivity.this);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						MyLogger.jLog().e("onFailure" + responseString);
					}

				});

	}

	private void setData() {
		adapterUseVidence.replaceAll(listUseVidence);
	}

	private void initListView() {

		adapterUseVidence = new QuickAdapter<MyOrderInfo>(this,
				R.layout.item_use_vidence) {
			@Override
			protected void convert(BaseAdapterHelper helper, MyOrderInfo item) {
				helper.setImageUrl(R.id.imgv_uv_icon_id,
						UrlUtil.getImageUrl(item.getProductImage()));
				helper.setText(R.id.txtv_uv_title_id, item.getProductNames());
				// The delivery date is parsed and then reformatted, so any text after the date
				// part of the server value is dropped from the label.
				helper.setText(R.id.txtv_uv_date_id, "出行日期:"
						+ FORMATER.format(strToDate(item.getDeliveryDate())));
			}
		};
		listViewContent
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The list view has no header, so the click position indexes
						// listUseVidence directly.
						MyOrderInfo item = listUseVidence.get(position);

						// getSaleName supplies the voucher image path; when it is empty there is
						// nothing to show, so a toast appears instead of the popup.
						if (TextUtils.isEmpty(item.getSaleName())) {
							ToastUtils.show(UseVidenceActivity.this, "暂无使用凭证");
						} else {
							View popView = getLayoutInflater().inflate(
									R.layout.pop_item_use_vidence, null);
							// A new popup is built on each tap and stored in the field, so
							// showPopWindow and onKeyDown act on the latest one.
							popupWindow = new PopupWindow(popView,
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT);
							zoomImageView = (ZoomImageView) popView
									.findViewById(R.id.imgvzoom_iuv_id);

							ILUtils.disPlay(zoomImageView,
									UrlUtil.getImageUrl(item.getSaleName()));
							showPopWindow(popView);
						}

					}

				});

		listViewContent.setAdapter(adapterUseVidence);
	}

	/**
	 * Parses with a ParsePosition, so only the leading yyyy-MM-dd part has to match and any
	 * trailing text is ignored; if the start does not match, parse returns null instead of
	 * throwing.
	 */
	public static Date strToDate(String strDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		ParsePosition pos = new ParsePosition(0);
		Date strtodate = formatter.parse(strDate, pos);
		return strtodate;
	}

	private void showPopWindow(View view) {
		// 点击弹窗任意处关闭弹窗
		popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.setFocusable(true);
				popupWindow.dismiss();
				// Consumes every touch on the content, so a tap anywhere closes the popup.
				return true;
			}
		});
		// 判断PopupWindow是否显示
		if (!popupWindow.isShowing()) {
			popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open popup; with no popup showing it finishes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
