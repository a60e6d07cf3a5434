/*
 * Pops up a vertical list of DeviceInfo entries with dividers between them. The adapter reports a
 * chosen entry to this window through onUserChoice, which passes it on to the caller's
 * UserListener and then closes the popup.
 */
package com.quavotro.temperature.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavotro.temperature.R;
import com.quavotro.temperature.adapter.UserAdapter;
import com.quavotro.temperature.entity.DeviceInfo;

import java.util.List;

public class UserNamePopupWindow extends PopupWindow implements UserAdapter.ChoiceUserListener{

    @BindView(R.id.user_recyclerView)
    RecyclerView userRecyclerView;

    UserListener userListener;

    public UserNamePopupWindow(Context context, List<DeviceInfo> deviceInfos,UserListener userListener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.user_popupwindow, null);
        // Binding fills userRecyclerView from the inflated view, so it has to run before init(),
        // which uses that field.
        ButterKnife.bind(this, view);
        setContentView(view);
        this.userListener = userListener;
        init(context,deviceInfos);
    }


    private void init(Context context,List<DeviceInfo> deviceInfos) {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        UserAdapter userAdapter = new UserAdapter(deviceInfos,this);
        userRecyclerView.setLayoutManager(manager);
        userRecyclerView.setAdapter(userAdapter);
        // Dividers between rows use the user_divider drawable in place of the default one.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.user_divider));
        userRecyclerView.addItemDecoration(dividerItemDecoration);
    }


    @Override
    public void onUserChoice(DeviceInfo deviceInfo) {
        // The listener runs before dismiss(), so it receives the choice while the popup is still
        // showing.
        userListener.onUserChoice(deviceInfo);
        dismiss();
    }

    public interface UserListener {
        void onUserChoice(DeviceInfo deviceInfo);
    }
}
