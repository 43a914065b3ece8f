/*
 * Shows a grid of images, turning each stored path into a loadable address with
 * UrlUtil.getImageUrl before handing it to the row helper.
 */
package com.solrovia.adapter;

import android.content.Context;

import com.solrovia.R;
import com.solrovia.utils.UrlUtil;

import java.util.List;

/**
 * 菜单图片网格
 */
public class ImageAdapter extends QuickAdapter<String> {

	public ImageAdapter(Context context, List<String> images) {
		super(context, R.layout.item_image_adapter, images);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, String item) {
		helper.setImageUrl(R.id.iv_item, UrlUtil.getImageUrl(item));
	}
}
