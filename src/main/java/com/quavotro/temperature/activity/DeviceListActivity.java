/*
 * Lists nearby BLE devices while the screen is open and returns the tapped one. Scan callbacks
 * arrive off the UI thread and are handed to it. Each new address is added to both the address
 * list and the adapter in the same step, so a row's position is also its index in addresses. A tap
 * saves the address to preferences before returning it.
 */
package com.quavotro.temperature.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quavotro.temperature.R;
import com.quavotro.temperature.tool.BleManager;
import com.quavotro.temperature.tool.ResolveData;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans for thermometers and lists each once, by the name its advertisement carries. A tap
 * returns its address under BluetoothDevice.EXTRA_DEVICE and keeps it as the device whose history
 * opens first.
 */
public class DeviceListActivity extends BaseActivity implements BluetoothAdapter.LeScanCallback,
        AdapterView.OnItemClickListener {
    /**
     * Parallel to the adapter's rows: index i holds the address of row i, and it is also the set
     * used to skip repeat advertisements.
     */
    private final List<String> addresses = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        ListView listView = (ListView) findViewById(R.id.device_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The scan keeps running until onDestroy stops it with this same callback.
        BleManager.bluetoothAdapter().startLeScan(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BleManager.bluetoothAdapter().stopLeScan(this);
    }

    @Override
    public void onLeScan(final BluetoothDevice device, int rssi, final byte[] scanRecord) {
        // Android delivers LE scan results on a background thread, so the list and adapter are
        // changed only inside this runnable.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String address = device.getAddress();
                if (!addresses.contains(address)) {
                    addresses.add(address);
                    // For example, "Therm\nAA:BB:CC:DD:EE:FF": the name read from the
                    // advertisement, then the address on a second line.
                    adapter.add(ResolveData.decodeDeviceName(scanRecord) + "\n" + address);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String address = addresses.get(position);
        // commit writes synchronously, so the address is stored before finish runs.
        getSharedPreferences("bluetooth_info", Context.MODE_PRIVATE).edit()
                .putString("bluetooth_device", address).commit();
        setResult(RESULT_OK, new Intent().putExtra(BluetoothDevice.EXTRA_DEVICE, address));
        finish();
    }
}
