/*
 * A mutable record of one reading that HistoryTempDao maps to a HISTORY_TEMP row; id is the row
 * key, and temp is a primitive float.
 */
package com.quavotro.temperature.entity;

/**
 * One stored reading of a device: date "yy-MM-dd", time "HH:mm:ss" and the temperature in
 * Celsius.
 */
public class HistoryTemp {
    /**
     * A boxed Long, so null can mean not yet stored; the DAO binds it only when it is set.
     */
    private Long id;
    private String address;
    private String date;
    private String time;
    private float temp;

    /**
     * Leaves every object field null and temp at 0.
     */
    public HistoryTemp() {
    }

    /**
     * Arguments follow the column order the DAO reads: id, address, date, time, temp.
     */
    public HistoryTemp(Long id, String address, String date, String time, float temp) {
        this.id = id;
        this.address = address;
        this.date = date;
        this.time = time;
        this.temp = temp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public float getTemp() {
        return temp;
    }

    public void setTemp(float temp) {
        this.temp = temp;
    }
}
