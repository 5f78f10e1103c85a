/*
 * Holds a context and an initial date string. dateTimePicKDialog parses that string, opens the
 * system DatePickerDialog on it, and writes the chosen date into the given EditText.
 */
package com.sylazo.pub.dailog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;

import com.sylazo.pub.Utils.DateUtils;

import java.util.Calendar;

/**
 * 日期选择框：初始日期 "yyyy年MM月dd日"（DateUtils.StrDateFormat），选定后把 yyyy-MM-dd 写入输入框
 */
public class DatePickDialogUtil {

	private Context mContext;
	private String mInitDate;

	public DatePickDialogUtil(Context context, String initDate) {
		this.mContext = context;
		this.mInitDate = initDate;
	}

	public void dateTimePicKDialog(final EditText editText) {
		Calendar cal = Calendar.getInstance();
		// The initial string must match the "yyyy年MM月dd日" pattern passed here for parsing to line
		// up.
		cal.setTime(DateUtils.StrToDate(mInitDate, "yyyy年MM月dd日"));
		new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months run 0–11, hence the + 1; month index 2 with day 5 becomes
				// "-03-05" after zero padding.
				editText.setText(String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
	}
}
