/*
 * Measures a GridView at the full height of all its rows, for use inside a scroll container.
 */
package com.solrovia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 放在 ScrollView 里使用的 GridView：按全部行的高度测量，自身不再滚动。
 */
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A large AT_MOST height that still fits MeasureSpec's 30 size bits.
		int fullHeight = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, fullHeight);
	}
}
