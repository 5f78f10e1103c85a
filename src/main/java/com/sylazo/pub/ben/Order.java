/*
 * An order: its id, its status, an amount kept as text, and the commodities it contains.
 */
package com.sylazo.pub.ben;

import java.util.ArrayList;

/**
 * 订单
 */
public class Order {
	private String orderId;
	private String status;
	private String amount;
	/**
	 * Null until set. The getter returns this same list, so edits by callers change the order.
	 */
	private ArrayList<Commodity> commodities;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public ArrayList<Commodity> getCommodities() {
		return commodities;
	}

	public void setCommodities(ArrayList<Commodity> commodities) {
		this.commodities = commodities;
	}
}
