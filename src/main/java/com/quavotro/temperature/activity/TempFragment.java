/*
 * Shows body temperature from paired wristband devices on the home screen and drives their
 * Bluetooth connections. Paired devices come from DeviceInfoDaoManager and are connected through
 * the WristBandDevice singleton. Two broadcast receivers feed the screen: TempReceiver sends live
 * readings to checkTemp for display and threshold alarms, buffers history packets until a final
 * packet flushes them to HistoryTempDaoManager, and averages battery samples per address.
 * LinkReceiver updates the connect button and device grid on link changes, and after a disconnect
 * it sounds an alert and asks for a reconnect. The layout shows a single HomeTempView for one
 * device and a two-column grid for more than one. init and EventBus registration happen in
 * onCreateView; EventBus is released in onDestroyView, and the receivers, player and connections
 * are released in onDestroy.
 */
package com.quavotro.temperature.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavotro.temperature.Db.DeviceInfoDaoManager;
import com.quavotro.temperature.Db.HistoryTempDaoManager;
import com.quavotro.temperature.R;
import com.quavotro.temperature.adapter.DeviceShowAdapter;
import com.quavotro.temperature.entity.DeviceInfo;
import com.quavotro.temperature.entity.HeightWidth;
import com.quavotro.temperature.entity.HistoryTemp;
import com.quavotro.temperature.eventbus.EventBusCode;
import com.quavotro.temperature.eventbus.EventMsg;
import com.quavotro.temperature.myapplication.MyApplication;
import com.quavotro.temperature.tool.BleManager;
import com.quavotro.temperature.tool.ImageUtils;
import com.quavotro.temperature.tool.LogUtil;
import com.quavotro.temperature.tool.MyHandler;
import com.quavotro.temperature.tool.ResolveData;
import com.quavotro.temperature.tool.UnitResume;
import com.quavotro.temperature.tool.WristBandDevice;
import com.quavotro.temperature.utils.LanguageHelper;
import com.quavotro.temperature.view.BatteryDialog;
import com.quavotro.temperature.view.ConnectDialog;
import com.quavotro.temperature.view.HomeTempView;
import com.quavotro.temperature.view.TempDialog;
import com.quavotro.temperature.widget.ActionDialog;

