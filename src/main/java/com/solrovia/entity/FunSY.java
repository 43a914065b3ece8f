/*
 * Groups three lists for a home screen: LhTopic topics, LhAdvertise entries under mobile_hp_lunbo
 * and LhRecInfo entries under home_product.
 */
package com.solrovia.entity;

import java.util.List;

/**
 * 
 * @ClassName: FunSY
 * @Description: 首页信息
 * @Title: FunSY.java
 */
public class FunSY {
   private List<LhTopic> topics;
   /**
    * The underscored names carry into the accessor names, such as getMobile_hp_lunbo, so anything
    * that looks up these properties by name must use them exactly.
    */
   private List<LhAdvertise> mobile_hp_lunbo;
   private List<LhRecInfo> home_product;
    public List<LhAdvertise> getMobile_hp_lunbo() {
	return mobile_hp_lunbo;
}
public void setMobile_hp_lunbo(List<LhAdvertise> mobile_hp_lunbo) {
	this.mobile_hp_lunbo = mobile_hp_lunbo;
}
public List<LhRecInfo> getHome_product() {
	return home_product;
}
public void setHome_product(List<LhRecInfo> home_product) {
	this.home_product = home_product;
}
	public List<LhTopic> getTopics() {
		return topics;
	}

	public void setTopics(List<LhTopic> topics) {
		this.topics = topics;
	}
}
