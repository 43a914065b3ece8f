/*
 * Lets an adapter map each item to a view type and each view type to a layout id.
 */
package com.solrovia.quickdev.adapter;

public interface MultiItemTypeSupport<T>
{
	int getLayoutId(int viewType, T item);

	int getViewTypeCount();

	int getItemViewType(int position, T item);
}
