/*
 * Sign-in location with an id, name, address, radius and coordinates. Its natural ordering uses
 * the distance string in comparaInt, so sorting a list puts the smallest distance first.
 */
package com.sylazo.pub.model;

public class SiginAddressModel implements Comparable{
	private String  id;
	private String  name;
	private String  address;
	private String  radius;
	private double  latitude;
	private double longitude;
	
	private String comparaInt;//用于存储和计算中心点与签到位置之间的距离
	
	public void setId(String id){
		this.id=id;
	}
	public String getID(){
		return id;
	}
	
	public void setName(String name){
		this.name=name;
	}
	public String getName(){
		return name;
	}
	
	public void setAddress(String address){
		this.address=address;
	}
	public String getAddress(){
		return address;
	}
	
	public void setRadius(String radius){
		this.radius=radius;
	}
	public String getRadius(){
		return radius;
	}
	
	public void setLat(double lat){
		this.latitude=lat;
	}
	public double getLat(){
		return this.latitude;
	}
	
	public void setLon(double lon){
		this.longitude=lon;
	}
	public double getLon(){
		return this.longitude;
	}
	
	public void setCompareInt(String comparInt){
		this.comparaInt=comparInt;
	}
	
	public String getCompareInt(){
		return comparaInt;
	}
	
	/**
	 * Parses comparaInt as a decimal int; a null or non-integer value such as "12.5" throws
	 * NumberFormatException, so setCompareInt needs a whole number before any sort.
	 */
	private int getMix(){
		return Integer.parseInt(comparaInt);
	}

	@Override
	public int compareTo(Object paramT) {
		// Returns the difference of the two distances; for example, 120 against 45 gives 75, so
		// this item sorts after. An argument that is not a SiginAddressModel throws
		// ClassCastException.
		return this.getMix()-((SiginAddressModel)paramT).getMix();
	}
}
