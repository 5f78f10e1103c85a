/*
 * The constructor builds the 42 dates of a six-week, Monday-first page once. getView then turns
 * each date into a cell whose colours come from comparing that date with the page month, today,
 * the selected calendar and the abnormal-date list. setSelectedDate only swaps the selection
 * reference, so the grid shows the change the next time it asks for views.
 */
package com.sylazo.pub.adpter.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 一个月的日期格：6 周 42 天，从该月 1 日所在周的周一开始。每格是 id 为 位置+5000、tag 为日期的
 * LinearLayout（AttandnceCalendar 按此取点击的日期）。本月外的日期灰色，今天红字，选中日期蓝底，
 * 异常日期下方一个红点。
 */
public class CalendarGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Date> mDates = new ArrayList<Date>();
	/**
	 * Checked against every cell in getView; any date in this list puts the red dot under its
	 * cell.
	 */
	private ArrayList<Date> mAbnormalDates;
	/**
	 * Taken after moving to the 1st, so cells whose month differs are the spill-over days from the
	 * neighbouring months, drawn grey.
	 */
	private int mMonth;
	/**
	 * Starts as the moment the adapter was built, so today is highlighted as selected until
	 * setSelectedDate is called.
	 */
	private Calendar calSelected = Calendar.getInstance();
	private Calendar calToday = Calendar.getInstance();

	public CalendarGridViewAdapter(Context context, Calendar cal,
			ArrayList<Date> abnormalDates) {
		this.mContext = context;
		this.mAbnormalDates = abnormalDates;
		// Cloned so that moving to the 1st and stepping through the days leaves the caller's
		// Calendar untouched.
		Calendar start = (Calendar) cal.clone();
		start.set(Calendar.DAY_OF_MONTH, 1);
		mMonth = start.get(Calendar.MONTH);
		// 周日（1）退到 6 天前的周一，其余退到本周一
		int iDay = start.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
		if (iDay < 0) {
			iDay = 6;
		}
		// Example: a month starting on Wednesday has DAY_OF_WEEK 4, so iDay is 2 and the page
		// starts two days back, on Monday.
		start.add(Calendar.DAY_OF_MONTH, -iDay);
		// Six weeks always suffice: a month can start at most 6 cells in (on a Sunday), and 6 + 31
		// = 37 ≤ 42.
		for (int i = 0; i < 42; i++) {
			// getTime returns a new Date on each pass, so every entry is its own snapshot. The
			// time of day from cal is carried along, but sameDay ignores it.
			mDates.add(start.getTime());
			start.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	/**
	 * Keeps the caller's Calendar itself, not a copy, so later changes the caller makes to it also
	 * show at the next redraw.
	 */
	public void setSelectedDate(Calendar cal) {
		calSelected = cal;
	}

	@Override
	public int getCount() {
		return mDates.size();
	}

	@Override
	public Object getItem(int position) {
		return mDates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		float density = mContext.getResources().getDisplayMetrics().density;
		LinearLayout cell = new LinearLayout(mContext);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER);
		// Fixed 44 dp row height; at density 2.0 this is 88 px.
		cell.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
		cell.setId(position + 5000);
		Date date = mDates.get(position);
		cell.setTag(date);
		Calendar day = Calendar.getInstance();
		day.setTime(date);

		TextView tvDay = new TextView(mContext);
		tvDay.setGravity(Gravity.CENTER);
		tvDay.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
		TextView tvMark = new TextView(mContext);
		tvMark.setGravity(Gravity.CENTER);
		tvMark.setTextSize(8);
		tvMark.setTextColor(Color.RED);
		tvMark.setText("●");
		tvMark.setVisibility(View.INVISIBLE);
		cell.addView(tvDay);
		cell.addView(tvMark);

		cell.setBackgroundColor(Color.WHITE);
		// The out-of-month test comes first, so today stays grey if it falls among the spill-over
		// days.
		if (day.get(Calendar.MONTH) != mMonth) {
			tvDay.setTextColor(Color.GRAY);
		} else if (sameDay(day, calToday)) {
			tvDay.setTextColor(Color.RED);
		} else {
			tvDay.setTextColor(Color.BLACK);
		}
		// Runs after the text colour is chosen, so a selected cell overrides grey, red and black.
		if (sameDay(day, calSelected)) {
			cell.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
			tvDay.setTextColor(Color.WHITE);
		}
		// Every abnormal date is compared; duplicates only set the dot visible again.
		for (Date d : mAbnormalDates) {
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			if (sameDay(day, c)) {
				tvMark.setVisibility(View.VISIBLE);
			}
		}
		return cell;
	}

	/**
	 * Matching year and day-of-year ignores the time of day, so 08:00 and 23:59 on the same day
	 * count as equal.
	 */
	private boolean sameDay(Calendar c1, Calendar c2) {
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}
}
