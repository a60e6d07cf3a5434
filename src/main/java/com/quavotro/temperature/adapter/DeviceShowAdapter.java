/*
 * Keeps the stored devices as rows and redraws them when a temperature or battery value arrives
 * for an address. A main-looper timer redraws every row each second as well, because link state is
 * read live from WristBandDevice during binding. Taps are passed to the DevicePairListener, and
 * the owner must call cancelTimer to stop the repeating redraw.
 */
package com.quavotro.temperature.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavotro.temperature.R;
import com.quavotro.temperature.entity.DeviceInfo;
import com.quavotro.temperature.tool.WristBandDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of stored devices: name, last temperature text, battery level and link state of each.
 * A tap on a row asks to pair it (connect or disconnect), a tap on its battery asks for the
 * level. Every second the rows are redrawn so their link states stay fresh, until cancelTimer.
 */
public class DeviceShowAdapter extends RecyclerView.Adapter<DeviceShowAdapter.ViewHolder> {
    private static final long REFRESH_MILLIS = 1000;
    private final DevicePairListener devicePairListener;
    private List<DeviceInfo> deviceInfos = new ArrayList<>();
    /**
     * Bound to the main looper, so refresh and its notifyDataSetChanged always run on the UI
     * thread, whatever thread made the adapter.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
            // It posts itself again each time, so the timer runs until cancelTimer removes it;
            // until then the handler keeps a reference to this adapter.
            handler.postDelayed(this, REFRESH_MILLIS);
        }
    };

    public interface DevicePairListener {
        void onDevicePairClick(DeviceInfo deviceInfo);

        void getDeviceBattery(String address);
    }

    public DeviceShowAdapter(DevicePairListener devicePairListener) {
        this.devicePairListener = devicePairListener;
        // The first redraw comes one second after construction.
        handler.postDelayed(refresh, REFRESH_MILLIS);
    }

    public void setDeviceInfos(List<DeviceInfo> deviceInfos) {
        // Keeps the caller's list object itself, so the rows show whatever that list holds at each
        // redraw.
        this.deviceInfos = deviceInfos;
        notifyDataSetChanged();
    }

    public void setTemp(String address, String text) {
        DeviceInfo deviceInfo = find(address);
        // An address with no stored device changes nothing and does not redraw.
        if (deviceInfo != null) {
            deviceInfo.setShowTemp(text);
            notifyDataSetChanged();
        }
    }

    public void setBattery(String address, int level) {
        DeviceInfo deviceInfo = find(address);
        if (deviceInfo != null) {
            deviceInfo.setBattery(level);
            notifyDataSetChanged();
        }
    }

    public void cancelTimer() {
        handler.removeCallbacks(refresh);
    }

    private DeviceInfo find(String address) {
        for (DeviceInfo deviceInfo : deviceInfos) {
            // Takes the first device whose MAC equals the address. Every stored DeviceInfo needs a
            // non-null MAC, because equals is called on it.
            if (deviceInfo.getDeviceMac().equals(address)) {
                return deviceInfo;
            }
        }
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_show, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final DeviceInfo deviceInfo = deviceInfos.get(position);
        boolean isConnect = WristBandDevice.getInstance().isConnect(deviceInfo.getDeviceMac());
        holder.nameTv.setText(deviceInfo.getUserName());
        holder.tempTv.setText(deviceInfo.getShowTemp());
        // The battery label, a space, the level and "%": for example, level 80 gives "<label>
        // 80%".
        holder.batteryTv.setText(holder.batteryTv.getContext().getString(R.string.battery) + " " + deviceInfo.getBattery() + "%");
        // A connected device shows the disconnect string, and any other device shows the
        // connecting string.
        holder.stateTv.setText(isConnect ? R.string.disconnect : R.string.connecting);
        // Listeners are set again on every bind because holders are reused for other positions;
        // the final deviceInfo ties each one to this row's device.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                devicePairListener.onDevicePairClick(deviceInfo);
            }
        });
        holder.batteryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                devicePairListener.getDeviceBattery(deviceInfo.getDeviceMac());
            }
        });
    }

    @Override
    public int getItemCount() {
        return deviceInfos.size();
    }

    /**
     * Looks up the four text views once per inflated row, so binding does no view searches.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv, tempTv, batteryTv, stateTv;

        ViewHolder(View view) {
            super(view);
            nameTv = (TextView) view.findViewById(R.id.device_name_tv);
            tempTv = (TextView) view.findViewById(R.id.device_temp_tv);
            batteryTv = (TextView) view.findViewById(R.id.device_battery_tv);
            stateTv = (TextView) view.findViewById(R.id.device_state_tv);
        }
    }
}
