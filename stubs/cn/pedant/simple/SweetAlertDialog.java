// Stand-in for the SweetAlertDialog library (cn.pedant.simple), written for this project:
// a plain Dialog with a title, a content text and one confirm button, its view built in code.
package cn.pedant.simple;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the library, this stub has no alert types, icons, progress wheel or cancel button, so
 * only the library's normal dialog is imitated.
 */
public class SweetAlertDialog extends Dialog {

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	private TextView mTitleText;
	private TextView mContentText;
	private Button mConfirmButton;
	private OnSweetClickListener mConfirmClickListener;

	public SweetAlertDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setPadding(pad, pad, pad, pad);
		mTitleText = new TextView(context);
		mTitleText.setTextSize(19);
		mTitleText.setGravity(Gravity.CENTER);
		mContentText = new TextView(context);
		mContentText.setTextSize(14);
		mContentText.setGravity(Gravity.CENTER);
		mContentText.setPadding(0, pad / 2, 0, 0);
		mContentText.setVisibility(View.GONE);
		mConfirmButton = new Button(context);
		mConfirmButton.setText("确定");
		mConfirmButton.setOnClickListener(new View.OnClickListener() {
			// With a listener the listener decides whether to close the dialog; without one it closes.
			@Override
			public void onClick(View v) {
				if (mConfirmClickListener != null) {
					mConfirmClickListener.onClick(SweetAlertDialog.this);
				} else {
					// The library closes through its dismiss animation at this point; this stub
					// calls dismiss() and closes at once, with no animation.
					dismiss();
				}
			}
		});
		root.addView(mTitleText);
		root.addView(mContentText);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = pad;
		root.addView(mConfirmButton, lp);
		setContentView(root);
	}

	public SweetAlertDialog setTitleText(String text) {
		mTitleText.setText(text);
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		mContentText.setText(text);
		mContentText.setVisibility(View.VISIBLE);
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		mConfirmButton.setText(text);
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		mConfirmClickListener = listener;
		return this;
	}
}
