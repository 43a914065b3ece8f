/*
 * Lets the user drag a ListView row sideways, fading it as it moves. On release the row is either
 * animated off screen and reported to DismissCallbacks, or animated back into place. DOWN picks
 * the row and starts a VelocityTracker, MOVE decides when swiping starts and moves the row, and UP
 * or CANCEL settles the row and calls reset to clear the per-gesture state.
 */
package com.solrovia.persenter;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 列表的侧滑删除：把某一行横向滑出一半以上（或快速甩出）就移出屏幕，并回调 onDismiss；
 * 滑得不够则弹回原位。
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

	/** 是否可删除、删除哪几行的回调。位置是 ListView 的位置（含 header）。 */
	public interface DismissCallbacks {
		boolean canDismiss(int position);

		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	private ListView mListView;
	private DismissCallbacks mCallbacks;
	private int mSlop;
	private int mMinFlingVelocity;
	private long mAnimationTime;

	private View mDownView;
	private int mDownPosition;
	private float mDownX;
	private float mDownY;
	private boolean mSwiping;
	private VelocityTracker mVelocityTracker;

	public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
		mListView = listView;
		mCallbacks = callbacks;
		ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		mSlop = vc.getScaledTouchSlop();
		// Ten times the system minimum, so a row not dragged past half the width is dismissed only
		// by a deliberate fast flick.
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 10;
		mAnimationTime = listView.getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The event's local coordinates are compared with the children's hit rects, which are
			// in the list's coordinates. A row the callbacks refuse is dropped by clearing
			// mDownView, so the MOVE events that follow are ignored.
			mDownView = findChildAt((int) event.getX(), (int) event.getY());
			if (mDownView != null) {
				mDownPosition = mListView.getPositionForView(mDownView);
				if (mCallbacks.canDismiss(mDownPosition)) {
					mDownX = event.getRawX();
					mDownY = event.getRawY();
					mVelocityTracker = VelocityTracker.obtain();
					mVelocityTracker.addMovement(event);
				} else {
					mDownView = null;
				}
			}
			// Returns false so the list still gets DOWN and can scroll or click as usual until a
			// swipe starts.
			return false;

		case MotionEvent.ACTION_MOVE:
			if (mDownView == null) {
				break;
			}
			mVelocityTracker.addMovement(event);
			float deltaX = event.getRawX() - mDownX;
			float deltaY = event.getRawY() - mDownY;
			// A swipe starts only past the touch slop, and only while vertical travel is under
			// half the horizontal travel. For example, dx 40 with dy 15 qualifies, but dy 25 does
			// not.
			if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
				// 开始横滑：不让父控件拦截，并取消列表自身的点击/滚动
				mSwiping = true;
				mListView.requestDisallowInterceptTouchEvent(true);
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				mListView.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (mSwiping) {
				mDownView.setTranslationX(deltaX);
				// Alpha falls linearly with distance: on a 1000 px list, dx 250 gives 0.75, and dx
				// 1000 or more gives 0.
				mDownView.setAlpha(Math.max(0f, 1f - Math.abs(deltaX) / mListView.getWidth()));
				return true;
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDownView != null && mSwiping) {
				float dx = event.getRawX() - mDownX;
				// A cancelled gesture always springs the row back, however far it was dragged.
				if (event.getActionMasked() == MotionEvent.ACTION_UP && shouldDismiss(event, dx)) {
					slideOut(mDownView, mDownPosition, dx < 0);
				} else {
					mDownView.animate().translationX(0).alpha(1).setDuration(mAnimationTime);
				}
			}
			reset();
			break;
		}
		return false;
	}

	/** 滑过一半宽度，或朝滑动方向快速甩出 */
	private boolean shouldDismiss(MotionEvent event, float dx) {
		// This runs before reset recycles the tracker, and velocity is in pixels per second. On a
		// 1000 px list, dx -600 dismisses to the left on distance alone. dx -200 needs a leftward
		// flick that reaches the threshold and is faster sideways than vertically.
		mVelocityTracker.addMovement(event);
		mVelocityTracker.computeCurrentVelocity(1000);
		float vx = mVelocityTracker.getXVelocity();
		float vy = mVelocityTracker.getYVelocity();
		return Math.abs(dx) > mListView.getWidth() / 2
				|| (Math.abs(vx) >= mMinFlingVelocity && Math.abs(vy) < Math.abs(vx) && (vx < 0) == (dx < 0));
	}

	/** 行滑出屏幕后复位（行视图会被列表复用）并通知删除 */
	private void slideOut(final View view, final int position, boolean toLeft) {
		view.animate()
				.translationX(toLeft ? -mListView.getWidth() : mListView.getWidth())
				.alpha(0)
				.setDuration(mAnimationTime)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						view.setTranslationX(0);
						view.setAlpha(1);
						mCallbacks.onDismiss(mListView, new int[] { position });
					}
				});
	}

	private View findChildAt(int x, int y) {
		Rect rect = new Rect();
		for (int i = 0; i < mListView.getChildCount(); i++) {
			View child = mListView.getChildAt(i);
			child.getHitRect(rect);
			if (rect.contains(x, y)) {
				return child;
			}
		}
		return null;
	}

	private void reset() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		mDownView = null;
		mSwiping = false;
	}
}
