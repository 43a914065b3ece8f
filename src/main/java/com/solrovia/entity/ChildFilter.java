/*
 * Bean for one option in a filter menu: an integer id and a display name, with plain accessors.
 */
package com.solrovia.entity;

/**
 * @Description: 筛选菜单中的一个选项（cateId/cateName 或 id/propValue）
 */
public class ChildFilter {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
