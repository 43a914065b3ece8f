/*
 * Adds timed paging to ViewPagerNoAutoRoll. A posted Runnable advances one page every three
 * seconds, a touch pauses it, and attaching to or detaching from the window starts or stops it.
 */
package com.solrovia.widget;

import java.util.ArrayList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的广告条：在 ViewPagerNoAutoRoll 的基础上每隔几秒翻到下一张，手指按住时暂停。
 */
public class ImageCycleView extends ViewPagerNoAutoRoll {

	private static final long ROLL_DELAY = 3000;

	/** 图片点击监听 */
	public interface ImageCycleViewListener extends ViewPagerNoAutoRoll.ImageCycleViewListener {
	}

	private final Runnable mRollTask = new Runnable() {
		@Override
		public void run() {
			int count = getImageCount();
			if (count > 1) {
				// Wraps from the last page to the first; for example, with 3 images page 2 goes to
				// 0. With 0 or 1 image the task stops and is not reposted until startRoll runs
				// again.
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count);
				postDelayed(this, ROLL_DELAY);
			}
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageResources(ArrayList<String> urls, ImageCycleViewListener listener) {
		super.setImageResources(urls, listener);
		startRoll();
	}

	private void startRoll() {
		// Removing first keeps at most one pending task, so repeated calls never speed up the
		// paging.
		removeCallbacks(mRollTask);
		postDelayed(mRollTask, ROLL_DELAY);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			removeCallbacks(mRollTask);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			startRoll();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startRoll();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mRollTask);
		super.onDetachedFromWindow();
	}
}
