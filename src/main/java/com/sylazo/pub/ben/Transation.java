/*
 * One account transaction record. Every field is a String, including money and the times, and only
 * money, memo and ts can be read back.
 */
package com.sylazo.pub.ben;

/**
 * 账户交易记录
 */
public class Transation {
	private String id;
	private String account_id;
	private String employee_id;
	private String type;
	/**
	 * Money stays text, so any arithmetic needs parsing first.
	 */
	private String money;
	private String memo;
	private String create_time;
	private String operate_time;
	private String ts;

	public void setId(String id) {
		this.id = id;
	}

	public void setAccount_id(String account_id) {
		this.account_id = account_id;
	}

	public void setEmployee_id(String employee_id) {
		this.employee_id = employee_id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setOperate_time(String operate_time) {
		this.operate_time = operate_time;
	}

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}
}
