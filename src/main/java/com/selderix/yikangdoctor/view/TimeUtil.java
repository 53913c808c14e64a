/*
 * Shows a 24-hour time picker seeded from an HH:mm string and writes the chosen time back as
 * zero-padded HH:mm.
 */
package com.selderix.yikangdoctor.view;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 时间选择对话框（24小时制），选好后以HH:mm写入传入的TextView
 */
public class TimeUtil {
	private Activity activity;
	private int hour;
	private int minute;

	/**
	 * @param initTime 初始时间，格式为HH:mm，无法解析时为当前时间
	 */
	public TimeUtil(Activity activity, String initTime) {
		this.activity = activity;
		Calendar calendar = Calendar.getInstance();
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		// A null string, a missing colon or a non-number throws, and the catch keeps the values
		// set above; if only the minute fails, the parsed hour stays with the current minute. " 9
		// : 5" parses to 9 and 5 after trimming.
		try {
			String[] parts = initTime.split(":");
			hour = Integer.parseInt(parts[0].trim());
			minute = Integer.parseInt(parts[1].trim());
		} catch (Exception e) {
			// 保持当前时间
		}
	}

	public TimePickerDialog dateTimePicKDialog(final TextView textView) {
		TimePickerDialog dialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				textView.setText(String.format(Locale.CHINA, "%02d:%02d", hourOfDay, minute));
			}
		}, hour, minute, true);
		dialog.show();
		return dialog;
	}
}
