/*
 * Holds a search response split into four result kinds (regions, products, topics and categories),
 * each a list of its own small nested type with an id and a display name. Each getter returns its
 * list exactly as set, with no defaulting, so callers check each one for null before iterating.
 */
package com.solrovia.entity;

import java.util.List;

/**
 * @Description: 搜索结果（app/search，从整个返回体解析）；没有某类结果时该列表为 null
 */
public class SearchInfo {
	private List<Region> regions; // 目的地
	private List<Product> products; // 必趣
	private List<Topic> topics; // 专题
	private List<Cate> cates; // 类别

	public static class Region {
		private int id; // 城市id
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

	/**
	 * Carries rootCate alongside its own id; rootCate is the same kind of category value that Cate
	 * uses as its key.
	 */
	public static class Product {
		private int id;
		private int rootCate;
		private String productName;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getRootCate() {
			return rootCate;
		}

		public void setRootCate(int rootCate) {
			this.rootCate = rootCate;
		}

		public String getProductName() {
			return productName;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}
	}

	public static class Topic {
		private int id; // 作为 HuoDongActivity 的 productId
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

	/**
	 * A category hit has no separate id, so rootCate is its only key.
	 */
	public static class Cate {
		private int rootCate; // 作为 CateActivity 的 cateId
		private String cateName;

		public int getRootCate() {
			return rootCate;
		}

		public void setRootCate(int rootCate) {
			this.rootCate = rootCate;
		}

		public String getCateName() {
			return cateName;
		}

		public void setCateName(String cateName) {
			this.cateName = cateName;
		}
	}

	public List<Region> getRegions() {
		return regions;
	}

	public void setRegions(List<Region> regions) {
		this.regions = regions;
	}

	public List<Product> getProducts() {
		return products;
	}

	public void setProducts(List<Product> products) {
		this.products = products;
	}

	public List<Topic> getTopics() {
		return topics;
	}

	public void setTopics(List<Topic> topics) {
		this.topics = topics;
	}

	public List<Cate> getCates() {
		return cates;
	}

	public void setCates(List<Cate> cates) {
		this.cates = cates;
	}
}
