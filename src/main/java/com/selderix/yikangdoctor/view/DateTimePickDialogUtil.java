/*
 * Date and time pickers that write the chosen value into a given TextView. The constructor parses
 * an initial value into a shared calendar that seeds every dialog. The three methods differ in
 * output: a date, a date with a lower bound, or a date followed by a time picker.
 */
package com.selderix.yikangdoctor.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期（时间）选择对话框，选好后写入传入的TextView
 */
public class DateTimePickDialogUtil {
	private Activity activity;
	/**
	 * Defaults to the moment of creation and stays there when the initial value is null or fails
	 * to parse.
	 */
	private Calendar calendar = Calendar.getInstance();

	/**
	 * @param initDateTime 初始时间，格式为yyyy年MM月dd日 HH:mm，空时为当前时间
	 */
	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		if (initDateTime != null) {
			try {
				calendar.setTime(new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).parse(initDateTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/** 选择日期，写入yyyy-MM-dd */
	public DatePickerDialog dateTimePicKDialog(final TextView textView) {
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based, so it is shifted by one before formatting.
				textView.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
		return dialog;
	}

	/** 选择日期，不能早于minDate（yyyy-MM-dd），写入yyyy-MM-dd */
	public DatePickerDialog dateTimePicKDialog2(final TextView textView, String minDate) {
		// The dialog is already showing when the minimum is applied; if minDate does not parse,
		// the dialog has no lower bound.
		DatePickerDialog dialog = dateTimePicKDialog(textView);
		try {
			dialog.getDatePicker().setMinDate(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(minDate).getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dialog;
	}

	/** 先选日期再选时间，写入yyyy-MM-dd HH:mm:ss */
	public DatePickerDialog dateTimePicKDialog2(final TextView textView) {
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
				// The time dialog opens only after a date is chosen; the date arguments are final
				// so the inner listener can read them.
				new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// Seconds are always written as 00; for example, 9:05 becomes 09:05:00.
						textView.setText(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d:00",
								year, monthOfYear + 1, dayOfMonth, hourOfDay, minute));
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
		return dialog;
	}
}
