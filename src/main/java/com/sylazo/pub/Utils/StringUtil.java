/*
 * Two small string helpers: one maps string equality to a flag, and one turns null text into an
 * empty string.
 */
package com.sylazo.pub.Utils;

import android.content.Context;
import android.widget.TextView;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * 两个字符串不同时返回 flag，相同时返回 !flag（如搜索结果：申请人不是自己时为 true，即自己的审批）
	 */
	public static boolean getStrToBoolean(String str1, String str2, boolean flag) {
		// A null str1 counts as not equal, so getStrToBoolean(null, "a", true) returns true, while
		// ("a", "a", true) returns false.
		return str1 != null && str1.equals(str2) ? !flag : flag;
	}

	/**
	 * 动态正文（为空时显示空串）
	 */
	public static String getWeiboContent(Context context, TextView textView, String content) {
		return content == null ? "" : content;
	}
}
