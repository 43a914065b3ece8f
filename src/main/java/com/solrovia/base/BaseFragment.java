/*
 * Shared base for fragments that keeps one root view across view recreations. onCreateView
 * refreshes the host activity, the login flag and the progress dialog. On its first call it
 * inflates through the subclass's inflaterView and then runs getBundle, initWidget and initData in
 * that order. Later calls detach the cached view from its old parent and return it, so those hooks
 * run once per instance. EventBus registration follows BaseActivity's rule and is tied to onCreate
 * and onDestroy.
 */
package com.solrovia.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrovia.utils.SPUtils;

import de.greenrobot.event.EventBus;

/**
 * 所有Fragment的基类：inflaterView → getBundle → initWidget → initData
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	/** inflaterView返回的根布局，只创建一次 */
	protected View contentView;
	protected Activity activity;
	/** 是否已登录 */
	protected boolean isLogin;
	/** 加载中提示框 */
	protected ProgressDialog dialog;

	protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	/** 读取参数，在initData之前调用 */
	protected void getBundle() {
	}

	protected void initWidget() {
	}

	protected void initData() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (BaseActivity.isSubscriber(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		// Re-read on every view creation, unlike the activity base, which reads it only in
		// onCreate.
		isLogin = (Boolean) SPUtils.get(activity, "isLogin", false);
		// Created once and kept for the fragment's lifetime.
		if (dialog == null) {
			dialog = new ProgressDialog(activity);
			dialog.setMessage("加载中...");
		}
		// Reusing the cached view keeps widget state and avoids reloading data when onCreateView
		// runs again. A view can have only one parent, so it is removed from its previous
		// container before being returned.
		if (contentView == null) {
			contentView = inflaterView(inflater, container, savedInstanceState);
			getBundle();
			initWidget();
			initData();
		} else if (contentView.getParent() != null) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		return contentView;
	}

	@Override
	public void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	/** 由bindView(id, true)绑定的点击，子类覆盖处理 */
	@Override
	public void onClick(View v) {
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T bindView(int id) {
		// Searches the cached root, so calls made before the first onCreateView fail because
		// contentView is still null.
		return (T) contentView.findViewById(id);
	}

	/**
	 * 绑定控件，clickable为true时由本Fragment处理点击
	 */
	public <T extends View> T bindView(int id, boolean clickable) {
		T view = bindView(id);
		if (clickable) {
			view.setOnClickListener(this);
		}
		return view;
	}

	public void showActivity(Intent intent) {
		startActivity(intent);
	}

	public void showActivity(Class<?> cls) {
		// Uses the activity captured in onCreateView as the Intent's context.
		startActivity(new Intent(activity, cls));
	}

	public void showActivity(Class<?> cls, Bundle extras) {
		Intent intent = new Intent(activity, cls);
		intent.putExtras(extras);
		startActivity(intent);
	}
}
