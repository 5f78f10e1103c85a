/*
 * Tree node carrying a time and an address string plus a list of child nodes of the same type; a
 * null or empty child list marks a leaf.
 */
package com.sylazo.pub.model;

import java.util.List;

public class GroupMode {
	
	private String time;
	private String adrrs;
	private List<GroupMode> childs;
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public List<GroupMode> getChilds() {
		return childs;
	}
	public void setChilds(List<GroupMode> childs) {
		this.childs = childs;
	}
	public String getAdrrs() {
		return adrrs;
	}
	public void setAdrrs(String adrrs) {
		this.adrrs = adrrs;
	}
	
}
