/*
 * Bean for one group of a filter menu: a title and the list of ChildFilter options shown under it,
 * set and read through plain accessors.
 */
package com.solrovia.entity;

import java.util.List;

/**
 * @Description: 筛选菜单的一组（标题和选项），由 CataParse 手工构建
 */
public class CataFilter {
	private String title; // 组标题
	private List<ChildFilter> details; // 组内选项

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<ChildFilter> getDetails() {
		return details;
	}

	public void setDetails(List<ChildFilter> details) {
		this.details = details;
	}
}
