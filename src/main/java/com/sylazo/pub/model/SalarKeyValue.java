/*
 * One display row of salary detail with key, value, title and the splace flag. splace is false and
 * title null until they are set.
 */
package com.sylazo.pub.model;

/**
 * 工资明细的一行：键、值；splace 为分组末行，title 为分组标题
 */
public class SalarKeyValue {
	private String key;
	private String value;
	private String title;
	private boolean splace;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isSplace() {
		return splace;
	}

	public void setSplace(boolean splace) {
		this.splace = splace;
	}
}
