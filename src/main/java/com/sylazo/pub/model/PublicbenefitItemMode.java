/*
 * Holds one month's figures, namely salary, bonus, after-tax and tax-free amounts, all as strings
 * stored exactly as given, with no parsing.
 */
package com.sylazo.pub.model;

public class PublicbenefitItemMode {

	/**
	 * The month is free text; nothing here ties it to a date format or orders items by it.
	 */
	private String month;
	private String salary;
	private String bonus;
	private String afterTax;
	private String taxFree;

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getBonus() {
		return bonus;
	}

	public void setBonus(String bonus) {
		this.bonus = bonus;
	}

	public String getAfterTax() {
		return afterTax;
	}

	public void setAfterTax(String afterTax) {
		this.afterTax = afterTax;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getTaxFree() {
		return taxFree;
	}

	public void setTaxFree(String taxFree) {
		this.taxFree = taxFree;
	}

}
