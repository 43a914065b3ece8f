/*
 * Base list adapter for rows that all use one layout. It keeps its own list of items, reuses rows
 * through BaseAdapterHelper, and leaves filling each row to the subclass's convert. Each method
 * that changes the list calls notifyDataSetChanged so the attached view redraws.
 */
package com.solrovia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一布局的通用Adapter，子类只需实现convert
 */
public abstract class QuickAdapter<T> extends BaseAdapter {

	// 字段私有：匿名子类里同名的外部成员不会被遮住
	private final Context mContext;
	private final int mLayoutResId;
	private final List<T> mData;

	public QuickAdapter(Context context, int layoutResId) {
		this(context, layoutResId, null);
	}

	/**
	 * 复制data，调用方之后改动自己的列表不影响Adapter
	 */
	public QuickAdapter(Context context, int layoutResId, List<T> data) {
		mContext = context;
		mLayoutResId = layoutResId;
		// Because a copy is taken here, later changes to the caller's list show only after
		// replaceAll or addAll.
		mData = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is just the position, so ids do not stay stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseAdapterHelper helper = BaseAdapterHelper.get(mContext, convertView, parent, mLayoutResId, position);
		// convert runs for every displayed row, new or reused, so it must set every view it
		// changes in either case.
		convert(helper, getItem(position));
		return helper.getView();
	}

	protected abstract void convert(BaseAdapterHelper helper, T item);

	/**
	 * Appends after the current items; the list must not be null.
	 */
	public void addAll(List<T> list) {
		mData.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 用list替换全部数据
	 */
	public void replaceAll(List<T> list) {
		// Clears first and then copies, so passing an empty list empties the adapter; the list
		// must not be null.
		mData.clear();
		mData.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		mData.clear();
		notifyDataSetChanged();
	}
}
