/*
 * Shows one row per DeviceInfo, with the user's name and a selection circle. Tapping either the
 * name or the circle stores that row's position as the selection, rebinds every row, and passes
 * the tapped DeviceInfo to the ChoiceUserListener. Only one row shows a checked circle at a time.
 */
package com.quavotro.temperature.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavotro.temperature.R;
import com.quavotro.temperature.entity.DeviceInfo;

import java.util.List;

public class AddUserAdapter extends RecyclerView.Adapter{
    List<DeviceInfo> deviceInfoList;
    /**
     * A value of -1 matches no position, so every circle starts in the normal state until the
     * first tap.
     */
    int selectedPosition = -1;
    ChoiceUserListener choiceUserListener;

    public AddUserAdapter(List<DeviceInfo> deviceInfoList, ChoiceUserListener choiceUserListener) {
        this.deviceInfoList = deviceInfoList;
        this.choiceUserListener = choiceUserListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_user, parent, false);
        return new AddUserAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The click listeners below keep this position and item as they were when the row was
        // bound.
        final DeviceInfo deviceInfo = deviceInfoList.get(position);
        AddUserAdapter.ViewHolder viewHolder = (AddUserAdapter.ViewHolder) holder;
        viewHolder.tvUser.setText(deviceInfo.getUserName());
        viewHolder.tvUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setChoice(position);
                choiceUserListener.onUserChoice(deviceInfo);
            }
        });
        viewHolder.ivUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setChoice(position);
                choiceUserListener.onUserChoice(deviceInfo);
            }
        });

        // Positions 0 to 3 each get a fixed background color. Position 4 and later get no
        // background call here.
        switch (position) {
            case 0:
                viewHolder.tvUser.setBackgroundResource(R.drawable.green);
                break;
            case 1:
                viewHolder.tvUser.setBackgroundResource(R.drawable.violet);
                break;
            case 2:
                viewHolder.tvUser.setBackgroundResource(R.drawable.orange);
                break;
            case 3:
                viewHolder.tvUser.setBackgroundResource(R.drawable.blue);
                break;
        }

        // For example, after a tap on row 2, selectedPosition is 2, so only row 2 gets the checked
        // drawable and every other row gets the normal one.
        int drawableId = selectedPosition == position ? R.drawable.user_cicle_checked : R.drawable.user_cicle_normal;
        viewHolder.ivUser.setImageResource(drawableId);

    }

    public void setChoice(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // All rows are refreshed so that the previously checked row is rebound and its circle
        // reverts to normal.
        notifyDataSetChanged();
    }

    /**
     * The fields are filled by ButterKnife.bind, which goes through the matching generated view
     * binding.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_add_user)
        TextView tvUser;
        @BindView(R.id.iv_user_cicle)
        ImageView ivUser;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows.
        return deviceInfoList == null ? 0 : deviceInfoList.size();
    }

    /**
     * Receives the DeviceInfo of the row the user tapped. It is called right after the selection
     * has been updated.
     */
    public interface ChoiceUserListener {
        void onUserChoice(DeviceInfo deviceInfo);
    }
}
