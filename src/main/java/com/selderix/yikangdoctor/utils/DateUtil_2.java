/*
 * Shows a date picker seeded from an initial date string and passes the picked date, formatted
 * yyyy-MM-dd, to the activity cast to DateListener.
 */
package com.selderix.yikangdoctor.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择对话框，选中的日期（yyyy-MM-dd）通过DateListener.returnDate交给界面
 */
public class DateUtil_2 {
	private Activity activity;
	private String initDate;

	/**
	 * @param activity 实现了DateListener的界面
	 * @param initDate 初始日期，yyyy-MM-dd或yyyy年MM月dd日 HH:mm，空时为今天
	 */
	public DateUtil_2(Activity activity, String initDate) {
		this.activity = activity;
		this.initDate = initDate;
	}

	public DatePickerDialog dateTimePicKDialog() {
		Calendar calendar = Calendar.getInstance();
		String[] formats = { "yyyy-MM-dd", "yyyy年MM月dd日 HH:mm" };
		// Tries each format in turn and keeps the first that parses; if initDate is null or
		// matches neither format, the calendar stays at now.
		for (int i = 0; initDate != null && i < formats.length; i++) {
			try {
				calendar.setTime(new SimpleDateFormat(formats[i], Locale.CHINA).parse(initDate));
				break;
			} catch (ParseException e) {
				// 换下一种格式
			}
		}
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based, so 0 becomes 01; the activity must implement
				// DateListener, or the cast fails when a date is set.
				String date = String.format(Locale.CHINA, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
				((DateListener) activity).returnDate(date);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
		return dialog;
	}
}
