/*
 * One approval list row. Its fields are public and also have setters, but only id and status have
 * getters, so other values are read straight from the fields.
 */
package com.sylazo.pub.model;

/**
 * 审批列表项
 */
public class ExaminelistModel {
	public String id;
	public String title;
	public String type;
	public String status;
	/**
	 * Kept as raw text, with no time parsing here.
	 */
	public String create_time;
	public String employee_name;
	public String pk_create;
	public String foreign_id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setEmployee_name(String employee_name) {
		this.employee_name = employee_name;
	}

	public void setPk_create(String pk_create) {
		this.pk_create = pk_create;
	}

	public void setForeign_id(String foreign_id) {
		this.foreign_id = foreign_id;
	}
}
