package com.sylazo.pub.Utils;

import android.content.Context;
import android.widget.TextView;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * 两个字符串相同时返回 flag，否则返回 !flag
	 */
	public static boolean getStrToBoolean(String str1, String str2, boolean flag) {
		return str1 != null && str1.equals(str2) ? flag : !flag;
	}

	/**
	 * 动态正文（为空时显示空串）
	 */
	public static String getWeiboContent(Context context, TextView textView, String content) {
		return content == null ? "" : content;
	}
}
