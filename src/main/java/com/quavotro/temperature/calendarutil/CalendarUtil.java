package com.quavotro.temperature.calendarutil;

import android.content.Context;

import com.quavotro.temperature.tool.DateUtil;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates for the history labels. The week methods keep a week offset from this week: the previous
 * and next Monday move it, the Sundays read it.
 */
public class CalendarUtil {
    /** The history labels' day format. */
    static final String LABEL_FORMAT = "MM-dd-yyyy";
    private int weeks = 0;

    public static String getNowTimeShow(Context context, String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    /**
     * 2000-01-01 00:00 local time in milliseconds: the base of the device's times.
     */
    public static long getDateTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2000, Calendar.JANUARY, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * The short name of the month, 1 for January.
     */
    public static String getCurrentMay(int month) {
        return new DateFormatSymbols().getShortMonths()[month - 1];
    }

    public String getMondayOFWeek(Context context) {
        return weekDay(0, 0);
    }

    public String getCurrentWeekday(Context context) {
        return weekDay(0, 6);
    }

    public String getPreviousWeekday(Context context) {
        weeks--;
        return weekDay(weeks, 0);
    }

    public String getPreviousWeekSunday(Context context) {
        return weekDay(weeks, 6);
    }

    public String getNextMonday(Context context) {
        weeks++;
        return weekDay(weeks, 0);
    }

    public String getNextSunday(Context context) {
        return weekDay(weeks, 6);
    }

    /**
     * The day that lies days after the Monday of the week offset weeks from this one.
     */
    private String weekDay(int offset, int days) {
        Calendar calendar = Calendar.getInstance();
        DateUtil.setToFirstDay(calendar);
        calendar.add(Calendar.DAY_OF_MONTH, offset * 7 + days);
        return new SimpleDateFormat(LABEL_FORMAT).format(calendar.getTime());
    }
}
