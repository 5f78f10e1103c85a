/*
 * One product line as it appears in a cart or order, carrying ids, display text, quantity,
 * selection state and supplier. It is Serializable so the whole object can be written with Java
 * serialization.
 */
package com.sylazo.pub.ben;

import java.io.Serializable;

/**
 * 商品（购物车、订单中的一件商品）
 */
public class Commodity implements Serializable {
	/**
	 * A fixed id keeps earlier serialized objects readable after fields change, where a computed
	 * id would change with the class.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	/**
	 * The price is text, so any arithmetic on it needs parsing first.
	 */
	private String price;
	private int num;
	private String imageUrl;
	/**
	 * The selection flag is false until set.
	 */
	private boolean selector;
	private String color;
	private String pk_product;
	private String pk_supplier;
	private String supplier_name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public boolean isSelector() {
		return selector;
	}

	public void setSelector(boolean selector) {
		this.selector = selector;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getPk_product() {
		return pk_product;
	}

	public void setPk_product(String pk_product) {
		this.pk_product = pk_product;
	}

	public String getPk_supplier() {
		return pk_supplier;
	}

	public void setPk_supplier(String pk_supplier) {
		this.pk_supplier = pk_supplier;
	}

	public String getSupplier_name() {
		return supplier_name;
	}

	public void setSupplier_name(String supplier_name) {
		this.supplier_name = supplier_name;
	}
}
