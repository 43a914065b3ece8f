/*
 * Carries a user's profile: names, contact details, avatar file name, gender code, birthday and
 * balance. It is Serializable, so it can be serialized along with other data. The same object also
 * serves as an event that tells listeners to refresh the login state.
 */
package com.solrovia.entity;

import java.io.Serializable;

/**
 * @Description: 用户信息（cus/detail，LoginInfo.userinfo）；也作为刷新登录状态的 EventBus 事件
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = -5702453166931465221L;
	private String userName;
	private String nickName;
	private String mobile;
	private String mobileType; // china / foreign
	private String email;
	private String imageLogo; // 头像文件名
	/**
	 * StringUtils.getFax decodes this to text and getFaxId encodes it back; both map any unknown
	 * code to the undisclosed value.
	 */
	private int fax; // 性别 1 先生，0 女士，2 保密
	/**
	 * Kept as a plain string, so no date validation happens here.
	 */
	private String birthday; // yyyy-MM-dd
	private double balance; // 余额

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobileType() {
		return mobileType;
	}

	public void setMobileType(String mobileType) {
		this.mobileType = mobileType;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getImageLogo() {
		return imageLogo;
	}

	public void setImageLogo(String imageLogo) {
		this.imageLogo = imageLogo;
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

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}
}
