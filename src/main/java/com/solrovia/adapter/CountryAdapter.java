/*
 * Renders region names for the destination filter; SelectAdapter.getColor picks the row's
 * background color, so selection is shown by the whole row rather than by the text.
 */
package com.solrovia.adapter;

import android.content.Context;

import com.solrovia.R;
import com.solrovia.entity.PositionCountry;

import java.util.List;

/**
 * 目的地筛选：地区列表，选中项白底，其余灰底
 */
public class CountryAdapter extends SelectAdapter<PositionCountry> {

	public CountryAdapter(Context context, List<PositionCountry> list) {
		super(context, R.layout.item_country_desfilterr, list);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, PositionCountry item) {
		helper.setText(R.id.tv_country, item.getName())
				.setBackgroundColor(R.id.layout_country, getColor(helper, R.color.white, R.color.line_gray));
	}
}
