/*
 * Provides the bill screen's content view by overriding inflaterView to inflate the fragment_bill
 * layout, passing false so the view is not attached to the container here.
 */
package com.solrovia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrovia.base.BaseFragment;

public class BillFragment extends BaseFragment {

	public BillFragment() {
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_bill, container, false);
	}
}
