/*
 * Serializable delivery-address entry with an id, name, phone number and address text, plus a
 * selection flag that defaults to false.
 */
package com.sylazo.pub.model;

import java.io.Serializable;

public class ReceviceAddressMode implements Serializable{

	/**
	 * Fixed at 1, so serialized forms stay compatible as long as this value is left unchanged.
	 */
	private static final long serialVersionUID = 1L;



	private String id;
	private String name;
	private String phoneNum;
	private String AdressStr;
	private boolean isSelect;
	
	public void setId(String id){
		this.id=id;
	}
	
	public String getId(){
		return this.id;
	}
	
	public void setName(String name){
		this.name=name;
	}
	
	public String getName(){
		return this.name;
	}
	
	public void setPhoneNum(String phoneNum){
		this.phoneNum=phoneNum;
	}
	
	public String getPhoneNum(){
		return this.phoneNum;
	}
	
	/**
	 * The setter and getter are spelled differently (setAddressStr, getAdressStr), but both use
	 * the AdressStr field.
	 */
	public void setAddressStr(String addrss){
		this.AdressStr=addrss;
	}
	
	public String getAdressStr(){
		return this.AdressStr;
	}
	
	public void setIsselect(boolean isselect){
		this.isSelect=isselect;
	}
	
	public boolean getIsSelect(){
		return this.isSelect;
	}
}
