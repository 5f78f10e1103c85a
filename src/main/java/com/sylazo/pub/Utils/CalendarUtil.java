/*
 * Splits a calendar month into Monday-to-Sunday weeks for a weekly plan, cutting the first and
 * last weeks at the month's edges, and can log the current month's weeks.
 */
package com.sylazo.pub.Utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 周计划：一个月按周（周一至周日）分段
 */
public class CalendarUtil {

	/**
	 * The weeks that hold days of the month of date, one map each: "date" = "MM.dd-MM.dd",
	 * "sum" = "第N周", "year" = "yyyy年M月".
	 */
	public static ArrayList<HashMap<String, String>> getWeekArrayList(Date date) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		SimpleDateFormat df = new SimpleDateFormat("MM.dd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int month = cal.get(Calendar.MONTH);
		// Built once from the given date, so every entry carries the same year-month label.
		String year = cal.get(Calendar.YEAR) + "年" + (month + 1) + "月";
		cal.set(Calendar.DAY_OF_MONTH, 1);
		int n = 1;
		// Each pass starts on the day after the previous Sunday, and the loop ends once that day
		// falls in the next month. For a 30-day month starting on a Thursday it yields days 1–4,
		// 5–11, 12–18, 19–25 and 26–30.
		while (cal.get(Calendar.MONTH) == month) {
			String start = df.format(cal.getTime());
			// 跳到本周周日或月末
			while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY
					&& cal.getActualMaximum(Calendar.DAY_OF_MONTH) != cal.get(Calendar.DAY_OF_MONTH)) {
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("date", start + "-" + df.format(cal.getTime()));
			map.put("sum", "第" + n + "周");
			map.put("year", year);
			list.add(map);
			n++;
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		return list;
	}

	/**
	 * 打印本月各周
	 */
	public static void mainPrintIn() {
		for (HashMap<String, String> map : getWeekArrayList(new Date())) {
			Log.i("CalendarUtil", map.get("sum") + " " + map.get("date"));
		}
	}
}
