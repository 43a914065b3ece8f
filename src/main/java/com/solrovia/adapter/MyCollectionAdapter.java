/*
 * Renders saved products with name and image; the image path comes from the more1 field and is
 * loaded through ILUtils.disPlay instead of the helper's own image setter.
 */
package com.solrovia.adapter;

import android.content.Context;

import com.solrovia.R;
import com.solrovia.entity.CollectionPro;
import com.solrovia.utils.ILUtils;
import com.solrovia.utils.UrlUtil;

import java.util.List;

/**
 * 我的收藏列表：产品图片和名称
 */
public class MyCollectionAdapter extends QuickAdapter<CollectionPro> {

	public MyCollectionAdapter(Context context, List<CollectionPro> list) {
		super(context, R.layout.item_my_collection_adapter, list);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, CollectionPro item) {
		helper.setText(R.id.tv_name, item.getProductName());
		ILUtils.disPlay(helper.getView(R.id.iv_item), UrlUtil.getImageUrl(item.getMore1()));
	}
}
