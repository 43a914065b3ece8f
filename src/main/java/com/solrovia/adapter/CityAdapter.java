/*
 * Renders city names for the destination filter, coloring the selected row's text orange and the
 * other rows gray through SelectAdapter.getColor.
 */
package com.solrovia.adapter;

import android.content.Context;

import com.solrovia.R;
import com.solrovia.entity.PositionCity;

import java.util.List;

/**
 * 目的地筛选：城市列表，选中项橙色
 */
public class CityAdapter extends SelectAdapter<PositionCity> {

	public CityAdapter(Context context, List<PositionCity> list) {
		super(context, R.layout.item_city_adapter, list);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, PositionCity item) {
		helper.setText(R.id.tv_city, item.getName())
				.setTextColor(R.id.tv_city, getColor(helper, R.color.orange, R.color.textGray));
	}
}
