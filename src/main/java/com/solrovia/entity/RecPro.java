package com.solrovia.entity;

import java.io.Serializable;

/**
 * Serializable short form of a product, with id, name, logo, category and profile text. FunPlay
 * keeps a list of these as its related products.
 */
public class RecPro implements Serializable {
		private static final long serialVersionUID = -8107159961563726500L;
		private int id;
		private String productName; //景区名称
		private String imageLogo;
		private int rootCate;
		public int getRootCate() {
			return rootCate;
		}

		public void setRootCate(int rootCate) {
			this.rootCate = rootCate;
		}


		/**
		 * Declared after the rootCate accessors, which changes nothing about how it is read or
		 * written. It stays null until setProductProfile runs.
		 */
		private String productProfile;
		
		public String getProductProfile() {
			return productProfile;
		}

		public void setProductProfile(String productProfile) {
			this.productProfile = productProfile;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getImageLogo() {
			return imageLogo;
		}

		public void setImageLogo(String imageLogo) {
			this.imageLogo = imageLogo;
		}

		public String getProductName() {
			return productName;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

	}
