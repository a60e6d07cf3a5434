/*
 * Holds app-wide fixed values: four UUIDs written out in full 128-bit form, and integer codes used
 * to tag messages so a receiver can branch on them.
 */
package com.quavotro.temperature.entity;

import java.util.UUID;

public class Constant {

    //数据同步(注意：以下用大写字母表示的UUID在手机上用法是固定的)
    public static final UUID UUID_PHOTO_SEND = UUID.fromString("0000FFF6-0000-1000-8000-00805F9B34FB");
    public static final UUID UUID_PEDOMETER_SEND = UUID.fromString("0000FFF7-0000-1000-8000-00805F9B34FB");
    public static final UUID UUID_RESUME_SERVICE = UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB");
    public static final UUID UUID_CCC = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

    /**
     * Codes run from 0x01 upward, but 0x05 and 0x0C are never assigned, so each named code keeps a
     * distinct value.
     */
    public static final int CONNECT_MSG = 0x000001;   //连接成功
    public static final int DISCONNECT_MSG = 0x000002;   //连接失败
    public static final int READY_MSG = 0x000003; //准备就绪 准备发送数据
    public static final int VALUE_MSG = 0x000004; //value值改变的通知接收

    public static final int SHOW_GOALD = 0x000006; //显示步数目标
    public static final int SET_GOALD = 0x000007; //记录步数目标
    public static final int GET_USER_INFO = 0x000008;
    public static final int SET_USER_INFO = 0x000009;
    public static final int SET_TIME = 0x00000A;
    public static final int SET_DEVICE_ID = 0x00000B;
    public static final int SET_DEVICE_FATIGUE = 0x00000D;
    public static final int SET_DEVICE_CLOCK = 0x00000E;
    public static final int SET_DEVICE_FACTORY = 0x00000F;
    public static final int SET_CLEAR_DATA = 0x000010;

    /**
     * Placed well apart from the other codes at 0x60, so it cannot collide with any of them.
     */
    public static final int HISTORY_RATE = 0x000060;//历史数据传输完成图标更新

}
