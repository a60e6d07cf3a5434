/*
 * Gets the system Bluetooth adapter through BluetoothManager on every call.
 */
package com.quavotro.temperature.tool;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.quavotro.temperature.myapplication.MyApplication;

public class BleManager {

    public static BluetoothAdapter bluetoothAdapter() {
        // Relies on MyApplication.context having been set before the first call.
        BluetoothManager manager = (BluetoothManager) MyApplication.context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager.getAdapter();
    }
}
