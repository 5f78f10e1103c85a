/*
 * One spending record with title, amount, pay date and pay type, all Strings; id and company_id
 * have only setters.
 */
package com.sylazo.pub.ben;

/**
 * 消费记录（福利商城交易）
 */
public class ShoppingCart {
	private String id;
	private String company_id;
	private String title;
	/**
	 * The amount stays text, so sums need parsing first.
	 */
	private String amount;
	private String payDate;
	private String payType;

	public void setId(String id) {
		this.id = id;
	}

	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPayDate() {
		return payDate;
	}

	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}
}
