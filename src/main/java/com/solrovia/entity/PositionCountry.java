/*
 * Groups a country's cities in two ways: a flat list of featured cities, and a list of State
 * objects that each hold their own cities. PositionCity is the city type at both levels.
 */
package com.solrovia.entity;

import java.util.List;

/**
 * @Description: 国家及其热门城市和州
 */
public class PositionCountry {
	private int id;
	private String name;
	private List<PositionCity> hotCities;
	private List<State> states;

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

	public List<PositionCity> getHotCities() {
		return hotCities;
	}

	public void setHotCities(List<PositionCity> hotCities) {
		this.hotCities = hotCities;
	}

	public List<State> getStates() {
		return states;
	}

	public void setStates(List<State> states) {
		this.states = states;
	}
}
