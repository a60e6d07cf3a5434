package com.quavotro.temperature.calendarutil;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The day shown by the history's day label, starting today. onClickPre moves it to the next day
 * and onClickNext to the day before; each returns the label in CalendarUtil.getNowTimeShow's
 * "MM-dd-yyyy".
 */
public class CalendarData {
    private final Calendar day = Calendar.getInstance();

    public CalendarData(Context context) {
    }

    public String onClickPre() {
        return move(1);
    }

    public String onClickNext() {
        return move(-1);
    }

    private String move(int days) {
        day.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(CalendarUtil.LABEL_FORMAT).format(day.getTime());
    }
}
