package com.sylazo.pub.model;

/**
 * Public fields only, all null until assigned; nothing here derives tableName from realName.
 */
public class ContactsListModel {
	public String id;
	public String phoneNum;//手机号，电话号码
	public String realName;//真实姓名
	public String sex;//性别
	public String tableName;//首字母
}
