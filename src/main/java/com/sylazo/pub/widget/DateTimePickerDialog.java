/*
 * An AlertDialog holding a DatePicker above a 24-hour TimePicker inside a ScrollView, both filled
 * from the caller's Calendar after it is set to date. The confirm button copies the pickers'
 * values into that same Calendar object, so the caller sees the change, and then reports its
 * milliseconds. Cancel leaves the Calendar as the constructor set it.
 */
package com.sylazo.pub.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * 日期+时间选择框：打开在 date（毫秒）上；确定时把选中的日期时间写入 calendar，并把它的毫秒交给 OnDateTimeSet
 */
public class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	private Calendar mDate;
	private DatePicker mDatePicker;
	private TimePicker mTimePicker;
	private OnDateTimeSetListener mOnDateTimeSetListener;

	public DateTimePickerDialog(Context context, long date, Calendar calendar) {
		super(context);
		mDate = calendar;
		// The caller's Calendar is used directly, and its time zone decides which year, month,
		// day, hour and minute date maps to.
		mDate.setTimeInMillis(date);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		mDatePicker = new DatePicker(context);
		// No change listener: the values are read only on confirm.
		mDatePicker.init(mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH), null);
		mTimePicker = new TimePicker(context);
		mTimePicker.setIs24HourView(true);
		mTimePicker.setCurrentHour(mDate.get(Calendar.HOUR_OF_DAY));
		mTimePicker.setCurrentMinute(mDate.get(Calendar.MINUTE));
		layout.addView(mDatePicker);
		layout.addView(mTimePicker);
		ScrollView scrollView = new ScrollView(context);
		scrollView.addView(layout);
		setView(scrollView);
		setButton(BUTTON_POSITIVE, "确定", this);
		// With a null listener, cancel only closes the dialog.
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}

	/** 时间选择器改到 hour:minute（dailog.DateTimePickerDialog 用） */
	protected void setTime(int hour, int minute) {
		mTimePicker.setCurrentHour(hour);
		mTimePicker.setCurrentMinute(minute);
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
		this.mOnDateTimeSetListener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Months are 0-based on both sides, so no adjustment is needed; this five-argument set
		// leaves seconds and milliseconds as they were.
		mDate.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
				mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
		if (mOnDateTimeSetListener != null) {
			mOnDateTimeSetListener.OnDateTimeSet(this, mDate.getTimeInMillis());
		}
	}

	public interface OnDateTimeSetListener {
		void OnDateTimeSet(AlertDialog dialog, long date);
	}
}
