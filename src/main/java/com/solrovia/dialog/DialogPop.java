/*
 * A popup window that shows the hotline number, dials it when its row is tapped and then dismisses
 * itself. The constructor inflates the layout, fills in the number, sizes the window to its
 * content, and makes it focusable and closable by an outside touch. onClick hands the number to
 * ABPhone.call.
 */
package com.solrovia.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrovia.R;
import com.solrovia.utils.ABPhone;

/**
 * 联系客服: 客服热线
 */
public class DialogPop extends PopupWindow implements View.OnClickListener {

	// 客服热线
	private static final String HOTLINE = "4000000000";

	private Context context;

	/** productId: 咨询的商品id, 首页为 -1 */
	public DialogPop(Context context, int productId) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_dialog, null);
		TextView mTV_phone = (TextView) view.findViewById(R.id.tv_phone);
		mTV_phone.setText(HOTLINE);
		view.findViewById(R.id.LL_phone).setOnClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// 点击外部消失
		setOutsideTouchable(true);
		// A non-null background is what lets outside-touch and back-key dismissal work on older
		// platform versions.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.LL_phone) {
			ABPhone.call(context, HOTLINE);
			dismiss();
		}
	}
}
