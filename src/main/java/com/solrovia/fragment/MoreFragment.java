/*
 * Shows a More menu with two rows and passes each tap to the host activity as an index, leaving
 * navigation to the host.
 */
package com.solrovia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrovia.R;
import com.solrovia.base.BaseFragment;

/**
 * 更多: 关于、意见反馈
 */
public class MoreFragment extends BaseFragment {

	public MoreFragment() {
		// Required empty public constructor
	}

	public static MoreFragment newInstance() {
		MoreFragment fragment = new MoreFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return inflater.inflate(R.layout.fragment_more, container, false);
	}

	@Override
	protected void initWidget() {
		bindView(R.id.RL_about, true);
		bindView(R.id.RL_feedback, true);
	}

	@Override
	public void onClick(View v) {
		// The host activity must implement OnFragmentInteractionListener, or the cast throws
		// ClassCastException on the first tap of either row. Clicks from any other view id fall
		// through the switch and do nothing.
		switch (v.getId()) {
		case R.id.RL_about:
			((OnFragmentInteractionListener) activity).onFragmentInteraction(0);
			break;
		case R.id.RL_feedback:
			((OnFragmentInteractionListener) activity).onFragmentInteraction(1);
			break;
		}
	}

	/**
	 * 宿主Activity实现, index: 0 关于, 1 意见反馈
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(int index);
	}
}
