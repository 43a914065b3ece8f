package com.solrovia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrovia.R;
import com.solrovia.entity.PositionCountry;

import java.util.List;

/**
 * 目的地筛选：地区列表，选中项白底，其余灰底
 */
public class CountryAdapter extends BaseAdapter {
	private Context context;
	private List<PositionCountry> list;
	private int selectItem;

	public CountryAdapter(Context context, List<PositionCountry> list) {
		this.context = context;
		this.list = list;
	}

	public void setDataList(List<PositionCountry> list) {
		this.list = list;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public PositionCountry getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_country_desfilterr, parent, false);
		}
		TextView tv_country = (TextView) convertView.findViewById(R.id.tv_country);
		View layout_country = convertView.findViewById(R.id.layout_country);
		tv_country.setText(list.get(position).getName());
		if (position == selectItem) {
			layout_country.setBackgroundColor(context.getResources().getColor(R.color.white));
		} else {
			layout_country.setBackgroundColor(context.getResources().getColor(R.color.line_gray));
		}
		return convertView;
	}
}
