/*
 * Withdrawal form. The balance passed in the "Balance" extra is shown, and the user picks a method
 * from a two-item dialog and fills in the amount, name, account (twice) and, for the second
 * method, a bank name. goConfirm checks these in order and builds a fastjson object. submit sends
 * it as "jsondata" with the stored appToken, shows the server's message and closes the screen on
 * success. The field witch is shared between the dialog and goConfirm as the index into both
 * option arrays.
 */
package com.solrovia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.simple.ToastUtils;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrovia.R;
import com.solrovia.base.BaseActivity;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.SPUtils;
import com.solrovia.widget.BaseTitleBarView;

import org.apache.http.Header;

/**
 * 提现
 */
public class TiXianActivity extends BaseActivity {

	private BaseTitleBarView toolBar;
	private EditText et_money, et_name, et_account, et_account1,
			et_bankName;
	private TextView tv_way;
	private View lL_bankName;
	/**
	 * nameWay and type are parallel arrays indexed by witch; index 1 is the only choice that shows
	 * and requires the bank name row.
	 */
	private String[] nameWay = { "支付宝", "银联" };
	private String[] type = { "alipay", "unionpay" };
	/**
	 * Starts at 0, so if the dialog is never opened the first entry of each array is sent.
	 */
	private int witch;
	/**
	 * Falls back to 0.0 when the extra is missing, and then any positive amount fails the balance
	 * check.
	 */
	private double balance;// 现有的余额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ti_xian);
		getBundle();
		initTitleBar();
		initWidget();

	}

	private void initWidget() {
		TextView tv_bance = bindView(R.id.tv_bance);
		et_money = bindView(R.id.et_money);
		tv_way = bindView(R.id.tv_way, true);
		et_name = bindView(R.id.et_name);
		et_account = bindView(R.id.et_account);
		et_account1 = bindView(R.id.et_account1);
		et_bankName = bindView(R.id.et_bankName);
		lL_bankName = bindView(R.id.LL_bankName);
		bindView(R.id.btn_confirm, true);
		// 显示余额
		tv_bance.setText("￥" + balance);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			this.finish();
			break;
		case R.id.btn_confirm:
			goConfirm();
			break;
		case R.id.tv_way:
			getWay();
			break;
		default:
			break;
		}
	}

	private void goConfirm() {
		String money = et_money.getText().toString().trim();
		final String account = et_account.getText().toString().trim();
		final String name = et_name.getText().toString().trim();
		String account1 = et_account1.getText().toString().trim();
		String bankName = et_bankName.getText().toString().trim();
		// Accepts digits with an optional fraction or a leading dot, such as "12", "12.", "12.5"
		// and ".5", and rejects "", "-3" and "1,000". Because this check comes first, parseDouble
		// on the next branch only ever sees text it can parse.
		if (!money.matches("\\d+\\.?\\d*|\\.\\d+")) {
			ToastUtils.showWarning(this, "请输入提现金额");
		} else if (Double.parseDouble(money) > balance) {
			ToastUtils.showWarning(this, "提现金额不能大于余额");
		} else if (!account1.equals(account)) {
			ToastUtils.showWarning(this, "账号输入信息不一致，请重新输入");
		} else if (TextUtils.isEmpty(name)) {
			ToastUtils.showWarning(this, "请输入姓名");
		} else if (TextUtils.isEmpty(account)) {
			ToastUtils.showWarning(this, "请输入账号");
		} else if (TextUtils.isEmpty(bankName) && lL_bankName.getVisibility() == View.VISIBLE) {
			ToastUtils.showWarning(this, "请输入开户银行");
		} else {
			JSONObject object = new JSONObject();
			object.put("withdrawUsername", name);
			// For the second method the typed bank name is sent; otherwise the method's label from
			// nameWay is sent.
			object.put("withdrawBankname", witch == 1 ? bankName : nameWay[witch]);
			object.put("destbankaccttype", type[witch]);
			object.put("destbankacct", account);
			// The amount is sent as the trimmed text, not as the parsed double.
			object.put("withdrawAmt", money);
			submit(object.toString());
		}
	}

	private void submit(final String jsonData) {
		RequestParams params = new RequestParams();
		params.put("appToken", (String) SPUtils.get(this, "appToken", ""));
		params.put("jsondata", jsonData);
		HttpUtils.get("https://www.travelsite.example/app_two/app/cus/add-withdraw", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
				// {"data":null,"msg":"提现成功","result":0,"success":true}
				String mes = FastJsonUtil.getMes(response);
				ToastUtils.show(TiXianActivity.this, mes);
				boolean success = FastJsonUtil.isSuccess(response);
				if (success) {
					finish();
				}
			}
		});
	}

	private void getWay() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择提现方式");
		builder.setItems(nameWay, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tv_way.setText(nameWay[which]);
				// Stored so that goConfirm later sends the same method the user picked here.
				witch = which;
				// 如果设置的银联卡，则显示银行
				if (which == 1) {
					lL_bankName.setVisibility(View.VISIBLE);
				} else {
					lL_bankName.setVisibility(View.GONE);
				}

			}
		});
		builder.show();
	}

	private void getBundle() {
		balance = getIntent().getDoubleExtra("Balance", 0.0);
	}

	/** 初始化 标题栏 */
	private void initTitleBar() {
		toolBar = bindView(R.id.baseTitleBarView1);
		toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
		// Clicks on the title bar's left button are passed to this activity's onClick.
		toolBar.setBtnLeftOnclickListener(this);
		toolBar.setTitleText("提现");
	}
}
