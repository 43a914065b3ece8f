/*
 * Hosts MoreFragment in one container and reacts to its item callbacks by stacking AboutFragment
 * or FeedbackFragment and setting the title bar to match. Each way back, whether the left button
 * or the back key, restores the root title and layout flags as the fragment stack is popped.
 */
package com.solrovia.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.pedant.simple.ToastUtils;

import com.solrovia.R;
import com.solrovia.base.BaseActivity;
import com.solrovia.fragment.AboutFragment;
import com.solrovia.fragment.FeedbackFragment;
import com.solrovia.fragment.MoreFragment;
import com.solrovia.widget.BaseTitleBarView;

public class MoreActivity extends BaseActivity implements MoreFragment.OnFragmentInteractionListener {

	public BaseTitleBarView toolBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		initTitleBar();
		changeFragment(R.id.container, MoreFragment.newInstance());
	}

	private void initTitleBar() {
		toolBar = bindView(R.id.baseTitleBarView1);
		toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE,
				View.GONE);
		toolBar.setBtnLeftOnclickListener(this);
		toolBar.setTitleText("更多");
	}

	@Override
	public void onFragmentInteraction(int index) {
		// Index 0 opens the about page. Index 1 opens feedback and shows a right button only when
		// the inherited isLogin flag is set; otherwise it just warns. Other indices do nothing.
		switch (index) {
		case 0:
			toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
			addFragmentToStack(R.id.container, AboutFragment.newInstance());
			toolBar.setTitleText("关于");
			break;
		case 1:
			if(isLogin){
				toolBar.setBtnRight("提交");
				toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
				addFragmentToStack(R.id.container, FeedbackFragment.newInstance());
				toolBar.setTitleText("意见反馈");
			}else{
				ToastUtils.showWarning(this, "登陆后重试");
			}

			break;
		
			
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
			toolBar.setTitleText("更多");
			backFragment();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Resets the title on every back press, even at the root, then lets the base class handle
		// the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
			toolBar.setTitleText("更多");
		}
		return super.onKeyDown(keyCode, event);
	}
}
