/*
 * Returns the current time as "yyyy-MM-dd HH:mm" through DateUtils.getDate().
 */
package com.sylazo.pub.Utils;

/**
 * 刷新时间
 */
public class GetcurrTime {

	public static String getTime() {
		return DateUtils.getDate();
	}
}
