/*
 * Serializable record of one expense entry. It keeps the date, amount, invoice, type, description,
 * status and ids, plus images held both as one string and as an array, and a selection flag.
 * Accessors store and return values exactly as given, with no parsing or validation.
 */
package com.sylazo.pub.ben;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialization id is computed from the class structure
 * and changes when fields are added or removed.
 */
public class ConsumptionRecor implements Serializable{
	private String consumption_date; // 消费时间
	private String memployee_id;
	private String mcreate_time;
	private String mts;
	private String m_status;
	private String m_id;
	private String mmiaoshu;	
	private String mfapiao; //发票
	private String mjiner; //金额
	private String mtype;  //类型
	/**
	 * imgs and mimg_array are independent fields; setting one does not fill in or update the
	 * other.
	 */
	private String imgs;
	private String[] mimg_array;
	/**
	 * The selection flag is false until setIsselect is called.
	 */
	private boolean isselect;
	
	private String mAddType; //新增type
	
	public String getmAddType() {
		return mAddType;
	}
	public void setmAddType(String mAddType) {
		this.mAddType = mAddType;
	}
	public boolean isIsselect() {
		return isselect;
	}
	public void setIsselect(boolean isselect) {
		this.isselect = isselect;
	}
	public String getImgs() {
		return imgs;
	}
	public void setImgs(String imgs) {
		this.imgs = imgs;
	}
	public String[] getMimg_array() {
		return mimg_array;
	}
	public void setMimg_array(String[] mimg_array) {
		this.mimg_array = mimg_array;
	}
	public String getConsumption_date() {
		return consumption_date;
	}
	public void setConsumption_date(String consumption_date) {
		this.consumption_date = consumption_date;
	}
	public String getMemployee_id() {
		return memployee_id;
	}
	public void setMemployee_id(String memployee_id) {
		this.memployee_id = memployee_id;
	}
	public String getMcreate_time() {
		return mcreate_time;
	}
	public void setMcreate_time(String mcreate_time) {
		this.mcreate_time = mcreate_time;
	}
	public String getMts() {
		return mts;
	}
	public void setMts(String mts) {
		this.mts = mts;
	}
	public String getM_status() {
		return m_status;
	}
	public void setM_status(String m_status) {
		this.m_status = m_status;
	}
	public String getM_id() {
		return m_id;
	}
	public void setM_id(String m_id) {
		this.m_id = m_id;
	}
	public String getMmiaoshu() {
		return mmiaoshu;
	}
	public void setMmiaoshu(String mmiaoshu) {
		this.mmiaoshu = mmiaoshu;
	}

	public ConsumptionRecor() {
		
	}
	/**
	 * getMdata and setMdata are a second pair of accessors over consumption_date. For example,
	 * setMdata("x") makes getConsumption_date() return "x".
	 */
	public String getMdata() {
		return consumption_date;
	}
	public void setMdata(String mdata) {
		consumption_date = mdata;
	}
	public String getMjiner() {
		return mjiner;
	}
	public void setMjiner(String mjiner) {
		this.mjiner = mjiner;
	}
	public String getMfapiao() {
		return mfapiao;
	}
	public void setMfapiao(String mfapiao) {
		this.mfapiao = mfapiao;
	}
	public String getMtype() {
		return mtype;
	}
	public void setMtype(String mtype) {
		this.mtype = mtype;
	}
	

}
