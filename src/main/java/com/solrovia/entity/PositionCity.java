/*
 * Describes one city by id, name, logo image, a count and the state it belongs to. The same object
 * also travels as an event, where one id value has a reserved meaning.
 */
package com.solrovia.entity;

/**
 * @Description: 城市；也作为 EventBus 事件发出（id 为 0 表示回到首页）
 */
public class PositionCity {
	/**
	 * Id zero is reserved for the event use noted above, so real cities need a non-zero id.
	 */
	private int id;
	private String name;
	private String imageLogo;
	private int orderSort; // 必趣数量
	private String parentName; // 所属州名，客户端填写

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

	public String getImageLogo() {
		return imageLogo;
	}

	public void setImageLogo(String imageLogo) {
		this.imageLogo = imageLogo;
	}

	public int getOrderSort() {
		return orderSort;
	}

	public void setOrderSort(int orderSort) {
		this.orderSort = orderSort;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
}
