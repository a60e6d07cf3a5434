package com.quavotro.temperature.tool;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.quavotro.temperature.entity.Constant;
import com.quavotro.temperature.eventbus.EventBusCode;
import com.quavotro.temperature.eventbus.EventMsg;
import com.quavotro.temperature.myapplication.MyApplication;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * The links to the thermometers: one GATT connection per address, up to four.
 *
 * Frames are 16 bytes: the command in byte 0, then data, and in byte 15 the low 8 bits of the
 * sum of bytes 0 to 14 (see ResolveData). The app writes them to FFF6 of service FFF0; the
 * thermometer notifies its own on FFF7.
 * <ul>
 * <li>114 (0x72) clear: written once notifications are on, answered with 114.</li>
 * <li>120 (0x78) factory: written after the 114 answer, answered with 120.</li>
 * <li>121 (0x79) history: written after the 120 answer, answered with one 121 frame a record:
 * bytes 2-3 the record's number from 1, 4-7 seconds since 2000-01-01, 8-11 tenths of a degree,
 * 12-13 the number of the last record (0 in both when there is none). All low byte first.</li>
 * <li>0x7A a live temperature, from the thermometer: tenths of a degree in bytes 1-2, low byte
 * first.</li>
 * <li>0x7C unit, byte 4 = 0 Celsius or 1 Fahrenheit; 0x7E high alarm, tenths in bytes 2-5;
 * 0x82 low alarm, tenths in bytes 4-5, byte 6 = 1; 0x87 display, byte 1 = 1 on or 0 off. The
 * thermometer answers each with its own command.</li>
 * <li>0x7F battery request: the levels come on BATTERY_LEVEL_CHARACTERISTIC, one byte each, while
 * its notifications are on. They are turned on before the request is written, and disable()
 * turns them off.</li>
 * </ul>
 */
public class WristBandDevice {
    public static final UUID HT_MESSAGE_RESUME_UUID = Constant.UUID_RESUME_SERVICE;
    public static final UUID HT_MESSAGE_BACK_UUID = Constant.UUID_PHOTO_SEND;
    private static final UUID HT_MESSAGE_NOTIFY_UUID = Constant.UUID_PEDOMETER_SEND;
    public static final UUID BATTERY_SERVICE = UUID.fromString("0000180F-0000-1000-8000-00805F9B34FB");
    public static final UUID BATTERY_LEVEL_CHARACTERISTIC = UUID.fromString("00002A19-0000-1000-8000-00805F9B34FB");
    private static final byte CMD_HISTORY = 121;
    private static final byte CMD_TEMP = 0x7A;
    private static final byte CMD_BATTERY = 0x7F;
    private static final int MAX_LINKS = 4;

    /** Where ResolveData and the links send their messages: MyApplication's until a screen sets one. */
    public static MyHandler mActivityHandler;
    /** Set when the user closes the lost-link dialog. */
    public static boolean isContinue;
    private static WristBandDevice instance;

    private final Map<String, BluetoothGatt> gatts = new ConcurrentHashMap<>();
    private final Set<String> connected = ConcurrentHashMap.newKeySet();
    /** Links the user asked to close: their drop is no loss. */
    private final Set<String> closing = ConcurrentHashMap.newKeySet();
    /** Battery requests waiting for the battery notifications to be on. */
    private final Map<String, byte[]> batteryRequests = new ConcurrentHashMap<>();

    public static synchronized WristBandDevice getInstance() {
        if (instance == null) {
            instance = new WristBandDevice();
            mActivityHandler = MyApplication.getInstance().getmHandler();
        }
        return instance;
    }

    public void setActivityHandler(MyHandler handler) {
        mActivityHandler = handler;
    }

    public void connectDevice(Context context, BluetoothDevice device, boolean autoConnect) {
        String address = device.getAddress();
        if (connected.contains(address)) {
            return;
        }
        BluetoothGatt old = gatts.remove(address);
        if (old != null) {
            old.close();
        }
        if (gatts.size() >= MAX_LINKS) {
            return;
        }
        closing.remove(address);
        sendMessage(MyHandler.FLAG_CONNECTING, address);
        gatts.put(address, device.connectGatt(context, autoConnect, callback));
    }

    /**
     * Brings a lost link back up.
     */
    public void connect(String address) {
        BluetoothGatt gatt = gatts.get(address);
        if (gatt != null && !connected.contains(address)) {
            sendMessage(MyHandler.FLAG_CONNECTING, address);
            gatt.connect();
        }
    }

    /**
     * Closes the link at the user's wish: it sends "duankai" rather than a loss.
     */
    public void disConnect(String address) {
        BluetoothGatt gatt = gatts.get(address);
        if (gatt == null) {
            return;
        }
        closing.add(address);
        if (connected.contains(address)) {
            gatt.disconnect();
        } else {
            close(address);
        }
    }

