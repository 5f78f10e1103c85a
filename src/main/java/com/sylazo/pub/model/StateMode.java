/*
 * Serializable record of an attendance appeal or state: id, status, start and off times, title,
 * appeal type, reason and name, creation time and address, plus a list of image strings and an
 * approval path. Every field has a plain getter and setter with no checks, and both lists are
 * stored by reference.
 */
package com.sylazo.pub.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StateMode implements Serializable{
	private String _id;
	private String stuta;
	private String startTime;
	private String offTime;
	private String titile;
	private String appealType;
	/**
	 * Declared as ArrayList rather than List, so setImags accepts only that concrete type.
	 */
	private ArrayList<String> imags;
	/**
	 * Each step of the path is a string-keyed map; because its values are Object, serializing an
	 * instance succeeds only if the list, the maps and every value in them are serializable.
	 */
	private List<Map<String, Object>> approve_path;
	private String appealReason;
	private String appealName;
	private String create_time;
	private String address;
	public void setAppealType(String appealType){
		this.appealType = appealType;
	}
	
	public String getAppealType(){
		return appealType;
	}
	
	public String getStuta() {
		return stuta;
	}
	public void setStuta(String stuta) {
		this.stuta = stuta;
	}
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAppealReason() {
		return appealReason;
	}
	public void setAppealReason(String appealReason) {
		this.appealReason = appealReason;
	}
	public List<Map<String, Object>> getApprove_path() {
		return approve_path;
	}
	public void setApprove_path(List<Map<String, Object>> approve_path) {
		this.approve_path = approve_path;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public ArrayList<String> getImags() {
		return imags;
	}
	public void setImags(ArrayList<String> imags) {
		this.imags = imags;
	}

	public String getTitile() {
		return titile;
	}

	public void setTitile(String titile) {
		this.titile = titile;
	}

	public String getOffTime() {
		return offTime;
	}

	public void setOffTime(String offTime) {
		this.offTime = offTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setAppealName(String appealName){
		this.appealName = appealName;
	}
	
	public String getAppealName(){
		return appealName;
	}
}
