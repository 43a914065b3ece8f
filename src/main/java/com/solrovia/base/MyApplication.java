/*
 * Runs once per process before any activity starts. It initializes ActiveAndroid, initializes the
 * ImageLoader singleton with default settings unless it is already set up, and keeps a
 * LocationClient in a public field for code that holds the application object.
 */
package com.solrovia.base;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：数据库、图片加载、定位客户端的一次性初始化
 */
public class MyApplication extends Application {

	/** 全局共用的定位客户端，首页Fragment取用 */
	public LocationClient mLocationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		ActiveAndroid.initialize(this);
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		mLocationClient = new LocationClient(this);
	}
}
