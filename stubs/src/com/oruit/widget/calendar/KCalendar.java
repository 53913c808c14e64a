// Stand-in for the oruit widget KCalendar (outside library, not served): a month grid (6 x 7 days, neighbouring months included) built in code.
package com.oruit.widget.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class KCalendar extends LinearLayout {
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	private final TextView[][] cells = new TextView[6][7];
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private int year;
	private int month; // 1..12
	private String checked;
	private int bgThisDay, tvThisDay, bgChecked, tvChecked;
	private OnCalendarClickListener clickListener;
	private OnCalendarDateChangedListener dateChangedListener;

	public KCalendar(Context context) {
		this(context, null);
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout head = new LinearLayout(context);
		for (String w : WEEK) {
			head.addView(cell(context, w), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(head);
		for (int r = 0; r < 6; r++) {
			LinearLayout row = new LinearLayout(context);
			for (int c = 0; c < 7; c++) {
				final int fr = r, fc = c;
				TextView tv = cell(context, "");
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (clickListener != null) {
							clickListener.onCalendarClick(fr, fc, (String) v.getTag());
						}
					}
				});
				cells[r][c] = tv;
				row.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			addView(row);
		}
		Calendar now = Calendar.getInstance();
		year = now.get(Calendar.YEAR);
		month = now.get(Calendar.MONTH) + 1;
		fill();
	}

	private static TextView cell(Context context, String text) {
		TextView tv = new TextView(context);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(0, pad, 0, pad);
		tv.setGravity(Gravity.CENTER);
		tv.setText(text);
		return tv;
	}

	/** 按当前年月填格子：从 1 号所在周的周日开始；每格的 tag 是 "yyyy-MM-dd" */
	private void fill() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		c.add(Calendar.DAY_OF_MONTH, 1 - c.get(Calendar.DAY_OF_WEEK));
		for (int r = 0; r < 6; r++) {
			for (int col = 0; col < 7; col++) {
				TextView tv = cells[r][col];
				tv.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
				tv.setTag(format.format(c.getTime()));
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		paint();
	}

	private void paint() {
		String today = getThisday();
		String prefix = String.format(Locale.CHINA, "%04d-%02d", year, month);
		for (TextView[] row : cells) {
			for (TextView tv : row) {
				String date = (String) tv.getTag();
				tv.setBackgroundColor(Color.TRANSPARENT);
				tv.setTextColor(date.startsWith(prefix) ? Color.DKGRAY : Color.LTGRAY);
				if (date.equals(checked)) {
					mark(tv, bgChecked, tvChecked);
				} else if (date.equals(today)) {
					mark(tv, bgThisDay, tvThisDay);
				}
			}
		}
	}

	/** 资源可能是颜色值也可能是图片：文字色只取颜色值 */
	private void mark(TextView tv, int bg, int text) {
		if (bg != 0) {
			tv.setBackgroundResource(bg);
		}
		if (text != 0) {
			try {
				tv.setTextColor(getResources().getColor(text));
			} catch (Resources.NotFoundException e) {
				// 不是颜色值
			}
		}
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		clickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		dateChangedListener = listener;
	}

	/** 显示的月份，1..12 */
	public int getCalendarMonth() {
		return month;
	}

	public void lastMonth() {
		turn(-1);
	}

	public void nextMonth() {
		turn(1);
	}

	private void turn(int delta) {
		month += delta;
		if (month < 1) {
			month = 12;
			year--;
		} else if (month > 12) {
			month = 1;
			year++;
		}
		fill();
		if (dateChangedListener != null) {
			dateChangedListener.onCalendarDateChanged(year, month);
		}
	}

	public void removeAllBgColor() {
		checked = null;
		paint();
	}

	public void removeAllTvColor() {
		checked = null;
		paint();
	}

	/** 标记一天，"yyyy-MM-dd" */
	public void setCalendarDayCheckedColor(String date) {
		checked = date;
		paint();
	}

	/** 今天，"yyyy-MM-dd" */
	public String getThisday() {
		return format.format(Calendar.getInstance().getTime());
	}

	public void setColor_bg_this_day_unckeck(int resId) {
		bgThisDay = resId;
		paint();
	}

	public void setColor_tv_this_day_unckeck(int resId) {
		tvThisDay = resId;
		paint();
	}

	public void setColor_bg_checked(int resId) {
		bgChecked = resId;
		paint();
	}

	public void setColor_tv_checked(int resId) {
		tvChecked = resId;
		paint();
	}
}
