/*
 * Measures a ListView at the full height of all its rows.
 */
package com.solrovia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 放在 ScrollView 里使用的 ListView：按全部条目的高度测量，自身不再滚动。
 */
public class FixListView extends ListView {

	public FixListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST 加一个足够大的值，ListView 会把所有条目的高度加起来
		int fullHeight = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, fullHeight);
	}
}
