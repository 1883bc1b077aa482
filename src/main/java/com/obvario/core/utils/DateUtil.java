/*
 * Thin wrappers over Calendar and SimpleDateFormat for adding days and for formatting or parsing
 * with fixed or custom patterns, all in the JVM default time zone and locale.
 */
package com.obvario.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	public static Date addDay(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Negative days move backwards, and months and years roll over: the last day of a month
		// plus 1 gives the first day of the next.
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	public static String format(Date date, String pattern) {
		// A new formatter is created per call, so calls never share SimpleDateFormat state, which
		// is not thread-safe.
		return new SimpleDateFormat(pattern).format(date);
	}

	public static Date parse(String text, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(text);
	}

	/** yyyy-MM-dd */
	public static String format(Date date) {
		return format(date, "yyyy-MM-dd");
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String formatDateTime(Date date) {
		return format(date, "yyyy-MM-dd HH:mm:ss");
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getCurDateTime() {
		return formatDateTime(new Date());
	}
}
