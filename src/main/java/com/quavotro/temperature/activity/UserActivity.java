/*
 * Shows the stored wristband users as a three-column grid and lets the user add or remove one.
 * Adding first checks the overlay permission on Android M and later, caps the list at four
 * entries, turns Bluetooth on if needed and opens DeviceListActivity; the returned address is
 * named in a dialog, stored through DeviceInfoDaoManager and connected with WristBandDevice.
 * Deleting acts on the entry the adapter last reported through onUserChoice. The deviceInfos list
 * is shared with AddUserAdapter, and init rebuilds both from the database.
 */
package com.quavotro.temperature.activity;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavotro.temperature.Db.DeviceInfoDaoManager;
import com.quavotro.temperature.R;
import com.quavotro.temperature.adapter.AddUserAdapter;
import com.quavotro.temperature.entity.DeviceInfo;
import com.quavotro.temperature.myapplication.MyApplication;
import com.quavotro.temperature.tool.BleManager;
import com.quavotro.temperature.tool.WristBandDevice;
import com.quavotro.temperature.utils.LanguageHelper;

import java.util.List;

public class UserActivity extends BaseActivity implements AddUserAdapter.ChoiceUserListener {
    private BluetoothAdapter mBluetoothAdapter;
    private List<DeviceInfo> deviceInfos;
    private AddUserAdapter addUserAdapter;
    private BluetoothDevice bluetoothDevice;
    @BindView(R.id.user_back_btn) Button userBackBtn;
    @BindView(R.id.bt_user_delete) Button btUserDelete;
    @BindView(R.id.adduser) ImageButton adduser;
    @BindView(R.id.RecyclerView_user) RecyclerView RecyclerViewUser;
    /**
     * Set only by onUserChoice; stays null until a grid entry is chosen, and deleteUser does
     * nothing while it is null.
     */
    private DeviceInfo deviceInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        ButterKnife.bind(this);
        final BluetoothManager bluetoothManager =
                (BluetoothManager) MyApplication.context.getSystemService(Context.BLUETOOTH_SERVICE);
        // This adapter is used only in addUser to check whether Bluetooth is on and to switch it
        // on.
        mBluetoothAdapter = bluetoothManager.getAdapter();
        init();
    }

    private void init() {
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,3);
        RecyclerViewUser.setLayoutManager(gridLayoutManager);
        // Each call reloads the list from the database and builds a new adapter, so calling init
        // again after an insert shows the new entry.
        deviceInfos=DeviceInfoDaoManager.getAllDeviceInfo();
        addUserAdapter=new AddUserAdapter(deviceInfos,this);
        RecyclerViewUser.setAdapter(addUserAdapter);
    }

    @OnClick({R.id.user_back_btn, R.id.bt_user_delete,R.id.adduser})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.user_back_btn:
                this.finish();
                break;
            case R.id.bt_user_delete:
                deleteUser();
                break;
            case R.id.adduser:
                // Settings.canDrawOverlays exists only from API 23, so older releases skip the
                // check and go straight to addUser.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(this)) {
                        getOverlayPermission();
                    } else {
                        addUser();
                    }
                } else {
                    addUser();
                }

                break;
        }
    }

    private void addUser() {
        List<DeviceInfo> deviceInfos=DeviceInfoDaoManager.getAllDeviceInfo();
        // The member limit is four: with four stored entries the toast is shown and no device list
        // opens.
        if(deviceInfos.size()==4){
            Toast.makeText(this, getString(R.string.adding_members), Toast.LENGTH_SHORT).show();
        }else {
            if (!mBluetoothAdapter.isEnabled()) {
                // Only Bluetooth is switched on here; the device list does not open, so the user
                // has to tap add again.
                mBluetoothAdapter.enable();

            } else {
                // Request code 100 is matched in onActivityResult to read the chosen device
                // address.
                startActivityForResult(new Intent(this,DeviceListActivity.class),100);
            }

        }



    }

    private void deleteUser() {
        if(deviceInfo!=null){
            DeviceInfoDaoManager.deleteDeviceInfo(deviceInfo);
            WristBandDevice.getInstance().disConnect(deviceInfo.getDeviceMac());
           // Removes the entry from the same list object the adapter was built with, then
           // setChoice(-1) clears the adapter's selection.
           deviceInfos.remove(deviceInfo);
            addUserAdapter.setChoice(-1);
        }

    }

    @Override
    public void onUserChoice(DeviceInfo deviceInfo) {
            this.deviceInfo=deviceInfo;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 888 comes from getOverlayPermission and is handled whatever the result code;
        // without the permission the prompt is shown again, so the loop ends only when it is
        // granted or the user cancels, which closes the activity.
        if (888 == requestCode) {
            if (!Settings.canDrawOverlays(this)) {
                // 如果没有开启 进行提示
                getOverlayPermission();
            }
        }else if (resultCode==RESULT_OK){
            switch (requestCode){
                case 100:
                    if(data!=null){
                        // The address is read as a String extra stored under the
                        // BluetoothDevice.EXTRA_DEVICE key.
                        String deviceAddress=data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
                        showUserNameDialog(deviceAddress);
                    }
                    break;
            }
        }
    }

    private void showUserNameDialog(final String address) {
        final EditText editText=new EditText(this);
        // Names are capped at 8 characters when the language is Chinese and at 16 otherwise.
        if(LanguageHelper.isChinese()){
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter( 8 )});
        }else {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter( 16 )});
        }
        AlertDialog alertDialog=new AlertDialog.Builder(this)
                .setTitle(R.string.user_name)
                .setView(editText)
                .setPositiveButton(getString(R.string.confim), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The typed name goes to connectDevice as is; an empty name is ignored
                        // there without a message.
                        connectDevice(editText.getText().toString(),address);
                    }
                })
                .setNegativeButton(getString(R.string.Cancel),null)
                .create();

        alertDialog.show();

    }

    private void connectDevice(String name,String address) {
        List<DeviceInfo> deviceInfos=DeviceInfoDaoManager.getAllDeviceInfo();
        if(!TextUtils.isEmpty(name)){
            // The size is checked again because the list may have changed since addUser; with four
            // entries nothing happens and no message is shown.
            if(deviceInfos.size()!=4){
                // Names must be unique: a name already stored is rejected with a toast and nothing
                // is saved or connected.
                boolean isExit=DeviceInfoDaoManager.isExistByName(name);
                if(isExit){
                    Toast.makeText(this,R.string.user_exist, Toast.LENGTH_SHORT).show();
                }else {
                    DeviceInfo deviceInfo=new DeviceInfo(name);
                    deviceInfo.setDeviceMac(address);
                    // The record is stored before the connection attempt, so the new user is
                    // listed even if getRemoteDevice returns null.
                    DeviceInfoDaoManager.insertDeviceInfo(deviceInfo);
                    bluetoothDevice=BleManager.bluetoothAdapter().getRemoteDevice(address);
                    if(bluetoothDevice!=null){
                        WristBandDevice.getInstance().connectDevice(this,bluetoothDevice,false);
                    }
                    init();
                }
            }
        }




    }
    /**
     * Only reached on API 23 or later: from the SDK-checked branch in onViewClicked, or from
     * request 888, which only this method starts.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void getOverlayPermission() {
        new AlertDialog.Builder(this).setTitle(getString(R.string.tips)).setMessage(getString(R.string.systempermission))
                .setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancelling leaves the screen entirely rather than returning to the grid
                        // without the permission.
                        finish();
                    }
                }).setPositiveButton(getResources().getString(R.string.confim), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                // The package URI opens the overlay setting for this app only; its result comes
                // back with request code 888.
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 888);
            }
        }).show();
    }
    }
