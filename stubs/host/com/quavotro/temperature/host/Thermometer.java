/*
 * Stand-in for the Bluetooth LE thermometer, a device. Under Robolectric it plays the peripheral
 * at any address it is switched on at: it advertises its name to running scans, answers
 * connectGatt with its GATT service (FFF0: FFF6 to write, FFF7 to notify; and the battery service
 * 180F: 2A19 to notify) and comes up a moment later, as a device does. It answers each command
 * frame written to it with the same frame, and a history request (121) with the history records
 * it was given, one 121 frame each. It holds no readings of its own: its caller passes the
 * records, the live temperatures and the battery levels that it sends, and can drop the link.
 */
package com.quavotro.temperature.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.quavotro.temperature.entity.Constant;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;

public class Thermometer {
    private static final UUID BATTERY_SERVICE = UUID.fromString("0000180F-0000-1000-8000-00805F9B34FB");
    private static final UUID BATTERY_LEVEL = UUID.fromString("00002A19-0000-1000-8000-00805F9B34FB");
    private static final byte HISTORY = 121;
    private static final byte TEMPERATURE = 0x7A;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, BluetoothGatt> links = new HashMap<>();
    private final Map<String, BluetoothGattCallback> apps = new HashMap<>();
    private final Map<String, List<byte[]>> received = new HashMap<>();
    private final Map<String, List<long[]>> records = new HashMap<>();

    /**
     * From now on the thermometer at address answers connections.
     */
    public BluetoothDevice switchOn(final String address) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setGattConnectionInterceptor(gatt -> accept(address, gatt));
        return device;
    }

    /**
     * Switches the thermometer at address on and shows it to every running scan under name.
     */
    public void advertise(String address, String name) {
        BluetoothDevice device = switchOn(address);
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[5 + nameBytes.length];
        record[0] = 2;
        record[1] = 1;
        record[2] = 6;
        record[3] = (byte) (nameBytes.length + 1);
        record[4] = 9;
        System.arraycopy(nameBytes, 0, record, 5, nameBytes.length);
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            scan.onLeScan(device, -60, record);
        }
    }

    /**
     * Keeps a history record to send on each history request: the time it was taken and the
     * temperature in Celsius.
     */
    public void addRecord(String address, long millis, double celsius) {
        Calendar base = Calendar.getInstance();
        base.clear();
        base.set(2000, Calendar.JANUARY, 1);
        long seconds = (millis - base.getTimeInMillis()) / 1000;
        records.computeIfAbsent(address, a -> new ArrayList<>()).add(new long[]{seconds, Math.round(celsius * 10)});
    }

    /** Every frame the app wrote to address, oldest first. */
    public List<byte[]> received(String address) {
        return received.getOrDefault(address, new ArrayList<>());
    }

    public void sendTemperature(String address, double celsius) {
        long tenths = Math.round(celsius * 10);
        notify(address, Constant.UUID_RESUME_SERVICE, Constant.UUID_PEDOMETER_SEND, frame(TEMPERATURE, 1, tenths, 2));
    }

    /** Sends a battery level, which reaches the app only while it has the level's notifications on. */
    public void sendBattery(String address, int level) {
        notify(address, BATTERY_SERVICE, BATTERY_LEVEL, new byte[]{(byte) level});
    }

    /** The link drops, as when the thermometer goes out of range. */
    public void drop(String address) {
        shadowOf(links.get(address)).notifyDisconnection(address);
    }

    private void accept(final String address, final BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(Constant.UUID_RESUME_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(Constant.UUID_PHOTO_SEND,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(notifying(shadow, Constant.UUID_PEDOMETER_SEND));
        BluetoothGattService battery = new BluetoothGattService(BATTERY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        battery.addCharacteristic(notifying(shadow, BATTERY_LEVEL));
        shadow.addDiscoverableService(service);
        shadow.addDiscoverableService(battery);
        links.put(address, gatt);
        final BluetoothGattCallback app = shadow.getGattCallback();
        apps.put(address, app);
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                app.onCharacteristicWrite(g, characteristic, status);
                final byte[] value = characteristic.getValue().clone();
                received.computeIfAbsent(address, a -> new ArrayList<>()).add(value);
                main.post(() -> answer(address, value));
            }
        });
        main.post(() -> {
            if (!shadow.isClosed()) {
                shadow.notifyConnection(address);
            }
        });
    }

    private static BluetoothGattCharacteristic notifying(ShadowBluetoothGatt shadow, UUID uuid) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.addDescriptor(new BluetoothGattDescriptor(Constant.UUID_CCC,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        shadow.allowCharacteristicNotification(characteristic);
        return characteristic;
    }

    private void answer(String address, byte[] request) {
        if (request[0] != HISTORY) {
            notify(address, Constant.UUID_RESUME_SERVICE, Constant.UUID_PEDOMETER_SEND, request);
            return;
        }
        List<long[]> history = records.getOrDefault(address, new ArrayList<>());
        if (history.isEmpty()) {
            notify(address, Constant.UUID_RESUME_SERVICE, Constant.UUID_PEDOMETER_SEND, frame(HISTORY, 2, 0, 2));
        }
        for (int i = 0; i < history.size(); i++) {
            byte[] record = frame(HISTORY, 2, i + 1, 2);
            put(record, 4, history.get(i)[0], 4);
            put(record, 8, history.get(i)[1], 4);
            put(record, 12, history.size(), 2);
            record[15] = checksum(record);
            notify(address, Constant.UUID_RESUME_SERVICE, Constant.UUID_PEDOMETER_SEND, record);
        }
    }

    /** Notifies value on characteristic while its notifications are on. */
    private void notify(String address, UUID service, UUID uuid, byte[] value) {
        BluetoothGatt gatt = links.get(address);
        BluetoothGattCharacteristic characteristic = gatt.getService(service).getCharacteristic(uuid);
        byte[] ccc = characteristic.getDescriptor(Constant.UUID_CCC).getValue();
        if (shadowOf(gatt).isConnected() && Arrays.equals(ccc, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            characteristic.setValue(value);
            apps.get(address).onCharacteristicChanged(gatt, characteristic);
        }
    }

    /** A 16-byte frame of command with value in size bytes from offset, low byte first. */
    private static byte[] frame(byte command, int offset, long value, int size) {
        byte[] frame = new byte[16];
        frame[0] = command;
        put(frame, offset, value, size);
        frame[15] = checksum(frame);
        return frame;
    }

    private static void put(byte[] frame, int offset, long value, int size) {
        for (int i = 0; i < size; i++) {
            frame[offset + i] = (byte) (value >> (8 * i));
        }
    }

    private static byte checksum(byte[] frame) {
        int sum = 0;
        for (int i = 0; i < 15; i++) {
            sum += frame[i];
        }
        return (byte) sum;
    }
}
