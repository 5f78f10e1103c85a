/*
 * Builds the widget DateTimePickerDialog for date with a fresh Calendar, then calls setTime(hour,
 * minute) once the super constructor has run.
 */
package com.sylazo.pub.dailog;

import android.content.Context;

import java.util.Calendar;

/**
 * widget.DateTimePickerDialog 打开在 date 那一天的 hour:minute 上（补签时间用）；监听器相同
 */
public class DateTimePickerDialog extends com.sylazo.pub.widget.DateTimePickerDialog {

	public DateTimePickerDialog(Context context, long date, int hour, int minute) {
		super(context, date, Calendar.getInstance());
		setTime(hour, minute);
	}
}
