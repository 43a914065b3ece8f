/*
 * Shows the app name and the installed version on an About screen. newInstance gives an empty
 * argument bundle, inflaterView supplies the layout, and initWidget fills both text views once
 * they are bound.
 */
package com.solrovia.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrovia.R;
import com.solrovia.base.BaseFragment;

/**
 * 关于: 应用名和版本
 */
public class AboutFragment extends BaseFragment {

	public AboutFragment() {
		// Required empty public constructor
	}

	public static AboutFragment newInstance() {
		AboutFragment fragment = new AboutFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return inflater.inflate(R.layout.fragment_about, container, false);
	}

	@Override
	protected void initWidget() {
		TextView mTV_name = bindView(R.id.tv_app_name);
		TextView mTV_version = bindView(R.id.tv_version);
		mTV_name.setText(getString(R.string.app_name));
		// The version is read from the package manager at runtime. If the lookup fails, the
		// exception is only printed and the version view keeps the text from its layout.
		try {
			String versionName = activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(), 0).versionName;
			mTV_version.setText("版本 " + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
