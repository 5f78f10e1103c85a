/*
 * Serializable subsidy line holding an amount and a description, both stored as strings without
 * parsing.
 */
package com.sylazo.pub.model;

import java.io.Serializable;

public class SubsidyMode implements Serializable {

	/**
	 * The amount stays text, so callers convert it before doing arithmetic.
	 */
	private String amount;
	private String subsidy_es;//内容描述
	

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getSubsidy_es() {
		return subsidy_es;
	}

	public void setSubsidy_es(String subsidy_es) {
		this.subsidy_es = subsidy_es;
	}

}
