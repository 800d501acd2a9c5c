package org.cocos2dx.lua.util;

import java.util.Calendar;

public class DateUtil {

	public static long getTime() {
		// Wall-clock time, as AlarmManager.RTC expects.
		return System.currentTimeMillis();
	}

	/**
	 * Today as year_month_day with no leading zeros, e.g. "2024_3_7".
	 */
	public static String getDateString() {
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence +1.
		return now.get(Calendar.YEAR) + "_" + (now.get(Calendar.MONTH) + 1) + "_" + now.get(Calendar.DAY_OF_MONTH);
	}
}
