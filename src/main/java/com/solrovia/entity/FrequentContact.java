/*
 * Serializable bean for a saved traveller: names, phone, passport, nationality, gender code and
 * birthday. Identity rests only on id, because equals and hashCode both use it. Two instances with
 * the same id but different names therefore count as equal, for example in a List.contains or
 * HashSet check.
 */
package com.solrovia.entity;

import java.io.Serializable;

/**
 * @Description: 常用旅客；以 Serializable extra 在界面间传递，按 id 判断是否同一人
 */
public class FrequentContact implements Serializable {
	private static final long serialVersionUID = -3047917623390815417L;
	private int id;
	private String cname; // 中文名
	private String firstName;
	private String lastName;
	private String mobile;
	private String passport;
	private String nationality; // 中国/其他
	private int fax; // 性别代码，经 StringUtils.getFax 转成文字
	private String birthday; // yyyy-MM-dd

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPassport() {
		return passport;
	}

	public void setPassport(String passport) {
		this.passport = passport;
	}

	public String getNationality() {
		return nationality;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	public int getFax() {
		return fax;
	}

	public void setFax(int fax) {
		this.fax = fax;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	@Override
	public int hashCode() {
		// Returning id keeps hashCode consistent with equals: for id 42 the hash is 42, whatever
		// the other fields hold.
		return id;
	}

	/**
	 * 同一 id 即同一旅客，从不同 Intent 读出的对象也相等。
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Comparing getClass rather than using instanceof means a subclass instance never equals a
		// base instance with the same id.
		if (obj == null || getClass() != obj.getClass())
			return false;
		return id == ((FrequentContact) obj).id;
	}
}
