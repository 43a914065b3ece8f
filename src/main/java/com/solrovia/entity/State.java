/*
 * Represents one state or province by name and holds the cities inside it in the childs list;
 * PositionCountry keeps a list of these.
 */
package com.solrovia.entity;

import java.util.List;

/**
 * @Description: 州（省）及其城市
 */
public class State {
	private String name;
	private List<PositionCity> childs;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<PositionCity> getChilds() {
		return childs;
	}

	public void setChilds(List<PositionCity> childs) {
		this.childs = childs;
	}
}
