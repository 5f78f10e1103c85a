/*
 * One day entry for time picking, with month, day, week and combined keys as Strings. Only dayKey
 * and combineKey can be read back.
 */
package com.sylazo.pub.ben;

/**
 * 时间选择中的一天
 */
public class TimePickItem {
	private String monthKey;
	private String dayKey;
	private String weekKey;
	private String combineKey;

	public void setMonthKey(String monthKey) {
		this.monthKey = monthKey;
	}

	public String getDayKey() {
		return dayKey;
	}

	public void setDayKey(String dayKey) {
		this.dayKey = dayKey;
	}

	public void setWeekKey(String weekKey) {
		this.weekKey = weekKey;
	}

	public String getCombineKey() {
		return combineKey;
	}

	public void setCombineKey(String combineKey) {
		this.combineKey = combineKey;
	}
}
