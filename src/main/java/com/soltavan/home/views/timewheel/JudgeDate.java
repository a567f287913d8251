/*
 * Checks whether a string parses strictly as a date in the given SimpleDateFormat pattern; any
 * exception, including one from a bad pattern, gives false.
 */
package com.soltavan.home.views.timewheel;

import java.text.SimpleDateFormat;

/**
 * 判断字符串是否为指定格式的日期
 */
public class JudgeDate {

	public static boolean isDate(String date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		sdf.setLenient(false);
		try {
			sdf.parse(date);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
