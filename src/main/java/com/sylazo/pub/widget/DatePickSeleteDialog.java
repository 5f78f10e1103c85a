/*
 * Opens a DatePickerDialog that starts at mInitDate, parsed as "yyyy年MM月dd日" by
 * DateUtils.StrToDate. On confirm the chosen date is written to the given TextView as yyyy-MM-dd
 * and passed to yesClick, while cancelling calls noClick. The listener given to the constructor
 * receives both callbacks.
 */
package com.sylazo.pub.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import com.sylazo.pub.Utils.DateUtils;

import java.util.Calendar;

/**
 * 日期选择框：初始日期 "yyyy年MM月dd日"（DateUtils.StrDateFormat），确定后把 yyyy-MM-dd 写入 TextView
 * 并交给 yesClick；取消时调用 noClick
 */
public class DatePickSeleteDialog {

	private Context mContext;
	private String mInitDate;
	private DatepickClickListener mListener;

	public DatePickSeleteDialog(Context context, String initDate, DatepickClickListener listener) {
		this.mContext = context;
		this.mInitDate = initDate;
		this.mListener = listener;
	}

	public void dateTimePicKTextViewDialog(final TextView textView) {
		Calendar cal = Calendar.getInstance();
		// The initial text must match this pattern for the picker to open on that day.
		cal.setTime(DateUtils.StrToDate(mInitDate, "yyyy年MM月dd日"));
		DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months are 0-based, so monthOfYear 0 becomes "01"; %04d and %02d
				// zero-pad each part.
				String date = String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
				textView.setText(date);
				mListener.yesClick(date);
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		// Only a cancel, such as the back key, reaches noClick; confirming never does.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				mListener.noClick();
			}
		});
		dialog.show();
	}

	public interface DatepickClickListener {
		void yesClick(String comStr);

		void noClick();
	}
}