    public boolean isConnect(String address) {
        return connected.contains(address);
    }

    public boolean isConnected() {
        return !connected.isEmpty();
    }

    public void writeDataDescriptor(String address, UUID service, UUID characteristic, int command) {
        byte[] frame = new byte[16];
        frame[0] = (byte) command;
        frame[15] = frame[0];
        writeByteDataDescriptor(address, service, characteristic, frame);
    }

    public void writeByteDataDescriptor(String address, UUID service, UUID characteristic, byte[] value) {
        BluetoothGatt gatt = gatts.get(address);
        if (gatt == null) {
            return;
        }
        if (value[0] == CMD_BATTERY) {
            batteryRequests.put(address, value);
            setNotification(gatt, BATTERY_SERVICE, BATTERY_LEVEL_CHARACTERISTIC, true);
        } else {
            write(gatt, service, characteristic, value);
        }
    }

    public void disable(String address, UUID service, UUID characteristic) {
        BluetoothGatt gatt = gatts.get(address);
        if (gatt != null) {
            setNotification(gatt, service, characteristic, false);
        }
    }

    private void close(String address) {
        BluetoothGatt gatt = gatts.remove(address);
        connected.remove(address);
        closing.remove(address);
        if (gatt != null) {
            gatt.close();
        }
        Intent intent = new Intent(MyHandler.Action_Closed);
        intent.putExtra(MyHandler.Data_Address, address);
        MyApplication.context.sendBroadcast(intent);
    }

    private static BluetoothGattCharacteristic find(BluetoothGatt gatt, UUID service, UUID characteristic) {
        BluetoothGattService gattService = gatt.getService(service);
        return gattService == null ? null : gattService.getCharacteristic(characteristic);
    }

    private static void write(BluetoothGatt gatt, UUID service, UUID characteristic, byte[] value) {
        BluetoothGattCharacteristic gattCharacteristic = find(gatt, service, characteristic);
        if (gattCharacteristic != null) {
            gattCharacteristic.setValue(value);
            gatt.writeCharacteristic(gattCharacteristic);
        }
    }

    private static void setNotification(BluetoothGatt gatt, UUID service, UUID characteristic, boolean enable) {
        BluetoothGattCharacteristic gattCharacteristic = find(gatt, service, characteristic);
        if (gattCharacteristic == null) {
            return;
        }
        gatt.setCharacteristicNotification(gattCharacteristic, enable);
        BluetoothGattDescriptor descriptor = gattCharacteristic.getDescriptor(Constant.UUID_CCC);
        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

    private static void sendMessage(int what, String address) {
        Message message = Message.obtain(mActivityHandler, what);
        Bundle data = new Bundle();
        data.putString(MyHandler.Data_Address, address);
        message.setData(data);
        message.sendToTarget();
    }

    private static void broadcast(Intent intent, String address) {
        intent.putExtra(MyHandler.Data_Address, address);
        MyApplication.context.sendBroadcast(intent);
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String address = gatt.getDevice().getAddress();
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connected.remove(address);
                if (closing.contains(address)) {
                    close(address);
                } else {
                    sendMessage(MyHandler.FLAG_DISCONNECT, address);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            setNotification(gatt, HT_MESSAGE_RESUME_UUID, HT_MESSAGE_NOTIFY_UUID, true);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            String address = gatt.getDevice().getAddress();
            UUID uuid = descriptor.getCharacteristic().getUuid();
            if (uuid.equals(HT_MESSAGE_NOTIFY_UUID)) {
                connected.add(address);
                sendMessage(MyHandler.FLAG_CONNECT, address);
                EventBus.getDefault().post(new EventMsg(EventBusCode.UpdateConstatus));
            } else if (uuid.equals(BATTERY_LEVEL_CHARACTERISTIC)) {
                byte[] request = batteryRequests.remove(address);
                if (request != null) {
                    write(gatt, HT_MESSAGE_RESUME_UUID, HT_MESSAGE_BACK_UUID, request);
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            String address = gatt.getDevice().getAddress();
            byte[] data = characteristic.getValue();
            if (characteristic.getUuid().equals(BATTERY_LEVEL_CHARACTERISTIC)) {
                broadcast(new Intent("battery").putExtra("batteryLevel", data[0] & 0xff), address);
                return;
            }
            ResolveData.DecodeRecvData(address, data, MyApplication.context);
            if (data[0] == CMD_TEMP) {
                double temp = ((data[1] & 0xff) + (data[2] & 0xff) * 256) / 10.0;
                broadcast(new Intent("TEMP").putExtra("INT", temp), address);
            } else if (data[0] == CMD_HISTORY) {
                broadcast(new Intent("history").putExtra("history", data), address);
            }
        }
    };
}
