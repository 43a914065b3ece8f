package com.solrovia.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pedant.simple.ToastUtils;

import com.solrovia.R;

/**
 * 联系客服: 客服热线 / 在线客服
 */
public class DialogPop extends PopupWindow implements View.OnClickListener {

	// 客服热线
	private static final String HOTLINE = "4000000000";

	private Context context;
	// 咨询的商品id, 首页为 -1
	private int productId;

	public DialogPop(Context context, int productId) {
		super(context);
		this.context = context;
		this.productId = productId;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_dialog, null);
		TextView mTV_phone = (TextView) view.findViewById(R.id.tv_phone);
		mTV_phone.setText(HOTLINE);
		view.findViewById(R.id.LL_phone).setOnClickListener(this);
		view.findViewById(R.id.RL_kefu).setOnClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// 点击外部消失
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LL_phone:
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + HOTLINE));
			context.startActivity(intent);
			dismiss();
			break;
		case R.id.RL_kefu:
			// 暂无在线客服, 请用户拨打热线
			String msg = "在线客服暂未开通，请拨打客服热线 " + HOTLINE;
			if (productId != -1) {
				msg += "，咨询商品编号 " + productId;
			}
			ToastUtils.show(context, msg);
			dismiss();
			break;
		}
	}
}
