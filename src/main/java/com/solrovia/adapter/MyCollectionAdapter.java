package com.solrovia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.R;
import com.solrovia.entity.CollectionPro;
import com.solrovia.utils.ILUtils;
import com.solrovia.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏列表：产品图片和名称
 */
public class MyCollectionAdapter extends BaseAdapter {
	private Context context;
	private List<CollectionPro> list;

	public MyCollectionAdapter(Context context, List<CollectionPro> list) {
		this.context = context;
		this.list = new ArrayList<CollectionPro>(list);
	}

	/** 复制一份，调用方之后改动自己的列表不影响这里 */
	public void replaceAll(List<CollectionPro> data) {
		list = new ArrayList<CollectionPro>(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CollectionPro getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_collection_adapter, parent, false);
		}
		ImageView iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		CollectionPro item = list.get(position);
		tv_name.setText(item.getProductName());
		ILUtils.disPlay(iv_item, UrlUtil.getImageUrl(item.getMore1()));
		return convertView;
	}
}
