/*
 * Inflates a minus button, a count text and a plus button into this horizontal layout, keeping the
 * count in mNumber. A click changes the count by one through setNumber and then notifies the
 * listener; setNumber called on its own updates the text without notifying.
 */
package com.solrovia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.R;

/**
 * 数量加减控件：“－ 数量 ＋”，数量不小于 0，每次改变回调 OnChickNumListener。
 */
public class AmountInDecreaseView extends LinearLayout implements View.OnClickListener {

	/** 数量改变的回调 */
	public interface OnChickNumListener {
		void onClick(int count);
	}

	private Button mMinusBtn;
	private Button mPlusBtn;
	private TextView mCountText;
	private int mNumber;
	private OnChickNumListener mListener;

	public AmountInDecreaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.widget_amount_in_decrease, this, true);
		mMinusBtn = (Button) findViewById(R.id.amount_minus);
		mPlusBtn = (Button) findViewById(R.id.amount_plus);
		mCountText = (TextView) findViewById(R.id.amount_count);
		mMinusBtn.setOnClickListener(this);
		mPlusBtn.setOnClickListener(this);
	}

	public void setNumber(int number) {
		mNumber = number;
		mCountText.setText(String.valueOf(number));
	}

	public void setOnChickNumListenerr(OnChickNumListener listener) {
		mListener = listener;
	}

	/** 不可点时加减按钮一起失效 */
	@Override
	public void setClickable(boolean clickable) {
		super.setClickable(clickable);
		mMinusBtn.setEnabled(clickable);
		mPlusBtn.setEnabled(clickable);
	}

	@Override
	public void onClick(View v) {
		if (v == mMinusBtn) {
			// At zero a minus tap is ignored and the listener is not called. For example, from 1,
			// minus gives 0 and reports 0, and a second minus does nothing. Plus has no upper
			// bound, and setNumber itself does not check the floor.
			if (mNumber == 0) {
				return;
			}
			setNumber(mNumber - 1);
		} else {
			setNumber(mNumber + 1);
		}
		if (mListener != null) {
			mListener.onClick(mNumber);
		}
	}
}
