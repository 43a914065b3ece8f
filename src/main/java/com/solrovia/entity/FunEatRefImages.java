/*
 * Bean for one recommended image entry in a product detail: a name, a description and an image
 * reference, with plain accessors and no logic.
 */
package com.solrovia.entity;

/**
 * @Description: 吃/买详情中的推荐图文
 */
public class FunEatRefImages {
	private String name;
	private String desc;
	private String image;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
