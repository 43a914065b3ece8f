/*
 * Shared base for the app's activities. onCreate reads the login flag, prepares a progress dialog
 * and registers with EventBus only when the subclass declares an onEvent method; onDestroy undoes
 * the registration and dismisses a showing dialog. Subclasses must call super.onCreate before
 * reading isLogin or dialogM. bindView with clickable routes clicks to onClick, which subclasses
 * override; the default closes the page on the left title button. The remaining helpers start
 * activities, or swap a container's fragment with or without back-stack entries that backFragment
 * pops.
 */
package com.solrovia.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.solrovia.R;
import com.solrovia.utils.SPUtils;

import java.lang.reflect.Method;

import de.greenrobot.event.EventBus;

/**
 * 所有Activity的基类：登录状态、加载框、控件绑定、页面跳转、Fragment切换
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/** 是否已登录，onCreate时从SP读取 */
	protected boolean isLogin;
	/** 加载中提示框 */
	protected ProgressDialog dialogM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read only here, so a login that happens while this page stays alive is not reflected
		// until the page is created again.
		isLogin = (Boolean) SPUtils.get(this, "isLogin", false);
		dialogM = new ProgressDialog(this);
		dialogM.setMessage("加载中...");
		if (isSubscriber(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Guarded because only subscribers were registered in onCreate.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		// Dismissing a showing dialog before the window goes away avoids a leaked-window error.
		if (dialogM.isShowing()) {
			dialogM.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * EventBus 2.x 只接受声明了onEvent*方法的订阅者
	 */
	static boolean isSubscriber(Object object) {
		// getMethods lists public methods, inherited ones included, so a public onEvent method in
		// a superclass also counts; non-public ones are ignored.
		for (Method method : object.getClass().getMethods()) {
			if (method.getName().startsWith("onEvent")) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T bindView(int id) {
		// Unchecked cast: a wrong target type fails with ClassCastException at the caller's
		// assignment.
		return (T) findViewById(id);
	}

	/**
	 * 绑定控件，clickable为true时由本Activity处理点击
	 */
	public <T extends View> T bindView(int id, boolean clickable) {
		T view = bindView(id);
		if (clickable) {
			// The listener is this activity, so subclasses handle the click by overriding onClick
			// and switching on the view id.
			view.setOnClickListener(this);
		}
		return view;
	}

	public void showActivity(Activity aty, Class<?> cls) {
		aty.startActivity(new Intent(aty, cls));
	}

	public void showActivity(Activity aty, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(aty, cls);
		intent.putExtras(extras);
		aty.startActivity(intent);
	}

	public void showActivity(Activity aty, Intent intent) {
		aty.startActivity(intent);
	}

	/**
	 * 跳转并关闭当前页面
	 */
	public void skipActivity(Activity aty, Intent intent) {
		aty.startActivity(intent);
		aty.finish();
	}

	public void skipActivity(Activity aty, Class<?> cls, Bundle extras) {
		// Starts the new page first and then finishes the given activity.
		showActivity(aty, cls, extras);
		aty.finish();
	}

	/**
	 * 用fragment替换容器中的内容，不入回退栈
	 */
	public void changeFragment(int containerId, Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
	}

	/**
	 * 用fragment替换容器中的内容，并加入回退栈
	 */
	public void addFragmentToStack(int containerId, Fragment fragment) {
		// addToBackStack(null) lets backFragment or the back key undo this replace.
		getSupportFragmentManager().beginTransaction().replace(containerId, fragment)
				.addToBackStack(null).commit();
	}

	/**
	 * 返回上一个fragment，回退栈为空时关闭页面
	 */
	public void backFragment() {
		FragmentManager manager = getSupportFragmentManager();
		// With an empty back stack there is no earlier fragment to return to, so the whole
		// activity closes.
		if (manager.getBackStackEntryCount() > 0) {
			manager.popBackStack();
		} else {
			finish();
		}
	}
}
