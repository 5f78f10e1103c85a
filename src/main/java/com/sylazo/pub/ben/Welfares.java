/*
 * One welfare product or category entry. Product fields (title, price, images) and category fields
 * (name, sn) share the class, and whichever group the data does not supply stays null.
 */
package com.sylazo.pub.ben;

import java.util.ArrayList;

/**
 * 福利商品 / 商品分类
 */
public class Welfares {
	private String _id;
	private String title;
	private String price;
	/**
	 * Several image URLs per item; the getter returns this list itself.
	 */
	private ArrayList<String> imageUrl;
	private String category_name;
	private String category_sn;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public ArrayList<String> getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(ArrayList<String> imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public void setCategory_sn(String category_sn) {
		this.category_sn = category_sn;
	}
}
