/*
 * Adds a single selected index to QuickAdapter so subclasses can color the selected row
 * differently in convert.
 */
package com.solrovia.adapter;

import android.content.Context;

import java.util.List;

/**
 * 目的地筛选的列表：记住选中项，选中项和其余项用不同颜色
 */
public abstract class SelectAdapter<T> extends QuickAdapter<T> {
	/**
	 * Index of the selected row; it starts at 0, so the first row counts as selected until it is
	 * changed.
	 */
	private int selectItem;

	public SelectAdapter(Context context, int layoutResId, List<T> list) {
		super(context, layoutResId, list);
	}

	public void setDataList(List<T> list) {
		replaceAll(list);
	}

	public void setSelectItem(int selectItem) {
		// Does not redraw; rows take the new color the next time getView runs, e.g. after
		// notifyDataSetChanged.
		this.selectItem = selectItem;
	}

	/** helper所在项是选中项时取selectedColor，否则取otherColor */
	protected int getColor(BaseAdapterHelper helper, int selectedColor, int otherColor) {
		// For example, with selectItem 2, only the row at position 2 gets selectedColor.
		int color = helper.getPosition() == selectItem ? selectedColor : otherColor;
		return helper.getView().getResources().getColor(color);
	}
}
