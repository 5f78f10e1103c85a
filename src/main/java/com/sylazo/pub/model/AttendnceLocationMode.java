/*
 * Public-field holder for a description, an address and a time, all kept as unchecked strings.
 */
package com.sylazo.pub.model;

public class AttendnceLocationMode {
	public String describe;
	public String address;
	public String time;
}
