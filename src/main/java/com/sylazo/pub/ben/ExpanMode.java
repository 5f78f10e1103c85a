/*
 * One post in the work circle: userName, headurl, qianming, content and data, plus the commlist of
 * CommetMode items and the dianzhanlist of strings.
 */
package com.sylazo.pub.ben;

import java.util.List;

/**
 * 工作圈一条动态
 */
public class ExpanMode {
	private String userName;
	private String headurl;
	private String qianming;
	private String content;
	private String data;
	/**
	 * Null until setCommlist is called; nothing here creates an empty list.
	 */
	private List<CommetMode> commlist;
	private List<String> dianzhanlist;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public String getQianming() {
		return qianming;
	}

	public void setQianming(String qianming) {
		this.qianming = qianming;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes show in this object.
	 */
	public List<CommetMode> getCommlist() {
		return commlist;
	}

	public void setCommlist(List<CommetMode> commlist) {
		this.commlist = commlist;
	}

	public List<String> getDianzhanlist() {
		return dianzhanlist;
	}

	public void setDianzhanlist(List<String> dianzhanlist) {
		this.dianzhanlist = dianzhanlist;
	}
}
