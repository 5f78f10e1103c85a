/*
 * Process-wide store for the signed-in user's profile strings. Each value is read and written
 * through a plain getter and setter on the single instance.
 */
package com.sylazo.pub.Application;

/**
 * 当前登录用户的信息（MainActivity 从 mMenuManagement/getUser 填入）
 */
public class UserInforinstens {

	private static UserInforinstens userInstens = new UserInforinstens();

	/**
	 * All fields start as empty strings, so reads made before the profile is filled return ""
	 * rather than null.
	 */
	private String mUserName = "";
	private String mCompanyName = "";
	private String mCompanyPk = "";
	private String mDepartment = "";
	private String mE_mail = "";
	private String mEmployee_num = "";
	/**
	 * PersonSetActivity appends this id to the avatar image URL.
	 */
	private String mPersonID = "";
	/**
	 * PersonSetActivity shows this as the account text.
	 */
	private String mTelNomber = "";

	private UserInforinstens() {
	}

	public static UserInforinstens getuserInstens() {
		return userInstens;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		this.mUserName = userName;
	}

	public String getCompanyName() {
		return mCompanyName;
	}

	public void setCompanyName(String companyName) {
		this.mCompanyName = companyName;
	}

	public String getCompanyPk() {
		return mCompanyPk;
	}

	public void setCompanyPk(String companyPk) {
		this.mCompanyPk = companyPk;
	}

	public String getDepartment() {
		return mDepartment;
	}

	public void setDepartment(String department) {
		this.mDepartment = department;
	}

	public void setE_mail(String e_mail) {
		this.mE_mail = e_mail;
	}

	public String getEmployee_num() {
		return mEmployee_num;
	}

	public void setEmployee_num(String employee_num) {
		this.mEmployee_num = employee_num;
	}

	public String getPersonID() {
		return mPersonID;
	}

	public void setPersonID(String personID) {
		this.mPersonID = personID;
	}

	public String getTelNomber() {
		return mTelNomber;
	}

	public void setTelNomber(String telNomber) {
		this.mTelNomber = telNomber;
	}
}
