/*
 * Serializable reimbursement claim holding id, amount, description, timestamp and status strings,
 * plus a list of subsidy items and a list of consumption records. Both lists are stored by
 * reference and stay null until set. Java serialization of an instance also writes both lists, so
 * their element types must be serializable as well.
 */
package com.sylazo.pub.model;

import com.sylazo.pub.ben.ConsumptionRecor;

import java.io.Serializable;
import java.util.List;

public class ReimbursementSingleMode implements Serializable {

	private String _id;
	private String amount;
	private String reimburse_des;
	/**
	 * The field name starts with a capital letter; setSubsidyModes assigns it without this.
	 * because its parameter name differs in case.
	 */
	private List<SubsidyMode> SubsidyModes;
	private List<ConsumptionRecor> consumptionDetail;
	/**
	 * Kept as a raw string; no date parsing or format check happens here.
	 */
	private String ts;//时间
	private  String reimbursement_status;


	public String getReimbursement_status() {
		return reimbursement_status;
	}

	public void setReimbursement_status(String reimbursement_status) {
		this.reimbursement_status = reimbursement_status;
	}

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}



	public String getReimburse_des() {
		return reimburse_des;
	}

	public void setReimburse_des(String reimburse_des) {
		this.reimburse_des = reimburse_des;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public List<SubsidyMode> getSubsidyModes() {
		return SubsidyModes;
	}

	public void setSubsidyModes(List<SubsidyMode> subsidyModes) {
		SubsidyModes = subsidyModes;
	}

	public List<ConsumptionRecor> getConsumptionDetail() {
		return consumptionDetail;
	}

	public void setConsumptionDetail(List<ConsumptionRecor> consumptionDetail) {
		this.consumptionDetail = consumptionDetail;
	}
}
