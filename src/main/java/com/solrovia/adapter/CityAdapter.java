package com.solrovia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrovia.R;
import com.solrovia.entity.PositionCity;

import java.util.List;

/**
 * 目的地筛选：城市列表，选中项橙色
 */
public class CityAdapter extends BaseAdapter {
	private Context context;
	private List<PositionCity> list;
	private int selectItem;

	public CityAdapter(Context context, List<PositionCity> list) {
		this.context = context;
		this.list = list;
	}

	public void setDataList(List<PositionCity> list) {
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
	public PositionCity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_city_adapter, parent, false);
		}
		TextView tv_city = (TextView) convertView.findViewById(R.id.tv_city);
		tv_city.setText(list.get(position).getName());
		if (position == selectItem) {
			tv_city.setTextColor(context.getResources().getColor(R.color.orange));
		} else {
			tv_city.setTextColor(context.getResources().getColor(R.color.textGray));
		}
		return convertView;
	}
}
