/*
 * Computes query start dates as yyyy-MM-dd strings: the Monday one or two weeks back, and the
 * first of the month one or six months back. All are taken from the device's current time and
 * default time zone.
 */
package com.sylazo.pub.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 查询起始日期 (yyyy-MM-dd)：上周、上两周的周一，上月、六个月前的一号
 */
public class TimeUtils {

	private static String format(Calendar cal) {
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}

	// 往前 weeks 周的周一
	private static String weekFirst(int weeks) {
		Calendar cal = Calendar.getInstance();
		// The first day of the week is set to Monday before DAY_OF_WEEK is set, so a Sunday counts
		// as the end of a Monday-based week rather than the start of the next one.
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		cal.add(Calendar.WEEK_OF_YEAR, -weeks);
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		return format(cal);
	}

	// 往前 months 个月的一号
	private static String monthFirst(int months) {
		Calendar cal = Calendar.getInstance();
		// The day is set to 1 and then months are subtracted, e.g. on March 31 monthFirst(1) gives
		// the first of February.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MONTH, -months);
		return format(cal);
	}

	public static String getPreviousLastWeekFirst() {
		return weekFirst(1);
	}

	public static String getPreviousLastTowWeekFirst() {
		return weekFirst(2);
	}

	public static String getPreviousLastMonthFirst() {
		return monthFirst(1);
	}

	public static String getPreviousLastSexMonthFirst() {
		return monthFirst(6);
	}
}
