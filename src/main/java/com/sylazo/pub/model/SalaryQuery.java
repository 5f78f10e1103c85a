/*
 * Holds a title and two key-value lists, one for salary items and one for bank details; both lists
 * are null until set and are kept exactly as passed.
 */
package com.sylazo.pub.model;

import java.util.List;

public class SalaryQuery {
	private String title;
	private List<SalarKeyValue> salaryList;
	private List<SalarKeyValue> bankInfoList;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public List<SalarKeyValue> getBankInfoList() {
		return bankInfoList;
	}
	public void setBankInfoList(List<SalarKeyValue> bankInfoList) {
		this.bankInfoList = bankInfoList;
	}
	public List<SalarKeyValue> getSalaryList() {
		return salaryList;
	}
	public void setSalaryList(List<SalarKeyValue> salaryList) {
		this.salaryList = salaryList;
	}

	
}
