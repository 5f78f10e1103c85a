/*
 * Holds a date string and a sign-type name as a plain pair; both stay null until set, and nothing
 * checks the date's format.
 */
package com.sylazo.pub.model;

public class AttcenMothMode {
	private String applyDate;
	private String signTypeName;
	

	public String getApplyDate() {
		return applyDate;
	}
	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}
	public String getSignTypeName() {
		return signTypeName;
	}
	public void setSignTypeName(String signTypeName) {
		this.signTypeName = signTypeName;
	}
	
}
