/*
 * Public-field holder for a sign-in time, company, address and title string.
 */
package com.sylazo.pub.model;

public class SiginMode {
	public String sigin_time;
	public String sigin_company;
	public String sigin_address;
	public String title;
}
