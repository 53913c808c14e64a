/*
 * Callback the date dialog uses to hand the chosen date back.
 */
package com.selderix.yikangdoctor.utils;

/**
 * 日期选择的回调，date格式为yyyy-MM-dd
 */
public interface DateListener {
	void returnDate(String date);
}
