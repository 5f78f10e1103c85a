package com.sylazo.pub.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils {

	/**
	 * 当前时间，按给定格式，如 getSystime("yyyy-MM-dd")
	 */
	public static String getSystime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * 当前日期 yyyy-MM-dd
	 */
	public static String getCrDateYMD() {
		return getSystime("yyyy-MM-dd");
	}

	/**
	 * 刷新时间 yyyy-MM-dd HH:mm
	 */
	public static String getDate() {
		return getSystime("yyyy-MM-dd HH:mm");
	}

	/**
	 * "yyyy-MM-dd" 转为日期选择框用的 "yyyy年MM月dd日"
	 */
	public static String StrDateFormat(String str) {
		Date date = StrToDate(str, "yyyy-MM-dd");
		return new SimpleDateFormat("yyyy年MM月dd日").format(date);
	}

	/**
	 * Reads the two texts the callers hold: a day with time "yyyy-MM-dd HH:mm" or a time of day
	 * "HH:mm".
	 */
	public static Date StrToDate(String str) {
		return StrToDate(str, str.indexOf('-') > 0 ? "yyyy-MM-dd HH:mm" : "HH:mm");
	}

	/**
	 * 按格式解析，解析失败返回 null
	 */
	public static Date StrToDate(String str, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * true when the first date is before the second (callers pass end, start)
	 */
	public static boolean compareBetweenDate(Date date1, Date date2) {
		return date1.before(date2);
	}
}
