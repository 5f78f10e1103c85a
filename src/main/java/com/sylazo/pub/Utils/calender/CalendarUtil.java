package com.sylazo.pub.Utils.calender;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 考勤日历用的日期比较
 */
public class CalendarUtil {

	/**
	 * true when the day of date1 is later than the day of date2
	 */
	public static boolean compare(Date date1, Date date2) {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		return df.format(date1).compareTo(df.format(date2)) > 0;
	}

	/**
	 * 打印所选日期是星期几
	 */
	public static void getWeek(Calendar cal) {
		String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
		Log.i("CalendarUtil", weeks[cal.get(Calendar.DAY_OF_WEEK) - 1]);
	}
}
