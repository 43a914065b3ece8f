/*
 * Builds one clickable TextView tab per page of a bound ViewPager and draws an indicator bar under
 * the tabs. The listener that setViewPager installs stores the scroll position and offset that
 * onDraw uses to slide the bar. The same listener keeps the current tab centred and recolours the
 * tabs when a page is selected.
 */
package com.solrovia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.utils.ScreenUtil;

/**
 * ViewPager 的标签栏：每页一个标题，点击切换页面，底部的指示条跟随页面滑动。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout mTabsContainer;
	private ViewPager mPager;
	private Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mIndicatorHeight;
	/**
	 * mCurrentPosition is the page at the left of the current scroll, and mPositionOffset is its
	 * 0–1 progress toward the next page. Both are written by onPageScrolled and read in onDraw.
	 */
	private int mCurrentPosition;
	private float mPositionOffset;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the tab row to at least the strip's width, so the weighted tabs
		// share any spare space. setWillNotDraw(false) is needed for onDraw to run on this
		// ViewGroup.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		setWillNotDraw(false);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicatorHeight = ScreenUtil.dp2px(context, 3);
		mIndicatorPaint.setColor(0xFFA85300);
	}

	/** 在 setViewPager 之前调用：标签生成时取这个颜色 */
	public void setIndicatorColor(int color) {
		mIndicatorPaint.setColor(color);
	}

	/** 绑定 ViewPager（在 pager.setAdapter 之后调用），按 getPageTitle 生成标签 */
	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// This replaces any single listener already set on the pager through
		// setOnPageChangeListener.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mCurrentPosition = position;
				mPositionOffset = positionOffset;
				scrollToTab(position, positionOffset);
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				updateTabColors(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		notifyDataSetChanged();
	}

	private void notifyDataSetChanged() {
		mTabsContainer.removeAllViews();
		// The adapter must already be set, or getAdapter returns null here.
		PagerAdapter adapter = mPager.getAdapter();
		int padding = ScreenUtil.dp2px(getContext(), 12);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setTextSize(15);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		}
		mCurrentPosition = mPager.getCurrentItem();
		mPositionOffset = 0;
		updateTabColors(mCurrentPosition);
		invalidate();
	}

	private void updateTabColors(int selected) {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			tab.setTextColor(i == selected ? mIndicatorPaint.getColor() : 0xFF666666);
		}
	}

	/** 让当前标签保持在可见区域内 */
	private void scrollToTab(int position, float offset) {
		View tab = mTabsContainer.getChildAt(position);
		if (tab == null) {
			return;
		}
		int x = tab.getLeft() + (int) (offset * tab.getWidth());
		// Subtracting half of the strip's width minus the tab's width centres the tab. Example:
		// strip 360 wide, tab left 400, width 100 and offset 0 give scrollX 270, so the tab shows
		// at 130–230 around the centre, 180.
		smoothScrollTo(x - (getWidth() - tab.getWidth()) / 2, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = mTabsContainer.getChildAt(mCurrentPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
		if (mPositionOffset > 0f && next != null) {
			// Example: tab 0–100, next tab 100–180 and offset 0.5 give an indicator from 50 to
			// 140.
			left += (next.getLeft() - left) * mPositionOffset;
			right += (next.getRight() - right) * mPositionOffset;
		}
		int bottom = getHeight();
		canvas.drawRect(left, bottom - mIndicatorHeight, right, bottom, mIndicatorPaint);
	}
}
