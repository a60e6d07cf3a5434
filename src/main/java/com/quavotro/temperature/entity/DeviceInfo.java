/*
 * Mutable holder for one device shown to the user: the user name, MAC string, battery level and
 * temperature, plus view state for whether it needs refreshing, whether it is connected, and a
 * preformatted temperature text.
 */
package com.quavotro.temperature.entity;

public class DeviceInfo {

    //用户名
    String userName;
    //设备ID
    String deviceMac;
    //电池
    int battery;
    //温度
    float temp;
    //是否需要更新
    boolean needFlash;
    //是否连接
    boolean isConnect = false;

    /**
     * Starts as a fixed text and is never derived from temp here; setTemp leaves it unchanged, so
     * callers must set both.
     */
    String showTemp = "0°C";


    public DeviceInfo() {}

    /**
     * needFlash and isConnect stay false, and showTemp keeps its initial text whatever temp is
     * passed.
     */
    public DeviceInfo(String userName, String deviceMac, int battery, float temp) {
        this.userName = userName;
        this.deviceMac = deviceMac;
        this.battery = battery;
        this.temp = temp;
    }

    public DeviceInfo(String userName) {
        this.userName = userName;
    }

    public boolean isNeedFlash() {
        return needFlash;
    }

    public void setNeedFlash(boolean needFlash) {
        this.needFlash = needFlash;
    }

    public boolean isConnect() {
        return isConnect;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    public String getShowTemp() {
        return showTemp;
    }

    public void setShowTemp(String showTemp) {
        this.showTemp = showTemp;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public float getTemp() {
        return temp;
    }

    public void setTemp(float temp) {
        this.temp = temp;
    }
}
