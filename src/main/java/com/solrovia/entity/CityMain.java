/*
 * Pairs one CitySY record with a list of GoMustPro products for a home screen. Both start null and
 * are filled only through the setters.
 */
package com.solrovia.entity;

import java.util.List;

/**
 * 
  * @ClassName: CityMain 
  * @Description: 首页
  * @Title: CityMain.java
 */
public class CityMain {
	private CitySY city;
	private List<GoMustPro>productinfos;
	
	public List<GoMustPro> getProductinfos() {
		return productinfos;
	}
	public void setProductinfos(List<GoMustPro> productinfos) {
		this.productinfos = productinfos;
	}
	public CitySY getCity() {
		return city;
	}

	public void setCity(CitySY city) {
		this.city = city;
	}
}
