/*
 * Shows a list of image names or URLs as pages of an internal ViewPager, with a row of dots along
 * the bottom. setImageResources copies the list, rebuilds one dot per image and installs a fresh
 * adapter. The adapter's pages load their images through ImageLoader and report clicks to the
 * stored listener, and page selection repaints the dots.
 */
package com.solrovia.widget;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrovia.utils.ScreenUtil;
import com.solrovia.utils.UrlUtil;

/**
 * 图片轮播（不自动滚动）：一个 ViewPager 显示图片地址列表，底部圆点指示当前页。
 */
public class ViewPagerNoAutoRoll extends FrameLayout {

	/** 图片点击监听 */
	public interface ImageCycleViewListener {
		void onImageClick(int position, View imageView);
	}

	/**
	 * Protected so a subclass can change pages itself.
	 */
	protected ViewPager mPager;
	private LinearLayout mIndicator;
	private ArrayList<String> mUrls = new ArrayList<String>();
	private ImageCycleViewListener mListener;

	public ViewPagerNoAutoRoll(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicator = new LinearLayout(context);
		mIndicator.setOrientation(LinearLayout.HORIZONTAL);
		int pad = dp(8);
		mIndicator.setPadding(pad, pad, pad, pad);
		addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	/**
	 * 设置要显示的图片
	 * @param urls 图片地址（不是 http 开头的按图片名补全）
	 * @param listener 点击回调
	 */
	public void setImageResources(ArrayList<String> urls, ImageCycleViewListener listener) {
		// Copying keeps the adapter's count fixed even if the caller later changes its list; a
		// null list throws here.
		mUrls = new ArrayList<String>(urls);
		mListener = listener;
		mIndicator.removeAllViews();
		for (int i = 0; i < mUrls.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
			lp.leftMargin = dp(3);
			lp.rightMargin = dp(3);
			mIndicator.addView(dot, lp);
		}
		// Dots show only for two or more images.
		mIndicator.setVisibility(mUrls.size() > 1 ? View.VISIBLE : View.GONE);
		mPager.setAdapter(new ImagePagerAdapter());
		// Marks the first dot; with an empty list there are no dots and the loop does nothing.
		selectDot(0);
	}

	/** 当前图片数 */
	protected int getImageCount() {
		return mUrls.size();
	}

	private void selectDot(int position) {
		for (int i = 0; i < mIndicator.getChildCount(); i++) {
			// Each dot gets its own oval drawable: opaque white for the current page,
			// half-transparent white (alpha 0x80) for the rest.
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
			mIndicator.getChildAt(i).setBackgroundDrawable(dot);
		}
	}

	private int dp(int value) {
		return ScreenUtil.dp2px(getContext(), value);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page is a new ImageView that serves as its own key object; isViewFromObject
			// matches it by identity and destroyItem removes it.
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// position is captured per page, so the callback reports the index of the
						// image that was tapped.
						mListener.onImageClick(position, v);
					}
				}
			});
			container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// The image loads asynchronously, so the page may show empty until it arrives.
			ImageLoader.getInstance().displayImage(UrlUtil.getImageUrl(mUrls.get(position)), imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
