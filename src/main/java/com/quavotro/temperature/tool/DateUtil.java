/*
 * Date helpers that turn Date or millisecond values into strings and back, and compute the day
 * before or after, the first and last day of a month, and the Monday-to-Sunday week around a day.
 * Most results use the yy-MM-dd form of Default_FormatString. getDateLong, getNextDay and
 * getYesterday instead read yyyy-MM-dd input, so a day string must be in that longer form to step
 * by days. Parse failures are swallowed: the millisecond parsers return 0 and the month methods
 * fall back to the current date. Each formatter is created inside its call and uses the default
 * time zone, so no formatter state is shared between calls.
 */
package com.quavotro.temperature.tool;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	/**
	 * Tokens compared by getWeekString; only equality with lastWeek matters, and any other value
	 * moves forward.
	 */
	public static final int nextWeek = 326;
	public static final int lastWeek = 396;
	public static final String Default_FormatString = "yy-MM-dd";
	/**
	 * Week start used by setToFirstDay, so weeks run Monday to Sunday.
	 */
	private static final int FIRST_DAY = Calendar.MONDAY;
	/**
	 * Milliseconds in 24 hours, 86,400,000, which still fits in an int before it is widened to
	 * long.
	 */
	public static final long oneDay = 24 * 60 * 60 * 1000;
	private static final long oneMinute=60 * 1000;
	
	/**
	 * 返回格式为 yy-MM-dd
	 * @param date
	 * @return
	 */
	public static String getformatDay(Date date){
		SimpleDateFormat format = new SimpleDateFormat(Default_FormatString);
		return format.format(date);
	}
	
	/**
	 * 通过date返回一个指定格式的字符串
	 * @param date
	 * @param foamat
	 * @return
	 */
	public static String getDayByFoamat(Date date,String foamat) {
		SimpleDateFormat formats = new SimpleDateFormat(foamat);
		return formats.format(date);
	}
	
	/**
	 * 这里返回的是一个0点的写一个时间yyyy-MM-dd
	 * @param date
	 */
	public static long getDateLong(String date) {
		// Returns local midnight of the parsed day in milliseconds, or 0 when parsing fails for
		// any reason, so 0 doubles as the error value.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date dates=null;
		long times = 0;
		try {
			dates = format.parse(date);
			times = dates.getTime();
		} catch (Exception e) {
		}
		return times;
	}
	
	/**
	 * 返回一个时间的long值，这个需要到分钟的时间，yy-MM-dd HH:mm
	 * @param date
	 */
	public static long getTimeLong(String date) {
		// Same contract as getDateLong, but the input has a two-digit year plus hour and minute.
		SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm");
		Date dates=null;
		long times = 0;
		try {
			dates = format.parse(date);
			times = dates.getTime();
		} catch (Exception e) {
		}
		return times;
	}

	/**
	 * Pads clock fields to two digits: 7 becomes "07" and 12 stays "12".
	 */
	public static String getFormateTime(int time) {
		String stime = "";
		if (time < 10) {
			stime += "0";
		}
		stime += time;
		return stime;
	}
	
	/**
	 * 获取nowDate的明天
	 * @param nowDay 需要格称 yyyy-MM-dd
	 */
	public static String getNextDay(String nowDay) {
		Calendar c = Calendar.getInstance();
		// Input is yyyy-MM-dd but the output is yy-MM-dd, so a result cannot be passed back in
		// without reformatting.
		c.setTimeInMillis(getDateLong(nowDay)+oneDay);
		return getformatDay(c.getTime());
	}
	
	/**
	 * 获取nowDate的昨天
	 * @param nowDay 需要格称 yyyy-MM-dd
	 */
	public static String getYesterday(String nowDay) {
		Calendar c = Calendar.getInstance();
		// Mirror of getNextDay that subtracts oneDay, with the same format mismatch.
		c.setTimeInMillis(getDateLong(nowDay)-oneDay);
		return getformatDay(c.getTime());
	}
	
	/*
	 * 获取下个月第一天和最后一天
	 * String[3]，第三项为该月天数
	 * @param time 格式要求 yy-MM-dd
	 */
	public static String[] getNextMonth(String time) {
		SimpleDateFormat format = new SimpleDateFormat(Default_FormatString);
		Date date = new Date();
		try {
			// An unparsable time leaves date at the current moment, so the month after the current
			// one is returned.
			date = format.parse(time);
		} catch (Exception e) {
		}
		String[] month = new String[3];
		
		Calendar cal_1 = Calendar.getInstance();// 获取当前日期
		cal_1.setTime(date);
		
		int month_ = cal_1.get(Calendar.MONTH);
		int year = cal_1.get(Calendar.YEAR);
		
		// December wraps to January (0) of the following year; other months just add one, because
		// Calendar months are zero-based.
		if (month_ == Calendar.DECEMBER) {
			year = year + 1;
			month_ = 1 - 1; // 注意,Calendar对象默认一月为0
		}else{
			month_ = month_ + 1; // 注意,Calendar对象默认一月为0
		}
		
		cal_1.set(Calendar.YEAR, year);
		cal_1.set(Calendar.MONTH, month_);
		// Year, month and day are all set before any read, so a start day such as the 31st cannot
		// spill into a later month; the calendar resolves the three fields together at getTime.
		cal_1.set(Calendar.DAY_OF_MONTH,1);// 设置为1号,当前日期既为本月第一天
		month[0] = format.format(cal_1.getTime());
		
		// getActualMaximum gives the length of the month just set, e.g. 29 for a leap-year
		// February, so month[1] is its last day and month[2] the count as a string.
		cal_1.set(Calendar.DAY_OF_MONTH, cal_1.getActualMaximum(Calendar.DAY_OF_MONTH));// 获取某月最大天数
		month[1] = format.format(cal_1.getTime());// 获取月末是几号
		month[2] = cal_1.getActualMaximum(Calendar.DAY_OF_MONTH) + "";
		
		return month;
	}
	
	/*
	 * 获取上个月第一天和最后一天
	 * String[3]，第三项为该月天数
	 * @param time 格式要求 yy-MM-dd
	 */
	public static String[] getLastMonth(String time) {
		SimpleDateFormat format = new SimpleDateFormat(Default_FormatString);
		Date date = new Date();
		try {
			date = format.parse(time);
		} catch (Exception e) {
		}
		String[] month = new String[3];
		
		Calendar cal_1 = Calendar.getInstance();// 获取当前日期
		cal_1.setTime(date);
		
		int month_ = cal_1.get(Calendar.MONTH);
		int year = cal_1.get(Calendar.YEAR);
		
		// January wraps to December of the previous year; the fields are then set in the same
		// order as in getNextMonth, for the same reason.
		if (month_ == Calendar.JANUARY) {
			year = year - 1;
			month_ = Calendar.DECEMBER; // 注意,Calendar对象默认一月为0
		}else{
			month_ = month_ - 1; // 注意,Calendar对象默认一月为0
		}
		
		cal_1.set(Calendar.YEAR, year);
		cal_1.set(Calendar.MONTH, month_);
		cal_1.set(Calendar.DAY_OF_MONTH,1);// 设置为1号,当前日期既为本月第一天
		month[0] = format.format(cal_1.getTime());
		
		cal_1.set(Calendar.DAY_OF_MONTH, cal_1.getActualMaximum(Calendar.DAY_OF_MONTH));// 获取某月最大天数
		month[1] = format.format(cal_1.getTime());// 获取月末是几号
		month[2] = cal_1.getActualMaximum(Calendar.DAY_OF_MONTH) + "";
		
		return month;
	}
	
	/*
	 * 获取当前月第一天和最后一天
	 * String[3]，第三项为该月天数
	 */
	public static String[] getThisMonth() {
		SimpleDateFormat format = new SimpleDateFormat(Default_FormatString);
		String[] month = new String[3];
		
		Calendar cal_1 = Calendar.getInstance();// 获取当前日期
		// Works on the current date only, with the same first-day, last-day, day-count layout as
		// getNextMonth.
		cal_1.set(Calendar.DAY_OF_MONTH, 1);// 设置为1号,当前日期既为本月第一天
		month[0] = format.format(cal_1.getTime());
		cal_1.set(Calendar.DAY_OF_MONTH, cal_1.getActualMaximum(Calendar.DAY_OF_MONTH));// 获取某月最大天数
		month[1] = format.format(cal_1.getTime());// 获取月末是几号
		month[2] = cal_1.getActualMaximum(Calendar.DAY_OF_MONTH)+"";
		
		return month;
	}

	/**
	 * 输入一个时间，返回这个时间所在的一周（从周一开始）
	 * @param milliseod 毫秒时间，为0时取当前时间；返回的日期格式是 "yy-MM-dd"
	 * @return
	 */
	public static String[] getTodayWeek(long milliseod){
		SimpleDateFormat format = new SimpleDateFormat(Default_FormatString);
		String[] week = new String[7];
		Calendar cal = Calendar.getInstance();// 获取当前日期
		// 0 stands for now, so a timestamp of exactly the epoch cannot be requested.
		if (milliseod != 0) {
			cal.setTimeInMillis(milliseod);
		}
		setToFirstDay(cal);
		// After the rewind to Monday, seven one-day adds yield Monday through Sunday; a Thursday
		// input, for example, first steps back three days.
		for (int i = 0; i < 7; i++) {
			week[i] = format.format(cal.getTime());
			cal.add(Calendar.DATE, 1);
		}
		return week;
	}
	
	public static void setToFirstDay(Calendar cal){
		// Mutates the given calendar, stepping back at most six days until it reaches FIRST_DAY.
		while (cal.get(Calendar.DAY_OF_WEEK)!=FIRST_DAY) {
			cal.add(Calendar.DAY_OF_MONTH, -1);
		}
	}

	/**
	 * 获取上一周或后一周的时间。
	 * @param time 格式 yy-MM-dd
	 * @param type lastWeek or nextweek
	 * @return
	 */
	public static String[] getWeekString(String time,int type) {
		SimpleDateFormat format = new SimpleDateFormat(Default_FormatString); 
		Date date = null;
		try {
			date = format.parse(time);
		} catch (Exception e) {
		}
		// Moves only one day from time, so it reaches the previous week only when time is that
		// week's Monday (for lastWeek) and the next week only when time is its Sunday; any other
		// day returns the same week again.
		return getTodayWeek(type == lastWeek?date.getTime() - oneDay : date.getTime() + oneDay);
	}
	
}
