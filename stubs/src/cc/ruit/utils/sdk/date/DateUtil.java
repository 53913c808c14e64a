// Stand-in for the cc.ruit utils SDK DateUtil (outside library, not served): date formatting helpers.
package cc.ruit.utils.sdk.date;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	private static final String[] MONTHS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二" };

	public static String dateFormat(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 换格式；空值返回 ""，解析不了时原样返回 */
	public static String formatToformat(String src, String fromPattern, String toPattern) {
		if (TextUtils.isEmpty(src)) {
			return "";
		}
		try {
			return dateFormat(toPattern, parseStringToDate(src, fromPattern));
		} catch (ParseException e) {
			return src;
		}
	}

	public static Date parseStringToDate(String src, String pattern) throws ParseException {
		if (src == null) {
			throw new ParseException("null", 0);
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).parse(src);
	}

	/** 现在，"yyyy-MM-dd HH:mm:ss" */
	public static String getCurrentTime_String() {
		return dateFormat("yyyy-MM-dd HH:mm:ss", new Date());
	}

	/** 今天零点，"yyyy-MM-dd 00:00:00" */
	public static String getCurrent_ZeroTime() {
		return dateFormat("yyyy-MM-dd 00:00:00", new Date());
	}

	/** 明天，按给定格式 */
	public static String getTomorrow(String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		return dateFormat(pattern, c.getTime());
	}

	/** 本月第一天，"yyyy-MM-dd" */
	public static String getMonthFirstDay() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		return dateFormat("yyyy-MM-dd", c.getTime());
	}

	/** 本月最后一天，"yyyy-MM-dd" */
	public static String getMonthLastDay() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return dateFormat("yyyy-MM-dd", c.getTime());
	}

	/** 当前月份的中文数字，如 "三"、"十二" */
	public static String getCurrentChineseMonth() {
		return monthIntegerToChineseString(Calendar.getInstance().get(Calendar.MONTH) + 1);
	}

	/** 1..12 转中文数字 */
	public static String monthIntegerToChineseString(int month) {
		return MONTHS[month - 1];
	}
}
