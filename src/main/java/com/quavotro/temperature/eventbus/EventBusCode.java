/*
 * Two distinct integer codes telling event receivers which update to perform.
 */
package com.quavotro.temperature.eventbus;

public class EventBusCode {

    public final static int UpdateHead= 1;  // 更新用户头像

    public final static int UpdateConstatus= 2;  // 更新连接状态
}
