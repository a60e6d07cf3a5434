/*
 * Shows one row per stored device with its user name. Tapping the name reports that DeviceInfo to
 * the listener. The adapter uses the list it is given directly, so a change to that list appears
 * after the caller notifies the adapter.
 */
package com.quavotro.temperature.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavotro.temperature.R;
import com.quavotro.temperature.entity.DeviceInfo;

import java.util.List;

/**
 * Rows of device user names; a tap reports that device.
 */
public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {
    private final List<DeviceInfo> deviceInfoList;
    private final ChoiceUserListener choiceUserListener;

    public UserAdapter(List<DeviceInfo> deviceInfoList, ChoiceUserListener choiceUserListener) {
        this.deviceInfoList = deviceInfoList;
        this.choiceUserListener = choiceUserListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // This is final so the click listener reports the device bound at this position, even
        // after the holder is reused.
        final DeviceInfo deviceInfo = deviceInfoList.get(position);
        holder.nameTv.setText(deviceInfo.getUserName());
        // Only the name view takes taps, and in item_user that view is the whole row.
        holder.nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choiceUserListener.onUserChoice(deviceInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return deviceInfoList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;

        ViewHolder(View view) {
            super(view);
            // The root of item_user must be a TextView, or this cast throws.
            nameTv = (TextView) view;
        }
    }

    public interface ChoiceUserListener {
        void onUserChoice(DeviceInfo deviceInfo);
    }
}
