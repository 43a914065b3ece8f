/*
 * Holds one inflated list row and caches its child views by id, so adapters fill rows through
 * chained setters without repeated findViewById calls. QuickAdapter.getView calls get for each
 * row. A new row gets a fresh helper stored as the view's tag, and a recycled row gets its helper
 * back with the position updated. Each setter finds the child through getView(int) and returns the
 * helper for chaining.
 */
package com.solrovia.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 列表项的ViewHolder：缓存子控件并提供常用的设置方法
 */
public class BaseAdapterHelper {

	/**
	 * Child views keyed by view id, filled lazily on first lookup.
	 */
	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;
	private int position;

	private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId, int position) {
		this.position = position;
		// Inflated against the parent for its layout params but not attached; the list adds the
		// row itself.
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get recovers this helper when the row view is recycled.
		convertView.setTag(this);
	}

	/**
	 * convertView为空时新建，否则复用它上面的helper
	 */
	public static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		// A non-null convertView must have been made by this class, since its tag is cast back to
		// a helper; its layout is kept, so layoutId only matters for new rows.
		if (convertView == null) {
			return new BaseAdapterHelper(context, parent, layoutId, position);
		}
		BaseAdapterHelper helper = (BaseAdapterHelper) convertView.getTag();
		// A reused row moves to a new position, which SelectAdapter compares against the selected
		// index.
		helper.position = position;
		return helper;
	}

	/** 整个列表项 */
	public View getView() {
		return convertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			// The lookup runs once per id per row; later calls are served from the cache.
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	/** 当前项在列表中的位置 */
	public int getPosition() {
		return position;
	}

	public BaseAdapterHelper setText(int viewId, String value) {
		TextView view = getView(viewId);
		view.setText(value);
		return this;
	}

	public BaseAdapterHelper setTextColor(int viewId, int textColor) {
		TextView view = getView(viewId);
		view.setTextColor(textColor);
		return this;
	}

	public BaseAdapterHelper setImageResource(int viewId, int imageResId) {
		ImageView view = getView(viewId);
		view.setImageResource(imageResId);
		return this;
	}

	public BaseAdapterHelper setImageUrl(int viewId, String imageUrl) {
		ImageView view = getView(viewId);
		ImageLoader.getInstance().displayImage(imageUrl, view);
		return this;
	}

	/**
	 * 加载圆角图片，cornerRadius为圆角半径(像素)
	 */
	public BaseAdapterHelper setImageUrl(int viewId, String imageUrl, int cornerRadius) {
		ImageView view = getView(viewId);
		// The options are built anew on each call and enable both memory and disk caching.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(cornerRadius)).build();
		ImageLoader.getInstance().displayImage(imageUrl, view, options);
		return this;
	}

	public BaseAdapterHelper setBackgroundRes(int viewId, int backgroundRes) {
		View view = getView(viewId);
		view.setBackgroundResource(backgroundRes);
		return this;
	}

	public BaseAdapterHelper setBackgroundColor(int viewId, int color) {
		View view = getView(viewId);
		view.setBackgroundColor(color);
		return this;
	}

	public BaseAdapterHelper setVisible(int viewId, boolean visible) {
		View view = getView(viewId);
		// Uses GONE rather than INVISIBLE, so a hidden view also gives up its space.
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public BaseAdapterHelper setChecked(int viewId, boolean checked) {
		// The view must implement Checkable, or this cast fails.
		Checkable view = (Checkable) getView(viewId);
		view.setChecked(checked);
		return this;
	}

	public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
		View view = getView(viewId);
		view.setOnClickListener(listener);
		return this;
	}
}
