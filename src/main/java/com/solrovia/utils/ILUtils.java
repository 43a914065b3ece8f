/*
 * Shows a network image in an ImageView through the shared ImageLoader, using one options object
 * that caches in memory and on disk for every call.
 */
package com.solrovia.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 网络图片加载
 */
public class ILUtils {

	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public static void disPlay(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView, OPTIONS);
	}
}
