/*
 * Holds one carousel item: a photo, a title and the product it points to. Only the photo has a
 * getter; the other fields are just set.
 */
package com.sylazo.pub.ben;

/**
 * 轮播图（福利首页、商品详情）
 */
public class Banner {
	private String _id;
	private String photo;
	private String productId;
	private String productName;
	private String title;

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
