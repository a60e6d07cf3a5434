/*
 * Serializable record of a time split from year down to second, plus an integer temp.
 */
package com.quavotro.temperature.entity;

import java.io.Serializable;

public class Pedometer implements Serializable {

    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int temp;

    public Pedometer() {

    }
}
