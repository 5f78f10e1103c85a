/*
 * Holds one notice entry: id, title, date and url strings, plus a read flag.
 */
package com.sylazo.pub.model;

public class MessageNoticeModel {
	private String id;
	private String title;
	private String date;
	private String url;
	/**
	 * Primitive boolean, so it defaults to false (unread) until set.
	 */
	private boolean isRead;
	
	public void setID(String id){
		this.id=id;
	}
	
	public String getID(){
		return this.id;
	}
	
	public void setTitle(String title){
		this.title=title;
	}
	
	public String getTitle(){
		return this.title;
	}
	
	public void setDate(String date){
		this.date=date;
	}
	
	public String getDate(){
		return this.date;
	}
	
	public void setUrl(String url){
		this.url=url;
	}
	
	public String getUrl(){
		return this.url;
	}
	
	/**
	 * Note the casing mismatch: setIsread writes the flag, and getIsRead reads it.
	 */
	public void setIsread(boolean isread){
		this.isRead=isread;
	}
	
	public boolean getIsRead(){
		return this.isRead;
	}
}