import ezy.assist.compat.SettingsCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TempFragment extends BaseFragment implements View.OnClickListener, TempDialog.DialogCanceListener,
        DeviceShowAdapter.DevicePairListener {
    private static final String TAG = "TempFragment";
    private ImageView headView;
    private TextView nameTv, pairTv;
    private TempReceiver receiver;
    /**
     * Request code sent with the system enable-Bluetooth prompt; onActivityResult has no case for
     * it, so its result reaches only the default branch.
     */
    private static final int REQUEST_ENABLE_BT = 974;
    private LinearLayout temLayout;
    private HeightWidth hw;
    private HomeTempView them;
    private Bitmap photo;
    private Context context;
    private Button connectBtn;
    /**
     * Parsed history records waiting to be written. saveHistoryData fills it, the final-packet
     * check in TempReceiver writes and clears it, and a disconnect broadcast empties it.
     */
    private List<HistoryTemp> historyTemps = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    private ProgressDialog sycDialog;
    private ActionDialog connectDialog;
    /**
     * Assigned a new ConnectDialog on each disconnect broadcast; the UpdateConstatus event
     * dismisses its tip dialog when a link comes back.
     */
    ConnectDialog lostLinkDialog;
    BatteryDialog batteryDialog;
    private SharedPreferences flagSp;
    private BluetoothDevice bluetoothDevice;
    private String deviceName;
    private LinkReceiver linkReceiver;
    /**
     * Recreated on every init and handed to WristBandDevice, so the device layer talks to the
     * handler of the latest view.
     */
    private static MyHandler mHandler;
    private BluetoothAdapter mBluetoothAdapter;
    private AlertDialog alertDialogDisconnect;
    private SharedPreferences ssFlag;
    private DeviceShowAdapter deviceShowAdapter;
    RecyclerView recyclerView;
    /**
     * Battery samples per device address, collected up to five at a time before they are averaged.
     */
    HashMap<String, List<Integer>> batteryLevel = new HashMap<>();
    TempDialog tempDialog;
    private float lastTemp = 0;
    /**
     * Last reading per address, so an alarm fires only when a reading crosses a threshold, not on
     * every reading beyond it.
     */
    private HashMap<String, Float> lastTempHashMap = new HashMap<>();

    /**
     * TempDialog calls this when the user dismisses an alarm; sound and vibration stop for all
     * devices, since the address is not used.
     */
    @Override
    public void onDialogCancel(String address) {
        stopPlaying(address);
    }

    /**
     * No threadMode is given, so EventBus runs this on the posting thread; the button change in
     * the UpdateConstatus branch is posted with runOnUiThread.
     */
    @Subscribe
    public void onEventMainThread(EventMsg msg) {
        switch (msg.getMsgCode()) {
            // Reloads the user name and avatar from the "setting_info" preferences, then
            // recomputes the single or grid layout.
            case EventBusCode.UpdateHead:
                FragmentActivity activity = getActivity();
                SharedPreferences saveSharedPref = activity.getSharedPreferences(
                        "setting_info", Context.MODE_PRIVATE);
                String name = saveSharedPref.getString("user_name",
                        "");
                nameTv.setText(name);
                sethead();
                changeDisplay();
                break;
            // A link came back: hide the lost-link tip, then update the button for a single device
            // or redraw the grid for several.
            case EventBusCode.UpdateConstatus:
                if (lostLinkDialog.tipsDialog() != null) {
                    if (lostLinkDialog.tipsDialog().isShowing()) {
                        lostLinkDialog.tipsDialog().dismiss();
                    }
                }
                List<DeviceInfo> deviceInfos = DeviceInfoDaoManager.getAllDeviceInfo();
                // True for no stored list or for zero or one device; the single view then shows
                // the disconnect label.
                if (deviceInfos == null || 1 >= deviceInfos.size()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            connectBtn.setText(getResources().getString(R.string.disconnect));
                        }
                    });
                } else {
                    updateDeviceConnect();
                }

                break;
        }

    }

    /**
     * Toggles the link of one grid item: with Bluetooth off it only asks to enable it; with the
     * device connected it disconnects; otherwise it shows the connecting dialog and connects.
     */
    @Override
    public void onDevicePairClick(DeviceInfo deviceInfo) {
        if (!mBluetoothAdapter.isEnabled()) {
            enableBluetooth();
        } else {
            String address = deviceInfo.getDeviceMac();
            boolean isConnect = WristBandDevice.getInstance().isConnect(address);
            Log.i(TAG, "onDevicePairClick: " + isConnect);
            if (isConnect) {
                WristBandDevice.getInstance().disConnect(address);
            } else {
                connectDialog.show();
                bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
                WristBandDevice.getInstance().connectDevice(getActivity(), bluetoothDevice, false);
            }
        }
    }

    /**
     * 点击电量条目时
     */
    @Override
    public void getDeviceBattery(String address) {
        readBattery(address);
    }

    /**
     * Builds a 16-byte command whose first and last bytes are 0x7f and whose other bytes are zero,
     * and writes it through WristBandDevice's descriptor write for this address.
     */
    public void readBattery(String address) {
        byte value[] = new byte[16];
        value[0] = 0x7f;
        value[15] = value[0];
        WristBandDevice.getInstance().writeByteDataDescriptor(address, WristBandDevice.HT_MESSAGE_RESUME_UUID,
                WristBandDevice.HT_MESSAGE_BACK_UUID, value);
    }

    /**
     * Turns the collected samples into a level rounded to tens, where a remainder above 7 rounds
     * up and any other remainder rounds down. It also disables the battery-level characteristic
     * and hides the sync dialog.
     */
    private void showBattery(String address, List<Integer> batteryValue) {
        dissMissSyDialog();
        WristBandDevice.getInstance().disable(address, WristBandDevice.BATTERY_SERVICE, WristBandDevice.BATTERY_LEVEL_CHARACTERISTIC);
        int total = 0;
        for (Integer value : batteryValue) {
            total += value;
        }
        // Integer average; TempReceiver calls this only with five samples, so the list is never
        // empty here. Example: 83, 85, 86, 84, 87 sum to 425, giving 85.
        int aver = total / batteryValue.size();
        int v1 = aver / 10;
        int v2 = aver % 10;
        // With average 85, v1 is 8 and v2 is 5, so the adapter gets 80. With average 88, v2 is 8,
        // so v1 becomes 9 and the adapter gets 90.
        if (v2 > 7) {
            v1++;
        }
        if (deviceShowAdapter != null) {
            deviceShowAdapter.setBattery(address, v1 * 10);
        }
    }

    /**
     * Safe to call whether or not the sync dialog was ever created.
     */
    private void dissMissSyDialog() {
        if (sycDialog != null && sycDialog.isShowing()) {
            sycDialog.dismiss();
        }
    }

    /**
     * The progress dialog is created once and reused; repeated history packets only show it when
     * it is hidden.
     */
    private void showSyDialog() {
        if (sycDialog == null) {
            sycDialog = new ProgressDialog(getActivity());
            sycDialog.setMessage(getString(R.string.syc_data));
        }
        if (!sycDialog.isShowing())
            sycDialog.show();
    }

    /**
     * Drops packets whose bytes 4 to 7 are all -1, and packets whose bytes 2 and 3 are both zero.
     * Every other packet is parsed and buffered unless HistoryTempDaoManager reports it as already
     * stored.
     */
    private void saveHistoryData(byte[] value, String address) {
        if (value[4] == -1 && value[5] == -1 && value[6] == -1 && value[7] == -1) {

        } else {
            if (value[2] == 0 && value[3] == 0) {

            } else {
                HistoryTemp temp = ResolveData.resolveTemp(value, address);
                Log.i(TAG, "saveHistoryData: " + address);
                if (!HistoryTempDaoManager.isExist(temp)) {
                    historyTemps.add(temp);
                }
            }
        }
    }

    /**
     * Shows a reading in the chosen unit and raises threshold alarms. The thresholds are compared
     * with the raw reading, not with the converted value, and default to 38 and 32.
     */
    private void checkTemp(String address, float temp) {
        boolean flag = flagSp.getBoolean("value_unit", true);
        them.setTemp(temp, flag);
        MyApplication.flag = flag;
        boolean status = ssFlag.getBoolean("Temp_Alert", true);
        String hightemp = flagSp.getString("high_temp", "38");
        String lowtemp = flagSp.getString("low_temp", "32");
        //根据flag 决定用哪个单位的温度
        String unit;
        if (flag) {
            unit = getString(R.string.unit_c);
        } else {
            unit = getString(R.string.unit_f);
        }
        // The display uses Fahrenheit only when "value_unit" is false; the string keeps one
        // decimal and appends the unit label.
        float f = flag ? temp : UnitResume.changeFunit(temp);
        String realTemp = String.format("%.1f", f) + unit;
        disPlayTemp(address, realTemp);
        // With "Temp_Alert" off, no alarm fires and lastTempHashMap is not updated.
        if (status) {
            // This local value shadows the field of the same name; a missing entry is stored as 0,
            // which counts as no previous reading.
            Float lastTemp = lastTempHashMap.get(address);
            if (lastTemp == null) {
                lastTemp = 0f;
                lastTempHashMap.put(address, lastTemp);
            }
            // Alarm fires on an upward crossing only. Example: with high at 38 and a previous
            // 37.6, a reading of 38.2 alarms; a following 38.4 does not, because 38.2 is not below
            // 38.
            if (!TextUtils.isEmpty(hightemp) && temp >= Float.valueOf(hightemp)) {
                if (lastTemp == 0 || lastTemp < Float.valueOf(hightemp)) {
                    tempDialog.setTemp(address,realTemp, 0);
                    startPlaying();
                }
            }
            if (!TextUtils.isEmpty(lowtemp) && temp <= Float.valueOf(lowtemp)) {
                if (lastTemp == 0 || lastTemp > Float.valueOf(lowtemp)) {
                    tempDialog.setTemp(address,realTemp, 1);
                    startPlaying();
                }
            }
            // The raw reading is stored for the next crossing check.
            lastTempHashMap.put(address,temp);
        }
    }

    private void disPlayTemp(String address, String realTemp) {
        deviceShowAdapter.setTemp(address, realTemp);
    }

    /**
     * Stops sound and vibration without releasing the player; startPlaying later releases it and
     * builds a new one.
     */
    private void stopPlaying(String address) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        if (vibrator.hasVibrator()) {
            vibrator.cancel();
        }
    }

    /**
     * Starts the looping ringtone and vibration only when nothing is playing, so repeated alarms
     * do not restart a running alert. An empty "Ring_Path" gives vibration only, and errors from
     * the data source are swallowed.
     */
    private void startPlaying() {
        String ringPath = ssFlag.getString("Ring_Path", "");
        boolean vibration = ssFlag.getBoolean("Vibration", true);
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            try {
                if (!TextUtils.isEmpty(ringPath)) {
                    mediaPlayer.setDataSource(ringPath);
                    mediaPlayer.prepare();
                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();
                }
            } catch (Exception e) {
            }
            if (vibration) {
                // The pattern waits 3000 ms, then vibrates for 3000 ms, and repeat index 0 loops
                // it until stopPlaying or onDestroy cancels it.
                vibrator.vibrate(new long[]{3000, 3000}, 0);
            }
        }
    }

    /**
     * Plays an asset once, without looping. A player that is playing is stopped and reset for
     * reuse; any other player is released and replaced.
     */
    private void startPlaying(String path) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
        }
        AssetManager assetManager = getActivity().getAssets();
        try {
            // openFd needs an uncompressed asset; the offset and length select the file within the
            // package.
            AssetFileDescriptor fileDescriptor = assetManager.openFd(path);
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength());
            // The descriptor is closed after setDataSource has taken it and before prepare.
            fileDescriptor.close();
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {

        }
    }

    private void updateDeviceConnect() {
        deviceShowAdapter.notifyDataSetChanged();
    }

    private void enableBluetooth() {
        Intent enableBtIntent = new Intent(
                BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    }

    /**
     * Starts a connection for every stored device; it runs after a delay from onCreateView.
     */
    private void Checkdevices() {
        List<DeviceInfo> deviceInfos = DeviceInfoDaoManager.getAllDeviceInfo();
        if (deviceInfos != null && deviceInfos.size() > 0) {
            for (int i = 0; i < deviceInfos.size(); i++) {
                BluetoothDevice device = BleManager.bluetoothAdapter().getRemoteDevice(deviceInfos.get(i).getDeviceMac());
                if (device != null) {
                    WristBandDevice.getInstance().connectDevice(getActivity(), device, false);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main, container, false);
        init(view);
        EventBus.getDefault().register(this);
        // Connecting waits 1200 ms after the view is inflated, so init has already set up the
        // handler and receivers.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                Checkdevices();
            }
        }, 1200);
        return view;
    }

    /**
     * Order matters here: views must be found before sethead runs, and the preferences must be set
     * before any broadcast reaches checkTemp. Both receivers are registered on the host activity,
     * so onDestroy must unregister them.
     */
    private void init(View view) {
        batteryDialog = new BatteryDialog(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.RecyclerView_device);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        deviceShowAdapter = new DeviceShowAdapter(this);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(deviceShowAdapter);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        BluetoothManager bluetoothManager =
                (BluetoothManager)MyApplication.context
                        .getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        tempDialog = new TempDialog(getActivity(), this);
        checkDialogPermission();
        //获取显示名称的控件
        nameTv = (TextView) view.findViewById(R.id.head_image__tv);
        //实例化帮助类
        hw = new HeightWidth();

        //获取共享变量
        flagSp = getActivity().getSharedPreferences("setting_info",
                Context.MODE_PRIVATE);
        //读取保存的用户名称
        FragmentActivity activity = getActivity();
        SharedPreferences saveSharedPref = activity.getSharedPreferences("setting_info",
                Context.MODE_PRIVATE);
        String name = saveSharedPref.getString("user_name",
                "");
        nameTv.setText(name);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        hw.setHeight(dm.heightPixels);
        hw.setWidth(dm.widthPixels);
        pairTv = (TextView) view.findViewById(R.id.pairing_tv);
        pairTv.setOnClickListener(this);


        connectBtn = (Button) view.findViewById(R.id.blue_connect);
        connectBtn.setOnClickListener(this);
        // WristBandDevice gets this handler before any connection starts.
        mHandler = new MyHandler(getActivity());
        getWristBand().setActivityHandler(mHandler);
        //获取保存设备名称的共享变量
        deviceName = getActivity().getSharedPreferences("bluetooth_info", Context.MODE_PRIVATE)
                .getString("bluetooth_device", "");
        //获取设置头像的控件
        headView = (ImageView) view.findViewById(R.id.main_view);
        sethead();
        //获取开关设置的共享变量
        ssFlag = getActivity().getSharedPreferences("setting_info",
                Context.MODE_PRIVATE);
        // 获取显示体温的控件
        them = (HomeTempView) view.findViewById(R.id.them);
        //注册广播接收者接收体温数据
        receiver = new TempReceiver();
        // One receiver takes live temperature, history packets and battery samples; the "address"
        // extra tells the devices apart.
        IntentFilter filter = new IntentFilter("TEMP");
        filter.addAction("history");
        filter.addAction("battery");
        getActivity().registerReceiver(receiver, filter);
        //设置连接断开的广播
        IntentFilter linkFilter = new IntentFilter("com.youhong.ACTION_DATA_CONNECT_SYNC");
        linkFilter.addAction("com.youhong.ACTION_DATA_CONNECTING_SYNC");
        linkFilter.addAction("com.youhong.ACTION_DATA_DISCONNECT_SYNC");
        linkFilter.addAction("duankai");
        linkReceiver = new LinkReceiver();
        getActivity().registerReceiver(linkReceiver, linkFilter);

        connectDialog = new ActionDialog(getActivity()).builder();
        // A non-empty MyApplication.userName overrides the name just read from preferences.
        if (!TextUtils.isEmpty(MyApplication.userName)) {
            nameTv.setText(MyApplication.userName);
        }

    }

    /**
     * On Android 8.0 and later, when the app may not draw overlays, it offers to open the
     * overlay-permission settings screen for this package; cancel does nothing.
     */
    private void checkDialogPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !SettingsCompat.canDrawOverlays(getActivity())) {
            new AlertDialog.Builder(getActivity()).setMessage(R.string.check_dialog_tips)
                    .setPositiveButton(R.string.confim, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getActivity().getPackageName()));
                            startActivity(intent);
                        }
                    }).setNegativeButton(R.string.Cancel, null).create().show();
        }
    }

    /**
     * Falls back to the bundled drawable when ImageUtils finds no saved avatar.
     */
    private void sethead() {
        photo = ImageUtils.findHeadBitmap(MyApplication.context);
        if (photo == null) {
            photo = BitmapFactory.decodeResource(getResources(), R.drawable.demo);
        }
        headView.setImageBitmap(photo);
    }

    /**
     * Recomputes the layout each time the screen returns, since devices can be added while it is
     * hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        changeDisplay();
    }

    /**
     * Pairs with the registration in onCreateView, so events stop once the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Unregisters both receivers, stops the grid timer, releases the player and vibration, then
     * disconnects every stored device.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
        getActivity().unregisterReceiver(linkReceiver);
        if (deviceShowAdapter != null) {
            deviceShowAdapter.cancelTimer();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        vibrator.cancel();
        // Disconnects each stored address, whether or not it is currently linked.
        disConnectDevice();
    }

    private void disConnectDevice() {
        List<DeviceInfo> deviceInfoList = DeviceInfoDaoManager.getAllDeviceInfo();
        for (DeviceInfo info : deviceInfoList) {
            WristBandDevice.getInstance().disConnect(info.getDeviceMac());
        }
    }

    private WristBandDevice getWristBand() {
        return WristBandDevice.getInstance();
    }

    /**
     * pairing_tv opens the device list for pairing, and the choice returns in onActivityResult.
     * blue_connect acts only on the first stored device: it confirms a disconnect or starts a
     * connect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pairing_tv:
                if (!mBluetoothAdapter.isEnabled()) {
                    enableBluetooth();
                } else {
                    connectBtn.setText(getResources().getString(R.string.connecting));
                    // Request code 100 is the only one onActivityResult acts on.
                    startActivityForResult(new Intent(getActivity(), DeviceListActivity.class), 100);
                }
                break;
            case R.id.blue_connect:

                if (!mBluetoothAdapter.isEnabled()) {
                    enableBluetooth();
                } else {
                    List<DeviceInfo> deviceInfos = DeviceInfoDaoManager.getAllDeviceInfo();
                    if (deviceInfos.size() == 0) {
                        Toast.makeText(getActivity(), "Please pair device", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only the first stored device is used here, because more than one device
                    // switches to the grid, which hides this button.
                    DeviceInfo deviceInfo = deviceInfos.get(0);
                    final String address = deviceInfo.getDeviceMac();
                    Log.e("wjjjj", String.valueOf(WristBandDevice.getInstance().isConnect(address)));
                    if (WristBandDevice.getInstance().isConnect(address)) {
                        showDisconnectDialog(address);
                    } else {
                        connectDialog.show();
                        bluetoothDevice = BleManager.bluetoothAdapter().getRemoteDevice(address);
                        WristBandDevice.getInstance().connectDevice(getActivity(), bluetoothDevice, false);
                        // Hides the connecting dialog after 15000 ms if no connect broadcast has
                        // dismissed it first.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (connectDialog.isShow()) {
                                    connectDialog.dismiss();
                                }
                            }
                        }, 15000);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is built on the first call only, so its confirm action keeps the address given
     * then; later calls only show it again.
     */
    private void showDisconnectDialog(final String address) {
        if (alertDialogDisconnect == null) {
            alertDialogDisconnect = new AlertDialog.Builder(getActivity()).setMessage(R.string.title_disconnect_dialog)
                    .setPositiveButton(getString(R.string.confim), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            WristBandDevice.getInstance().disConnect(address);
                            connectBtn.setText(getResources().getString(R.string.connecting));
                        }
                    }).setNegativeButton(getString(R.string.Cancel), null).create();
        }
        if (!alertDialogDisconnect.isShowing()) {
            alertDialogDisconnect.show();
        }
    }

    /**
     * Only a RESULT_OK reply with code 100 is used; the chosen device address arrives as the
     * EXTRA_DEVICE string.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    if (data != null) {
                        String str = data
                                .getStringExtra(BluetoothDevice.EXTRA_DEVICE);
                        showUserNameDialog(str);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks for a name for the picked device; confirming passes the name and address to
     * connectDevice.
     */
    private void showUserNameDialog(final String address) {
        final EditText editText = new EditText(getActivity());
        // Names are limited to 8 characters when the language is Chinese and 16 otherwise.
        if (LanguageHelper.isChinese()) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        } else {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        }
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.user_name).setView(editText)
                .setPositiveButton(getString(R.string.confim), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        connectDevice(editText.getText().toString(), address);
                    }
                }).setNegativeButton(getString(R.string.Cancel), null).create();
        alertDialog.show();

    }

    /**
     * Stores and connects a newly paired device under a unique name.
     */
    private void connectDevice(String name, String address) {

        List<DeviceInfo> deviceInfos = DeviceInfoDaoManager.getAllDeviceInfo();
        // An empty name, or four stored devices, returns without any message. Example: with four
        // devices stored, a fifth pairing does nothing.
        if(!TextUtils.isEmpty(name) && deviceInfos.size() != 4){
            boolean isExit = DeviceInfoDaoManager.isExistByName(name);
            if (isExit) {
                Toast.makeText(getActivity(), R.string.user_exist, Toast.LENGTH_SHORT).show();
            } else {
                DeviceInfo deviceInfo = new DeviceInfo(name);
                deviceInfo.setDeviceMac(address);
                DeviceInfoDaoManager.insertDeviceInfo(deviceInfo);
                bluetoothDevice = BleManager.bluetoothAdapter().getRemoteDevice(address);
                LogUtil.d("WristBandDevice", "BLUETOOTHDEVICE=====" + bluetoothDevice);
                changeDisplay();
                if (bluetoothDevice != null) {
                    WristBandDevice.getInstance().connectDevice(getActivity(), bluetoothDevice, false);
                }
            }
        }
    }

    /**
     * More than one stored device shows the grid and hides the single view and button. Otherwise
     * the single view is shown, and the button label follows the link state of the first device.
     */
    private void changeDisplay() {
        List<DeviceInfo> deviceInfos = DeviceInfoDaoManager.getAllDeviceInfo();
        if (deviceInfos != null && deviceInfos.size() > 1) {
            deviceShowAdapter.setDeviceInfos(deviceInfos);
            recyclerView.setVisibility(View.VISIBLE);
            them.setVisibility(View.GONE);
            connectBtn.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            them.setVisibility(View.VISIBLE);
            // With no stored devices, the button keeps its current label.
            if(deviceInfos.size()!=0){
                String address = deviceInfos.get(0).getDeviceMac();
                boolean isConnect = WristBandDevice.getInstance().isConnect(address);
                connectBtn.setText(isConnect ? getString(R.string.disconnect) : getString(R.string.connecting));
            }

        }
    }

    /**
     * 监听连接状态的广播
     */
    class LinkReceiver extends BroadcastReceiver {
        /**
         * Connect hides the connecting dialog, sets the disconnect label, refreshes the grid and
         * stops any alarm. Connecting shows the dialog. "duankai" hides the dialogs and refreshes
         * the grid, with no alert or reconnect.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.youhong.ACTION_DATA_CONNECT_SYNC")) {
                if (connectDialog.isShow()) {
                    connectDialog.dismiss();
                }
                connectBtn.setText(getResources().getString(R.string.disconnect));
                updateDeviceConnect();
                stopPlaying("");
            }
            if (action.equals("com.youhong.ACTION_DATA_DISCONNECT_SYNC")) {
                Log.i(TAG, "onReceive: disconnect");
                if (connectDialog.isShow()) {
                    connectDialog.dismiss();
                }
                dissMissSyDialog();
                // A lost link plays the asset once, apart from the temperature alarm's looping
                // ringtone.
                startPlaying("bao.mp3");
                connectBtn.setText(getResources().getString(R.string.connecting));
                String address = intent.getStringExtra("address");
                Log.e("dddd", address);
                updateDeviceConnect();
                // Discards history records from an unfinished sync, so a later sync starts with an
                // empty buffer.
                historyTemps.clear();
                lostLinkDialog = new ConnectDialog(getActivity());
                lostLinkDialog.setTemp();
                // Asks WristBandDevice to reconnect the address carried by the broadcast.
                WristBandDevice.getInstance().connect(address);
            }
            if (action.equals("com.youhong.ACTION_DATA_CONNECTING_SYNC")) {
                connectDialog.show();
            }

            if (action.equals("duankai")) {
                if (connectDialog.isShow()) {
                    connectDialog.dismiss();
                }
                dissMissSyDialog();
                updateDeviceConnect();
            }
        }
    }

    /**
     * Routes data broadcasts by action; "TEMP" carries a double in "INT", "history" a byte packet,
     * and "battery" an int level, each with an "address" extra.
     */
    class TempReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The double extra, default 0, is turned into a float through its string form before
            // checkTemp.
            if (action.equals("TEMP")) {
                double i = intent.getDoubleExtra("INT", 0);
                String address = intent.getStringExtra("address");
                checkTemp(address, Float.parseFloat(i + ""));
            } else if (action.equals("history")) {
                byte[] value = intent.getByteArrayExtra("history");
                String address = intent.getStringExtra("address");
                showSyDialog();
                saveHistoryData(value, address);
                // A packet whose bytes 2 and 3 match bytes 12 and 13 ends the sync: the whole
                // buffer is written in one insert and the dialog closes.
                if (value[2] == value[12] && value[3] == value[13]) {
                    HistoryTempDaoManager.insertTemp(historyTemps);
                    historyTemps.clear();
                    dissMissSyDialog();
                }
            } else if (action.equals("battery")) {
                String address = intent.getStringExtra("address");
                int value = intent.getIntExtra("batteryLevel", 0);
                List<Integer> batteryValue = batteryLevel.get(address);
                if (batteryValue == null) {
                    batteryValue = new ArrayList<>();
                    batteryLevel.put(address, batteryValue);
                }
                // The list is cleared after showBattery, so the next five samples start a new
                // round.
                if (batteryValue.size() < 5) {
                    batteryValue.add(value);
                } else {
                    showBattery(address, batteryValue);
                    batteryValue.clear();
                }
            }
        }
    }
}
