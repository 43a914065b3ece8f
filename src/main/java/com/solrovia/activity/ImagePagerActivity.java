/*
 * Full-screen pager over a list of image paths taken from the intent, opened at a given index with
 * a "current/total" counter. Each page is a fresh ImageView created in instantiateItem and removed
 * in destroyItem. The view itself serves as the page key, which isViewFromObject relies on.
 */
package com.solrovia.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.R;
import com.solrovia.base.BaseActivity;
import com.solrovia.utils.ILUtils;
import com.solrovia.utils.UrlUtil;

import java.util.ArrayList;

/**
 * 图片全屏浏览(菜单图片)
 */
public class ImagePagerActivity extends BaseActivity {

	private ArrayList<String> urls;
	private TextView mTV_indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		Bundle bundle = getIntent().getExtras();
		// A missing index defaults to 0, the first image.
		int index = bundle.getInt("image_index");
		urls = bundle.getStringArrayList("image_urls");

		mTV_indicator = bindView(R.id.tv_indicator);
		ViewPager mVP_images = bindView(R.id.VP_images);
		mVP_images.setAdapter(new ImagePagerAdapter());
		mVP_images.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setIndicator(position);
			}
		});
		mVP_images.setCurrentItem(index);
		// Set directly because no page-change event fires when the pager is already on the
		// requested page, e.g. index 0.
		setIndicator(index);
	}

	private void setIndicator(int position) {
		// Shows a 1-based position; for example, position 2 of 5 images reads 3/5.
		mTV_indicator.setText((position + 1) + "/" + urls.size());
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			// FIT_CENTER scales the whole image into the page without cropping it.
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ILUtils.disPlay(imageView, UrlUtil.getImageUrl(urls.get(position)));
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
