/*
 * One node of an approval flow: its name, status, remark, several times and ids. Every value is a
 * String, so times pass through unparsed. Several fields have only setters.
 */
package com.sylazo.pub.ben;

/**
 * 审批流程中的一个节点
 */
public class ExamineFlow {
	private String id;
	private String name;
	/**
	 * Kept as the raw string, so comparisons must use exactly the spelling the data carries.
	 */
	private String status;
	private String remark;
	/**
	 * Stored exactly as given; this class enforces no time format.
	 */
	private String approve_time;
	private String approve_id;
	private String create_remark;
	private String message_id;
	private String receive_time;
	private String ts;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getApprove_time() {
		return approve_time;
	}

	public void setApprove_time(String approve_time) {
		this.approve_time = approve_time;
	}

	public void setApprove_id(String approve_id) {
		this.approve_id = approve_id;
	}

	public void setCreate_remark(String create_remark) {
		this.create_remark = create_remark;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public void setReceive_time(String receive_time) {
		this.receive_time = receive_time;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}
}
