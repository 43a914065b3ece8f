package com.solrovia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrovia.R;

import java.util.List;

/**
 * 目的地筛选：热门城市/其他地区/不限，选中项橙色
 */
public class DesFilterAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private int selectItem;

	public DesFilterAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	public void setDataList(List<String> list) {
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
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_des_filter_adapter, parent, false);
		}
		TextView tv_filter = (TextView) convertView.findViewById(R.id.tv_filter);
		tv_filter.setText(list.get(position));
		if (position == selectItem) {
			tv_filter.setTextColor(context.getResources().getColor(R.color.orange));
		} else {
			tv_filter.setTextColor(context.getResources().getColor(R.color.textGray));
		}
		return convertView;
	}
}
