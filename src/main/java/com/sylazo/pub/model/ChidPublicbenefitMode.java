/*
 * Serializable holder of four strings: an issue number, saved-tax and total-tax figures, and a
 * scheme key; the amounts stay text, so callers parse them.
 */
package com.sylazo.pub.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape, and adding or
 * renaming fields changes it.
 */
public class ChidPublicbenefitMode implements Serializable{
	private String issueNumber;
	private String saveTax;
	private String totalTax;
	private String pkScheme;

	public String getIssueNumber() {
		return issueNumber;
	}

	public void setIssueNumber(String issueNumber) {
		this.issueNumber = issueNumber;
	}

	public String getSaveTax() {
		return saveTax;
	}

	public void setSaveTax(String saveTax) {
		this.saveTax = saveTax;
	}

	public String getTotalTax() {
		return totalTax;
	}

	public void setTotalTax(String totalTax) {
		this.totalTax = totalTax;
	}

	public String getPkScheme() {
		return pkScheme;
	}

	public void setPkScheme(String pkScheme) {
		this.pkScheme = pkScheme;
	}
}
