/*
 * A year and month pair, both Strings, made Serializable with a fixed id so it can be passed as
 * serialized data.
 */
package com.sylazo.pub.model;

import java.io.Serializable;

/**
 * 有工资记录的年月
 */
public class YearMothMode implements Serializable {
	private static final long serialVersionUID = 1L;
	private String year;
	private String month;

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}
}
