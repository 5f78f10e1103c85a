/*
 * One home-page image link holding img, category, app_url, url and title as Strings, each with a
 * getter and setter. The class does not check which link matches the category.
 */
package com.sylazo.pub.model;

/**
 * 首页图片链接：图片id、类别（app/网页）、链接
 */
public class LogimagurlMode {
	private String img;
	private String category;
	private String app_url;
	private String url;
	private String title;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getApp_url() {
		return app_url;
	}

	public void setApp_url(String app_url) {
		this.app_url = app_url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
