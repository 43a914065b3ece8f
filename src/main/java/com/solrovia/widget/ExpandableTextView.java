/*
 * Shows text collapsed to four lines, with a toggle, when it runs longer. setText marks the view
 * for a relayout. onMeasure then counts the full text's lines and decides whether to show the
 * toggle. Clicks on the text or the toggle flip mExpanded and notify the listener.
 */
package com.solrovia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.R;

/**
 * 可展开的文字：超过 4 行时先收起，点击“展开”显示全部，再点“收起”。
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

	private static final int COLLAPSED_LINES = 4;

	/** 展开/收起状态变化的回调 */
	public interface OnExpandStateChangeListener {
		void onExpandStateChanged(TextView textView, boolean isExpanded);
	}

	private TextView mTextView;
	private TextView mToggleView;
	private boolean mExpanded;
	/** 文字变了，下次测量时重新判断是否需要收起 */
	private boolean mRelayout;
	private OnExpandStateChangeListener mListener;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.widget_expandable_text, this, true);
		mTextView = (TextView) findViewById(R.id.expandable_text);
		mToggleView = (TextView) findViewById(R.id.expand_collapse);
		mTextView.setOnClickListener(this);
		mToggleView.setOnClickListener(this);
		mToggleView.setVisibility(View.GONE);
	}

	public void setText(String text) {
		// New text always starts collapsed.
		mExpanded = false;
		mRelayout = true;
		mTextView.setText(text);
		requestLayout();
	}

	public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mToggleView.getVisibility() != View.VISIBLE) {
			return; // 文字不长，没有可展开的内容
		}
		mExpanded = !mExpanded;
		showExpandState();
		if (mListener != null) {
			mListener.onExpandStateChanged(mTextView, mExpanded);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!mRelayout) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// Cleared first so the extra super.onMeasure calls below don't redo the line check; later
		// measures only remeasure in the current state.
		mRelayout = false;
		// 先不限行数量一次，得到全文的行数
		mToggleView.setVisibility(View.GONE);
		mTextView.setMaxLines(Integer.MAX_VALUE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Example: 6 lines exceeds 4, so maxLines drops to 4, the toggle shows its expand label,
		// and the second measure accounts for both changes. With 3 lines the first measure stands
		// and no toggle shows.
		if (mTextView.getLineCount() <= COLLAPSED_LINES) {
			return;
		}
		showExpandState();
		mToggleView.setVisibility(View.VISIBLE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void showExpandState() {
		mTextView.setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
		mToggleView.setText(mExpanded ? "收起" : "展开");
	}
}
