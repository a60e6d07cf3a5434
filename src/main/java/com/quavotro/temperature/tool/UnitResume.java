package com.quavotro.temperature.tool;

/**
 * Unit conversions at the 0.1 degree the app shows and sends.
 */
public class UnitResume {

    public static float changeFunit(float celsius) {
        return Math.round((celsius * 1.8f + 32) * 10) / 10f;
    }

    public static float changeCunit(float fahrenheit) {
        return Math.round((fahrenheit - 32) / 1.8f * 10) / 10f;
    }

    public static boolean isLeapYear(String year) {
        int y = Integer.parseInt(year);
        return (y % 4 == 0 && y % 100 != 0) || y % 400 == 0;
    }
}
