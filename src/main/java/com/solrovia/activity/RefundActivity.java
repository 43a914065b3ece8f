/*
 * Collects a refund request for one order: the user must pick one of two reasons with radio
 * buttons, may expand a panel to type an explanation, and then submits. goRefund sends the order
 * id, a fixed remark chosen from the radio state, the typed reason and the stored appToken as a
 * GET request. On a success response, the dialog's confirm button sets RESULTCODE, posts an event
 * on the default EventBus and finishes. On failure only a toast appears and the screen stays open
 * for another try.
 */
package com.solrovia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import cn.pedant.simple.SweetAlertDialog;
import cn.pedant.simple.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrovia.R;
import com.solrovia.base.BaseActivity;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.MyLogger;
import com.solrovia.utils.SPUtils;
import com.solrovia.widget.BaseTitleBarView;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;
import org.json.JSONObject;

public class RefundActivity extends BaseActivity {
	
	private BaseTitleBarView toolBar;
	private ImageView miIV_item;
	private View mLL_shuoMing;
	private RadioButton mRadio_peson;
	private RadioButton mRadio_shop;
	private EditText mET_shuoMing;
	/**
	 * Whether the explanation panel is expanded; it starts false, so the first tap on LL_more
	 * shows the panel.
	 */
	private boolean isShow;
	/**
	 * Returned to the caller only after a successful refund is confirmed in the dialog.
	 */
	public static final int RESULTCODE = 220;
	private int orderId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);
		// 10086 is used when the launching intent carries no "orderId" int extra.
		orderId = getIntent().getIntExtra("orderId", 10086);
		initTitleBar();
		initWidget();
	}

	private void initTitleBar() {
		toolBar=bindView(R.id.baseTitleBarView1);
		toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE); //标题栏按钮
		toolBar.setBtnLeftOnclickListener(this);
		toolBar.setTitleText("退款");
	}

	private void initWidget() {
		miIV_item = bindView(R.id.iv_item);
		bindView(R.id.LL_more,true);
		mLL_shuoMing = bindView(R.id.LL_shuoMing);
		mRadio_peson = bindView(R.id.radio_peson);
		mRadio_shop = bindView(R.id.radio_shop);
		mET_shuoMing = bindView(R.id.ET_shuoMing);
		bindView(R.id.Btn_refund,true);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			this.finish();
			break;
		case R.id.LL_more:
			// The flag is flipped before it is read: the first tap makes it true and shows the
			// panel, the second hides it, and the icon follows the same state.
			isShow = !isShow;
			if(isShow){
				mLL_shuoMing.setVisibility(View.VISIBLE);
				miIV_item.setImageResource(R.drawable.ic_expand_small_holo_light);
			}else{
				mLL_shuoMing.setVisibility(View.GONE);
				miIV_item.setImageResource(R.drawable.ic_collapse_small_holo_light);
			}
			
			break;
		case R.id.Btn_refund:
			goRefund();
			break;
		}
		
	}

	private void goRefund() {
		// With neither radio checked, no reason was chosen, so the request is not sent.
		if(!mRadio_peson.isChecked()&&!mRadio_shop.isChecked()){
			ToastUtils.showWarning(this, "请选择退款原因");
		}else{
			// Only the radio choice sets the remark; the typed reason goes separately and may be
			// empty, because the panel is optional.
			final String remark = mRadio_peson.isChecked()?"Cancelled by Customer":"Cancelled by Operator";
			String reason = mET_shuoMing.getText().toString().trim();
			RequestParams parmas = new RequestParams();
			parmas.put("orderId", orderId);
			parmas.put("remark", remark);
			parmas.put("reason", reason);
			// appToken is read from shared preferences with "" as the fallback, so a missing token
			// is still sent, just empty.
			parmas.put("appToken", SPUtils.get(this, "appToken", ""));
			HttpUtils.get("https://www.travelmate.example/app/order/refund", parmas, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					// success is final so that the dialog listener, which runs later on a tap, can
					// decide whether to close the screen.
					final boolean success = FastJsonUtil.isSuccess(response);
					String mes = FastJsonUtil.getMes(response);
					final SweetAlertDialog dialog = new SweetAlertDialog(RefundActivity.this);
					dialog.setTitleText(mes);
					dialog.setConfirmText("知道了");
					dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							// The dialog closes either way, but the result, event and finish
							// follow only a success, so after an error response the user stays to
							// retry.
							dialog.dismiss();
							if(success){
								setResult(RESULTCODE);
								EventBus.getDefault().post("退款成功");
								finish();
							}
						}
					});
					dialog.show();
					MyLogger.jLog().e(response.toString());
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					MyLogger.jLog().e(responseString+throwable.toString());
					ToastUtils.showError(RefundActivity.this, "退款申请失败，请重试");
				}
				// Both failure overloads show the same toast; only the string-body variant also
				// logs the error.
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					ToastUtils.showError(RefundActivity.this, "退款申请失败，请重试");
				}
			});
		}
		
	}
}
