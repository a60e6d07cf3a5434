package com.quavotro.temperature.eventbus;

/**
 * An EventBus event carrying one of the EventBusCode values.
 */
public class EventMsg {
    private final int msgCode;

    public EventMsg(int msgCode) {
        this.msgCode = msgCode;
    }

    public int getMsgCode() {
        return msgCode;
    }
}
