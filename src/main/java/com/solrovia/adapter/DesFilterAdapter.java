/*
 * Renders plain strings as filter options, with SelectAdapter.getColor giving the selected option
 * orange text and the others gray.
 */
package com.solrovia.adapter;

import android.content.Context;

import com.solrovia.R;

import java.util.List;

/**
 * 目的地筛选：热门城市/其他地区/不限，选中项橙色
 */
public class DesFilterAdapter extends SelectAdapter<String> {

	public DesFilterAdapter(Context context, List<String> list) {
		super(context, R.layout.item_des_filter_adapter, list);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, String item) {
		helper.setText(R.id.tv_filter, item)
				.setTextColor(R.id.tv_filter, getColor(helper, R.color.orange, R.color.textGray));
	}
}
