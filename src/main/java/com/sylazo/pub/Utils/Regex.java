package com.sylazo.pub.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则工具
 */
public class Regex {

	/**
	 * url 中参数 name 的值，如 getUrlParese("id", "a.jsp?id=12&b=1") 为 "12"；没有时为 ""
	 */
	public static String getUrlParese(String name, String url) {
		Matcher m = Pattern.compile("[?&]" + Pattern.quote(name) + "=([^&#]*)").matcher(url);
		return m.find() ? m.group(1) : "";
	}
}
