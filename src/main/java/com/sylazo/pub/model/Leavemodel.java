/*
 * Serializable record of one leave request: its creator, its current approver, the leave type,
 * start and end dates, memo, duration, status and timestamps, plus a JSON string for pictures and
 * similar data. Every value is a string that passes through its setter unchanged, with no parsing
 * or checks. Several accessors are named differently from the fields they touch, so check the
 * mapping rather than trusting the names.
 */
package com.sylazo.pub.model;

import java.io.Serializable;

public class Leavemodel implements Serializable {

	private String id;
	private String creatTime;
	private String pk_create;
	private String current_approve_id;
	private String current_approve_name;
	private String excuse_type;
	private String excuse_start_date;
	private String excuse_end_date;
	private String excuse_memo;
	private String duration;
	private String status;
	private String ts;
	private String create_name;
	private String excuseJson;//存放图片等信息

	public String getExcuseJson() {
		return excuseJson;
	}

	public void setExcuseJson(String excuseJson) {
		this.excuseJson = excuseJson;
	}



	public void setID(String id){
		this.id=id;
	}
	
	public String getID(){
		return id;
	}
	
	public void setDuration(String duration){
		this.duration=duration;
	}
	
	public String getDuration(){
		return this.duration;
	}
	
	public void setCreatTime(String creatTime){
		this.creatTime=creatTime;
	}
	
	public String getCreatTime(){
		return this.creatTime;
	}
	
	public void setStatus(String status){
		this.status=status;
	}
	
	public String getStatus(){
		return this.status;
	}
	
	/**
	 * setCreatName and getCreatName read and write the create_name field.
	 */
	public void setCreatName(String name){
		this.create_name=name;
	}
	
	public String getCreatName(){
		return this.create_name;
	}
	
	public void setCurrentApproveID(String pk){
		this.current_approve_id=pk;
	}
	
	public String getCurrentApproveID(){
		return this.current_approve_id;
	}
	
	public void setCurrentApproveName(String name){
		this.current_approve_name=name;
	}
	
	public String getCurrentApproveName(){
		return this.current_approve_name;
	}
	
	public void setEndDate(String endDate){
		this.excuse_end_date=endDate;
	}
	
	public String getEndDate(){
		return this.excuse_end_date;
	}
	
	public void setMemo(String memo){
		this.excuse_memo=memo;
	}
	
	public String getMemo(){
		return this.excuse_memo;
	}
	
	public void setStartDate(String startDate){
		this.excuse_start_date=startDate;
	}
	
	public String getStartDate(){
		return this.excuse_start_date;
	}
	
	/**
	 * setType and getType map to excuse_type; setStartDate, setEndDate and setMemo map to the
	 * other excuse_ fields in the same way.
	 */
	public void setType(String type){
		this.excuse_type=type;
	}
	
	public String getType(){
		return this.excuse_type;
	}
	
	/**
	 * The submit-time accessors use ts, not creatTime, so the submit time and the creation time
	 * stay separate values.
	 */
	public void setSumitTime(String ts){
		this.ts=ts;
	}
	
	public String getSumitTime(){
		return this.ts;
	}
}
