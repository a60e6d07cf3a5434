/*
 * Builds a settings screen for the user's profile (name, phone, birthday, gender, head photo), the
 * temperature alarm limits, the temperature unit, the language, the ringtone and the device
 * switches. Values are kept in the setting_info preferences, and 16-byte command frames go to
 * every device stored in the database. init wires the views and builds each bottom wheel dialog
 * once. Each wheel's scroll listener stores an index field, and the dialog's OK button reads that
 * index back, shows the text, saves it and, for the alarm limits, sends a frame. onCreateView
 * registers the battery receiver and EventBus, and onDestroy unregisters both and saves name,
 * birthday, gender and language. Temperatures are stored in Celsius and converted for display when
 * value_unit is false.
 */
package com.quavotro.temperature.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavotro.temperature.Db.DeviceInfoDaoManager;
import com.quavotro.temperature.R;
import com.quavotro.temperature.adapter.AbstractWheelTextAdapter;
import com.quavotro.temperature.adapter.GenderAdapter;
import com.quavotro.temperature.adapter.HighTempAdapter;
import com.quavotro.temperature.adapter.LowTempAdapter;
import com.quavotro.temperature.calendarutil.CalendarUtil;
import com.quavotro.temperature.entity.DeviceInfo;
import com.quavotro.temperature.eventbus.EventBusCode;
import com.quavotro.temperature.eventbus.EventMsg;
import com.quavotro.temperature.myapplication.MyApplication;
import com.quavotro.temperature.tool.ImageUtils;
import com.quavotro.temperature.tool.LogUtil;
import com.quavotro.temperature.tool.ResolveData;
import com.quavotro.temperature.tool.ScreenUtils;
import com.quavotro.temperature.tool.UnitResume;
import com.quavotro.temperature.tool.WristBandDevice;
import com.quavotro.temperature.utils.LanguageHelper;
import com.quavotro.temperature.view.BatteryDialog;
import com.quavotro.temperature.view.EditTextWithDelete;
import com.quavotro.temperature.view.ShSwitchView;
import com.quavotro.temperature.wheel.OnWheelScrollListener;
import com.quavotro.temperature.wheel.WheelView;

import java.io.File;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "SettingFragment";
    /**
     * Wheel positions for the birthday dialog. The scroll listeners set them, onClick seeds them
     * from the startYear/startMonth/startDay text, and the done button reads them back.
     */
    private int startYearIndex;
    private int startMonthIndex;
    private int startDayIndex;
    private WheelView yearView;
    private WheelView monthView;
    private WheelView dayView;
    private Button cancelBtn, doneBtn;
    private Dialog dialog, genderDialog;
    private Resources res;
    /**
     * years is never filled; the year wheel uses startYearList. months and days hold the resource
     * arrays loaded in init.
     */
    private String[] years, months, days;
    private List<String> startYearList, startMonthList, startDayList;
    private List<String> endYearList, endMonthList, endDayList;
    private YearAdapter startYearAdapter;
    private MonthAdapter startMonthAdapter;
    private DayAdapter startDayAdapter;
    private View startView, genderView, highView, lowView, highFView, lowFView;
    private TextView birthdayTv;
    private WheelView genderWheelView;
    private Button genderCancelBtn, genderdoneBtn;
    private List<String> genderList;
    private String[] gender;
    private GenderAdapter genderAdapter;
    private TextView genderTv;
    private ImageView imageBtn;
    private static final File tempFile = new File(Environment.getExternalStorageDirectory() + "/.jpg");
    /**
     * Target of the camera intent and source of the crop after TAKE_PICTURE. A new value is
     * created each time the photo view is tapped, before the chooser opens.
     */
    private Uri uri;
    private Bitmap photo;
    private int genderIndex;
    /**
     * First year on the birthday wheel. The list runs from here up to max_Year inclusive, so 1960
     * is index 0.
     */
    private final int MIN_YEAR = 1960;
    /**
     * Text of the last confirmed wheel choices. An empty string means nothing has been picked in
     * this fragment instance, and onClick then seeds a default before looking up the wheel index.
     */
    private String startYear = "";
    private String startMonth = "";
    private String startDay = "";
    private String startGender = "";
    private String startHigh = "";
    private String startLow = "";
    private String startFHigh = "";
    private String startFLow = "";
    private Button chineseBtn, englishBtn;
    /**
     * Current year, read from date in init. It is the last entry of the year wheel and the default
     * birthday year.
     */
    private int max_Year;
    private Date date;
    private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
    private SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
    private TextView highTv, lowTv;
    private Dialog highDialog, lowDialog, highFDialog, lowFDialog;
    private WheelView highWheelView, lowWheelView, highFWheelView, lowFWheelView;
    /**
     * Selected indexes of the four temperature wheels. onClick seeds each one before showing its
     * dialog, and the wheel's scroll-finished listener updates it.
     */
    private int highIndex, lowIndex, highFIndex, lowFIndex;
    private Button highcancelBtn, highoKbtn, lowcancelBtn, lowokbtn, highcancelFBtn, highoKFbtn, lowcancelFBtn, lowokFbtn;
    private LowTempAdapter lowTempAdapter, lowTempFAdapter;
    private HighTempAdapter highTempAdapter, highTempFAdapter;
    private List<String> highTemFList, lowTemFList;
    private List<String> highTemList;
    private List<String> lowTemList;
    private TextView phoneTv;
    private String[] highTem = {"37", "38", "39", "40"};
    private String[] highTemF = {"98.6", "100.4", "102.2", "104.0"};
    private String[] lowTem = {"34", "35", "36"};
    private String[] lowTemF = {"93.2", "95.0", "96.8"};
    /**
     * Language choice: true after the Chinese button, false after the English button. It drives
     * the button styles in init and is saved as language_type in onDestroy.
     */
    private boolean type;

    private TextView tempCtn, tempFtn;
    /**
     * setting_info preferences shared by every read and write in this class, apart from the local
     * copy in showRingListDialog.
     */
    private SharedPreferences ssFlag;
    private Context context;
    private Bitmap initPhoto;
    private Drawable drawable;
    private TextView infoNameEt;
    private ImageView infoNameEtimg;
    private TextView tvRings;
    /**
     * Built once, on the first call to showRingListDialog, and reused after that; ringtone is the
     * preview currently playing.
     */
    AlertDialog ringListDialog;
    Ringtone ringtone;
    private Button backBtn;
    /**
     * Request codes for onActivityResult. PHOTO_RESULT is handled there and is not started from
     * this class.
     */
    private static final int TAKE_PICTURE = 10, CHOOSE_PICTURE = 11, PHOTO_RESULT = 13;

    /**
     * UpdateHead is posted by this fragment itself after a new photo, name or phone. The head image is
     * reloaded three seconds later through imageBtn's message queue. Other codes are ignored.
     */
    @Subscribe
    public void onEventMainThread(EventMsg event) {
        switch (event.getMsgCode()) {
            case EventBusCode.UpdateHead: {

                imageBtn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setHead();
                    }
                }, 3000);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_view, container, false);

        // The receiver is registered against the activity here and unregistered in onDestroy, so
        // the two calls must stay paired on the same activity.
        IntentFilter intentFilter = new IntentFilter("battery");
        batteryRecevicer = new BatteryRecevicer();
        getActivity().registerReceiver(batteryRecevicer, intentFilter);
        batteryDialog = new BatteryDialog(getActivity());
        // init runs before EventBus registration, so imageBtn exists by the time onEventMainThread
        // can post to it.
        init(view);
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unregisters the receiver registered in onCreateView. Without the matching registration,
        // unregisterReceiver throws IllegalArgumentException.
        getActivity().unregisterReceiver(batteryRecevicer);
        // Name, birthday and gender are saved from the displayed text. Birthday is therefore
        // stored in the display format built by the birthday done button, not as separate fields.
        // After a restart the text comes back, but the wheels open at today because startYear is
        // empty again. language_type stores the last language button pressed, or keeps the stored
        // one when none is pressed.
        SharedPreferences ss = getActivity().getSharedPreferences("setting_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = ss.edit();
        localEditor.putString("user_name", infoNameEt.getText().toString());
        localEditor.putString("birthday", birthdayTv.getText().toString());
        localEditor.putString("gender", genderTv.getText().toString());
        localEditor.putBoolean("language_type", type);
        localEditor.commit();
    }

    // 将数值拆分写入 myByte[2]~myByte[5]
    private void getByteNum(byte[] myByte, int value) {
        // Splits value across bytes 2 to 5. For the tenths values sent here (370 to 400 or so),
        // high and mid are 0. Tracing 380 gives low = 380 / 256 = 1 in byte 5 and 380 - 256 = 124
        // in byte 4. Tracing 385 gives byte 5 = 1 and byte 4 = 129, which the byte cast stores as
        // -127.
        int high = value / 16777216;
        myByte[2] = (byte) high;
        int mid = (value - high * 256 * 256 * 256) / 65536;
        myByte[3] = (byte) mid;
        int low = (value - high * 65536 * 255 - mid * 65536) / 256;
        myByte[5] = (byte) low;
        myByte[4] = (byte) (value - high * 65536 * 255 - mid * 65536 - low * 256);
    }

    private void initSwitch(ShSwitchView view, final String mean) {
        // A missing key counts as on, so each switch starts enabled on a fresh install.
        boolean flag = ssFlag.getBoolean(mean, true);
        // The state is set before the listener is attached, so restoring it neither writes the
        // preference back nor sends a frame.
        view.setOn(flag);
        // The id is copied into a final local so the anonymous listener can pass it to sendData.
        final int id = view.getId();
        view.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean boo) {
                // The preference is committed before sendData, so it records the new state even
                // when no device receives the frame.
                ssFlag.edit().putBoolean(mean, boo).commit();
                sendData(id, boo);
            }
        });
    }

    /**
     * Only two ids act here. The temperature alarm switch enables or disables the two limit text
     * views, and the display switch sends the frame ResolveData builds. The vibration switch and
     * any other id only keep the preference written by initSwitch.
     */
    private void sendData(int id, boolean boo) {

        switch (id) {
            case R.id.switch_temp_alarm:
                lowTv.setEnabled(boo);
                highTv.setEnabled(boo);
                break;
            case R.id.switch_display:
                byte[] arr = ResolveData.TurnOnOffDisplay(boo);
                sendDisplay(arr);
                break;
        }
    }

    /**
     * Writes the same frame to the MAC address of every DeviceInfo in the database, through the
     * given service and characteristic UUIDs. With no stored devices nothing is sent. Connection
     * state is not checked here; callers that care check it first.
     */
    private void sendDisplay(byte[] arr) {
        List<DeviceInfo> deviceInfos = DeviceInfoDaoManager.getAllDeviceInfo();

        for (DeviceInfo deviceInfo : deviceInfos) {
            String address = deviceInfo.getDeviceMac();
            WristBandDevice.getInstance().writeByteDataDescriptor(address, WristBandDevice.HT_MESSAGE_RESUME_UUID, WristBandDevice.HT_MESSAGE_BACK_UUID, arr);
        }
    }



    private void init(View view) {
        // context is kept for later use; most calls in init still go through getActivity().
        context = getActivity();
        gender = getResources().getStringArray(R.array.gender_list);
        ssFlag = getActivity().getSharedPreferences("setting_info", Context.MODE_PRIVATE);
        view.findViewById(R.id.bt_read_batteryLevel).setOnClickListener(this);
        Button bt_signOut = (Button) view.findViewById(R.id.bt_sign_out);
        bt_signOut.setOnClickListener(this);
        // The sign-out button is shown only when isJstyleFlavor returns true, and hidden with GONE
        // so it takes no space.
        bt_signOut.setVisibility(isJstyleFlavor() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.bt_adduser).setOnClickListener(this);
        view.findViewById(R.id.tv_ringRt).setOnClickListener(this);
        tvRings = (TextView) view.findViewById(R.id.tv_ring);
        // The ringtone label starts empty until a ringtone has been confirmed and Ring_Name saved
        // by saveRingPath.
        String ringName = ssFlag.getString("Ring_Name", "");
        tvRings.setText(ringName);

        ShSwitchView switch_Vibration = (ShSwitchView) view.findViewById(R.id.switch_Vibration);
        ShSwitchView switch_display = (ShSwitchView) view.findViewById(R.id.switch_display);
        ShSwitchView switch_temp_alarm = (ShSwitchView) view.findViewById(R.id.switch_temp_alarm);
        infoNameEt = (TextView) view.findViewById(R.id.info_name_et);
        infoNameEt.setHint(getActivity().getResources().getString(R.string.info_put_name));
        infoNameEtimg = (ImageView) view.findViewById(R.id.info_name_etimg);
        phoneTv = (TextView) view.findViewById(R.id.info_phone_tv);
        // Seeded from MyApplication.phone and replaced further down by user_phone when that key is
        // set.
        phoneTv.setText(MyApplication.phone);
        highTv = (TextView) view.findViewById(R.id.setting_high_tv);
        lowTv = (TextView) view.findViewById(R.id.setting_low_tv);
        tempCtn = (TextView) view.findViewById(R.id.setting_cunit_bt);
        tempFtn = (TextView) view.findViewById(R.id.setting_funit_bt);
        englishBtn = (Button) view.findViewById(R.id.setting_lauguage_english_bt);
        chineseBtn = (Button) view.findViewById(R.id.setting_lauguage_chinese_bt);
        birthdayTv = (TextView) view.findViewById(R.id.setting_birthday_tv);
        genderTv = (TextView) view.findViewById(R.id.setting_gender_tv);
        imageBtn = (ImageView) view.findViewById(R.id.setting_photo);
        view.findViewById(R.id.above_one).setOnClickListener(this);
        view.findViewById(R.id.date_rl).setOnClickListener(this);
        view.findViewById(R.id.setting_high_rl).setOnClickListener(this);
        view.findViewById(R.id.setting_low_rl).setOnClickListener(this);

        phoneTv.setOnClickListener(this);
        infoNameEt.setOnClickListener(this);
        infoNameEtimg.setOnClickListener(this);
        tempCtn.setOnClickListener(this);
        tempFtn.setOnClickListener(this);
        englishBtn.setOnClickListener(this);
        chineseBtn.setOnClickListener(this);
        birthdayTv.setOnClickListener(this);
        genderTv.setOnClickListener(this);
        imageBtn.setOnClickListener(this);


        setHead();
        // res must be set before the month and day arrays are read further down and before the
        // wheel listeners use it to swap day lists.
        res = getResources();

        // 高温报警
        highView = LayoutInflater.from(getActivity()).inflate(R.layout.setting_hightemp_view, null);
        // The same layout is inflated twice, so the Celsius and Fahrenheit dialogs each have their
        // own wheel and buttons with the same ids.
        highFView = LayoutInflater.from(getActivity()).inflate(R.layout.setting_hightemp_view, null);
        highWheelView = (WheelView) highView.findViewById(R.id.toast_high);
        highFWheelView = (WheelView) highFView.findViewById(R.id.toast_high);
        highcancelBtn = (Button) highView.findViewById(R.id.cancel_high_btn);
        highcancelFBtn = (Button) highFView.findViewById(R.id.cancel_high_btn);
        highoKFbtn = (Button) highFView.findViewById(R.id.ok_high_btn);
        highoKbtn = (Button) highView.findViewById(R.id.ok_high_btn);
        highTemList = new ArrayList<>();
        highTemFList = new ArrayList<>();

        DecimalFormat mFormattedTemp;
        // Locale.US fixes the decimal separator to a dot. The Fahrenheit strings are later parsed
        // with Float.parseFloat and matched with indexOf, and both depend on that separator.
        mFormattedTemp = new DecimalFormat("#0.0", DecimalFormatSymbols.getInstance(Locale.US));
        // 31 steps of 0.1 give 37.0 to 40.0 (i = 30 adds 3.0). The Celsius text comes from
        // String.valueOf on the float sum, and the Fahrenheit text from changeFunit formatted to
        // one decimal.
        for (int i = 0; i < 31; i++) {
            highTemList.add(String.valueOf(37.0f + i * 0.1f));
            highTemFList.add(mFormattedTemp.format(UnitResume.changeFunit(37.0f + i * 0.1f)));
        }
        highTempAdapter = new HighTempAdapter(getActivity(), highTemList);
        highTempFAdapter = new HighTempAdapter(getActivity(), highTemFList);

        highWheelView.setViewAdapter(highTempAdapter);
        highFWheelView.setViewAdapter(highTempFAdapter);
        // Non-cyclic wheels stop at both ends, so an index is always inside its list.
        highFWheelView.setCyclic(false);
        highWheelView.setCyclic(false);
        highDialog = new Dialog(getActivity());
        highFDialog = new Dialog(getActivity());
        highFDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        highDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        highDialog.setContentView(highView);
        highFDialog.setContentView(highFView);
        Window highWindow = highDialog.getWindow();
        Window highFWindow = highFDialog.getWindow();
        highWindow.setGravity(Gravity.BOTTOM);
        highFWindow.setGravity(Gravity.BOTTOM);
        highWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        highFWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        highWindow.setWindowAnimations(R.style.view_animation);
        highFWindow.setWindowAnimations(R.style.view_animation);
        highcancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highDialog.dismiss();
            }
        });
        highcancelFBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highFDialog.dismiss();
            }
        });
        highoKbtn.setOnClickListener(new View.OnClickListener() {
            // highIndex comes either from onClick, when the user confirms without scrolling, or
            // from the scroll-finished listener. The high_temp preference stores the Celsius text
            // as shown on the wheel.
            @Override
            public void onClick(View v) {
                highDialog.dismiss();
                startHigh = (String) highTempAdapter.getItemText(highIndex);
                LogUtil.i("APP", "STARThIGHT====" + startHigh);
                highTv.setText(startHigh);
                // Sets a global flag in MyApplication that some other class reads; this class only
                // sets it.
                MyApplication.flagHighTemp = true;

                ssFlag.edit().putString("high_temp", startHigh).commit();
                // The frame is built and sent only while WristBandDevice reports a connection. The
                // preference above is saved either way.
                if (WristBandDevice.getInstance().isConnected()){
                    // Frame layout: 0x7e in byte 0, the limit in tenths of a degree in bytes 2 to
                    // 5 via getByteNum, and the low byte of the sum of bytes 0 to 14 in byte 15.
                    // The loop also adds byte 15, but that byte is still 0 at that point. For
                    // 38.0: 380 puts 124 in byte 4 and 1 in byte 5, so the sum is 126 + 124 + 1 =
                    // 251 and byte 15 is 0xFB.
                    byte[] arr = new byte[16];
                    arr[0] = 0x7e;
                    int sum = arr[0];
                    // The int cast truncates the product toward zero rather than rounding.
                    getByteNum(arr, (int) (Float.parseFloat(startHigh) * 10));
                    for (int i = 0; i < 15; i++) {
                        sum += arr[i + 1];
                    }
                    arr[15] = (byte) (sum & 0xff);
                    LogUtil.i("APP", "发出去的高温提醒===" + ResolveData.bytesToString(arr));
                    sendDisplay(arr);
                }

            }
        });

        highWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // The index changes only when a scroll finishes. A fling that is still moving when
                // OK is pressed leaves the previous index in place.
                highIndex = wheel.getCurrentItem();
            }
        });
        highoKFbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highFDialog.dismiss();
                startFHigh = (String) highTempFAdapter.getItemText(highFIndex);
                highTv.setText(startFHigh);
                MyApplication.flagHighTemp = true;
                // The displayed Fahrenheit text is converted back with changeCunit, so both high
                // OK buttons store and send Celsius.
                float f = Float.parseFloat(startFHigh);
                ssFlag.edit().putString("high_temp", UnitResume.changeCunit(f) + "").commit();

                if (WristBandDevice.getInstance().isConnected()){
                    // Same frame layout, Celsius tenths and checksum as the Celsius OK button.
                    byte[] arr = new byte[16];
                    arr[0] = 0x7e;
                    int sum = arr[0];
                    getByteNum(arr, (int) (UnitResume.changeCunit(f) * 10));
                    for (int i = 0; i < 15; i++) {
                        sum += arr[i + 1];
                    }
                    arr[15] = (byte) (sum & 0xff);
                    sendDisplay(arr);
                }

            }
        });

        highFWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                highFIndex = wheel.getCurrentItem();
            }
        });

        // 低温报警
        lowView = LayoutInflater.from(getActivity()).inflate(R.layout.setting_lowtemp_view, null);
        lowFView = LayoutInflater.from(getActivity()).inflate(R.layout.setting_lowtemp_view, null);
        lowWheelView = (WheelView) lowView.findViewById(R.id.toast_low);
        lowFWheelView = (WheelView) lowFView.findViewById(R.id.toast_low);
        lowcancelBtn = (Button) lowView.findViewById(R.id.whell_view_textview);
        lowcancelFBtn = (Button) lowFView.findViewById(R.id.whell_view_textview);
        lowokbtn = (Button) lowView.findViewById(R.id.done);
        lowokFbtn = (Button) lowFView.findViewById(R.id.done);
        lowTemList = new ArrayList<>();
        lowTemFList = new ArrayList<>();
        // 21 steps of 0.1 give 34.0 to 36.0 (i = 20 adds 2.0), with a Fahrenheit twin built the
        // same way as the high list.
        for (int i = 0; i < 21; i++) {
            float l = 34.0f + i * 0.1f;
            lowTemList.add(String.valueOf(l));
            lowTemFList.add(mFormattedTemp.format(UnitResume.changeFunit(l)));
        }
        lowTempAdapter = new LowTempAdapter(getActivity(), lowTemList);
        lowTempFAdapter = new LowTempAdapter(getActivity(), lowTemFList);
        lowWheelView.setViewAdapter(lowTempAdapter);
        lowFWheelView.setViewAdapter(lowTempFAdapter);
        lowFWheelView.setCyclic(false);
        lowWheelView.setCyclic(false);

        lowDialog = new Dialog(getActivity());
        lowFDialog = new Dialog(getActivity());
        lowFDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lowDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lowDialog.setContentView(lowView);
        lowFDialog.setContentView(lowFView);
        Window lowWindow = lowDialog.getWindow();
        Window lowFWindow = lowFDialog.getWindow();
        lowWindow.setGravity(Gravity.BOTTOM);
        lowFWindow.setGravity(Gravity.BOTTOM);
        lowWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        lowFWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        lowWindow.setWindowAnimations(R.style.view_animation);
        lowFWindow.setWindowAnimations(R.style.view_animation);
        lowcancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lowDialog.dismiss();
            }
        });
        lowokbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lowDialog.dismiss();
                startLow = (String) lowTempAdapter.getItemText(lowIndex);
                lowTv.setText(startLow);
                MyApplication.flagLowTemp = true;
                ssFlag.edit().putString("low_temp", startLow).commit();
                // The low limit is sent as soon as it is confirmed, with no connection check.
                // setLowTempAlert builds a different frame from the high limit, with the tenths
                // value split low byte first.
                setLowTempAlert((int) (Float.parseFloat(startLow) * 10));
            }
        });
        lowWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                lowIndex = wheel.getCurrentItem();
            }
        });

        lowcancelFBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lowFDialog.dismiss();
            }
        });
        lowokFbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lowFDialog.dismiss();
                MyApplication.flagLowTemp = true;
                startFLow = (String) lowTempFAdapter.getItemText(lowFIndex);
                lowTv.setText(startFLow);
                // Converted to Celsius first, so the stored low_temp and the tenths sent to the
                // device are Celsius in both low dialogs.
                float f = UnitResume.changeCunit(Float.valueOf(startFLow));
                ssFlag.edit().putString("low_temp", f + "").commit();
                setLowTempAlert((int) (f * 10));

            }
        });
        lowFWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                lowFIndex = wheel.getCurrentItem();
            }
        });

        // 性别
        genderView = LayoutInflater.from(getActivity()).inflate(R.layout.setting_toast_view, null);
        genderWheelView = (WheelView) genderView.findViewById(R.id.toast_gender);
        genderCancelBtn = (Button) genderView.findViewById(R.id.whell_view_textview);
        genderdoneBtn = (Button) genderView.findViewById(R.id.done);
        genderList = new ArrayList<String>();
        // Takes the first two entries of gender_list, so the array must hold at least two items.
        // Extra entries never appear on the wheel.
        for (int i = 0; i < 2; i++) {
            genderList.add(gender[i]);
        }
        genderAdapter = new GenderAdapter(getActivity(), genderList);
        genderWheelView.setViewAdapter(genderAdapter);
        genderWheelView.setCyclic(false);
        genderDialog = new Dialog(getActivity());
        genderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        genderDialog.setContentView(genderView);
        Window genderWindow = genderDialog.getWindow();
        genderWindow.setGravity(Gravity.BOTTOM);
        genderWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        genderWindow.setWindowAnimations(R.style.view_animation);
        genderWheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                genderIndex = wheel.getCurrentItem();
            }
        });
        genderCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderDialog.dismiss();
            }
        });
        genderdoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderDialog.dismiss();
                // The choice is only shown here. It reaches the preferences when onDestroy saves
                // genderTv's text.
                startGender = (String) genderAdapter.getItemText(genderIndex);
                genderTv.setText(startGender);
            }

        });

        // 生日
        startView = LayoutInflater.from(getActivity()).inflate(R.layout.wheel_view, null);
        yearView = (WheelView) startView.findViewById(R.id.year);
        monthView = (WheelView) startView.findViewById(R.id.month);
        dayView = (WheelView) startView.findViewById(R.id.day);
        cancelBtn = (Button) startView.findViewById(R.id.whell_view_textview);

        doneBtn = (Button) startView.findViewById(R.id.done);

        date = new Date();

        startYearList = new ArrayList<String>();

        months = res.getStringArray(R.array.months);
        days = res.getStringArray(R.array.days_31);

        // The year is parsed from the yyyy format of the current date, so the wheel always ends at
        // the current year.
        max_Year = Integer.parseInt(yearFormat.format(date));
        for (int i = MIN_YEAR; i <= max_Year; i++) {
            startYearList.add(i + "");
        }
        // The month list must hold numeric strings, because the year and month listeners call
        // Integer.parseInt on them.
        startMonthList = Arrays.asList(months);
        // Day lists are fixed-size resource arrays. A month change replaces both startDayList and
        // the adapter, rather than editing the list.
        startDayList = Arrays.asList(days);
        startYearAdapter = new YearAdapter(getActivity(), startYearList);
        startMonthAdapter = new MonthAdapter(getActivity(), startMonthList);
        startDayAdapter = new DayAdapter(getActivity(), startDayList);
        yearView.setViewAdapter(startYearAdapter);
        monthView.setViewAdapter(startMonthAdapter);
        dayView.setViewAdapter(startDayAdapter);
        // 不循环
        yearView.setCyclic(false);
        monthView.setCyclic(false);
        dayView.setCyclic(false);
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(startView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.view_animation);
        yearView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // The year only matters when February is selected: it decides between the 29-day
                // and 28-day lists. The adapter is swapped only if the current list has a
                // different length. An index past the new last day resets to day 1, not to the
                // last day. For example, index 29 (day 30) in a non-leap year becomes index 0.
                startYearIndex = wheel.getCurrentItem();
                String year = (String) startYearAdapter.getItemText(startYearIndex);
                String month = (String) startMonthAdapter.getItemText(startMonthIndex);
                if (Integer.parseInt(month) == 2) {
                    if (UnitResume.isLeapYear(year)) {
                        if (startDayAdapter.list.size() != 29) {
                            startDayList = Arrays.asList(res.getStringArray(R.array.days_29));
                            startDayAdapter = new DayAdapter(getActivity(), startDayList);
                            dayView.setViewAdapter(startDayAdapter);
                            if (startDayIndex > 28) {
                                dayView.setCurrentItem(0);
                                startDayIndex = 0;
                            } else {
                                dayView.setCurrentItem(startDayIndex);
                            }
                        }
                    } else {
                        if (startDayAdapter.list.size() != 28) {
                            startDayList = Arrays.asList(res.getStringArray(R.array.days_28));
                            startDayAdapter = new DayAdapter(getActivity(), startDayList);
                            dayView.setViewAdapter(startDayAdapter);
                            if (startDayIndex > 27) {
                                dayView.setCurrentItem(0);
                                startDayIndex = 0;
                            } else {
                                dayView.setCurrentItem(startDayIndex);
                            }
                        }
                    }

                }
            }
        });
        monthView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // The month decides the day count. 31-day months restore startDayIndex without a
                // bound check, because every index from a shorter list fits in 31. February
                // follows the same leap-year rule as the year listener. The remaining months use
                // 30 days and reset an index above 29 to 0.
                startMonthIndex = wheel.getCurrentItem();
                String year = (String) startYearAdapter.getItemText(startYearIndex);
                String month = (String) startMonthAdapter.getItemText(startMonthIndex);
                int mon = Integer.parseInt(month);
                if (mon == 1 || mon == 3 || mon == 5 || mon == 7 || mon == 8 || mon == 10 || mon == 12) {
                    if (startDayAdapter.list.size() != 31) {
                        startDayList = Arrays.asList(res.getStringArray(R.array.days_31));
                        startDayAdapter = new DayAdapter(getActivity(), startDayList);
                        dayView.setViewAdapter(startDayAdapter);
                        dayView.setCurrentItem(startDayIndex);
                    }
                } else if (mon == 2) {
                    if (UnitResume.isLeapYear(year)) {
                        if (startDayAdapter.list.size() != 29) {
                            startDayList = Arrays.asList(res.getStringArray(R.array.days_29));
                            startDayAdapter = new DayAdapter(getActivity(), startDayList);
                            dayView.setViewAdapter(startDayAdapter);
                            if (startDayIndex > 28) {
                                dayView.setCurrentItem(0);
                                startDayIndex = 0;
                            } else {
                                dayView.setCurrentItem(startDayIndex);
                            }
                        }
                    } else {
                        if (startDayAdapter.list.size() != 28) {
                            startDayList = Arrays.asList(res.getStringArray(R.array.days_28));
                            startDayAdapter = new DayAdapter(getActivity(), startDayList);
                            dayView.setViewAdapter(startDayAdapter);
                            if (startDayIndex > 27) {
                                dayView.setCurrentItem(0);
                                startDayIndex = 0;
                            } else {
                                dayView.setCurrentItem(startDayIndex);
                            }
                        }
                    }
                } else {
                    if (startDayAdapter.list.size() != 30) {
                        startDayList = Arrays.asList(res.getStringArray(R.array.days_30));
                        startDayAdapter = new DayAdapter(getActivity(), startDayList);
                        dayView.setViewAdapter(startDayAdapter);
                        if (startDayIndex > 29) {
                            dayView.setCurrentItem(0);
                            startDayIndex = 0;
                        } else {
                            dayView.setCurrentItem(startDayIndex);
                        }
                    }
                }
            }
        });

        dayView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Holds the day index across adapter swaps. The month and year listeners read it
                // to restore or reset the position.
                startDayIndex = wheel.getCurrentItem();
            }
        });

        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Reads the three wheels by their stored indexes, so these must match the adapters
                // now set. startDayAdapter may have been replaced by a month or year change, and
                // the index refers to the new list.
                startYear = (String) startYearAdapter.getItemText(startYearIndex);
                startMonth = (String) startMonthAdapter.getItemText(startMonthIndex);
                startDay = (String) startDayAdapter.getItemText(startDayIndex);
                // The shown text is CalendarUtil's text for the month number, then a space, the
                // day, a comma and the year. Month "03", day "15" and year "1990" give that
                // month's text followed by " 15,1990". This same string is what onDestroy saves as
                // birthday.
                birthdayTv.setText(CalendarUtil.getCurrentMay(Integer.parseInt(startMonth)) + " " + startDay + "," + startYear);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

        String name = ssFlag.getString("user_name", "");
        String birthday = ssFlag.getString("birthday", "");
        String gender = ssFlag.getString("gender", "");
        String hightemp = ssFlag.getString("high_temp", "");
        String lowtemp = ssFlag.getString("low_temp", "");
        String user_phone = ssFlag.getString("user_phone", "");
        // value_unit true, or absent, means Celsius. It is written by the two unit buttons in
        // onClick.
        boolean flag = ssFlag.getBoolean("value_unit", true);
        // These placeholders appear only when a key is missing and are never written back. A
        // stored value is formatted through getTempString, both through changeUnitText.
        if (TextUtils.isEmpty(hightemp) && TextUtils.isEmpty(lowtemp)) {

            highTv.setText("38.0");
            lowTv.setText("32.0");

        } else if (TextUtils.isEmpty(hightemp)) {
            highTv.setText("38.0");
            lowTv.setText(getTempString(lowtemp));
        } else if (TextUtils.isEmpty(lowtemp)) {
            highTv.setText(getTempString(hightemp));
            lowTv.setText("32.0");
        } else {
            changeUnitText();
        }
        // language_type defaults to false, so with nothing stored the English button gets the
        // selected style.
        type = ssFlag.getBoolean("language_type", false);
        if (!TextUtils.isEmpty(user_phone)) {
            phoneTv.setText(user_phone.trim());
        }
        if (!TextUtils.isEmpty(name)) {
            infoNameEt.setText(name.trim());
        }
        if (!TextUtils.isEmpty(birthday)) {
            birthdayTv.setText(birthday);
        }
        if (!TextUtils.isEmpty(gender)) {
            genderTv.setText(gender);
        }
        // Only colours are set here. The delayed runnable below replaces these backgrounds with
        // the line drawables.
        if (flag) {
            tempCtn.setTextColor(Color.argb(255, 61, 184, 232));
            tempCtn.setBackgroundColor(Color.WHITE);
            tempFtn.setTextColor(Color.WHITE);
            tempFtn.setBackgroundColor(Color.argb(255, 140, 214, 247));
        } else {
            tempFtn.setTextColor(Color.argb(255, 61, 184, 232));
            tempFtn.setBackgroundColor(Color.WHITE);
            tempCtn.setTextColor(Color.WHITE);
            tempCtn.setBackgroundColor(Color.argb(255, 140, 214, 247));
        }
        if (type) {
            englishBtn.setBackgroundResource(R.drawable.english);
            chineseBtn.setBackgroundResource(R.drawable.chinese);
            chineseBtn.setTextColor(Color.argb(255, 61, 184, 232));
            englishBtn.setTextColor(Color.argb(255, 140, 214, 247));
        } else {
            englishBtn.setBackgroundResource(R.drawable.english_select);
            chineseBtn.setBackgroundResource(R.drawable.chinese_select);
            englishBtn.setTextColor(Color.argb(255, 61, 184, 232));
            chineseBtn.setTextColor(Color.argb(255, 140, 214, 247));
        }

        initSwitch(switch_Vibration, "Vibration");
        initSwitch(switch_display, "Screen_Display");
        initSwitch(switch_temp_alarm, "Temp_Alert");
        // The switch callback only fires on a change, so the stored alarm state has to be applied
        // to the two text views here as well.
        boolean temp_alert = ssFlag.getBoolean("Temp_Alert", true);

        lowTv.setEnabled(temp_alert);
        highTv.setEnabled(temp_alert);

        // 延迟重置温度单位按钮样式
        tempCtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                tempCtn.setTextColor(flag ? Color.argb(255, 61, 184, 232) : Color.WHITE);
                tempFtn.setTextColor(flag ? Color.WHITE : Color.argb(255, 61, 184, 232));
                tempCtn.setBackground(MyApplication.context.getResources().getDrawable(flag ? R.drawable.whlietlineright : R.drawable.bulelineright));
                tempFtn.setBackground(MyApplication.context.getResources().getDrawable(flag ? R.drawable.bulelineleft : R.drawable.whlietlineleft));
            }
        }, 300);

    }

    /**
     * 转换温度单位显示
     */

    private void changeUnitText() {
        // The fallback values 38 and 32 are used only when a key is absent. Both strings pass
        // through getTempString, so a Fahrenheit setting shows converted values. The unit buttons
        // call this to redraw both limits after a switch.
        String temp1 = ssFlag.getString("high_temp", "38");
        String temp2 = ssFlag.getString("low_temp", "32");
        highTv.setText(getTempString(temp1));
        lowTv.setText(getTempString(temp2));
    }

    /**
     * Stored values are Celsius; with value_unit false they are shown converted to
     * Fahrenheit. An empty string shows as 0.0. String.format uses the default locale, so the
     * decimal separator may be a comma.
     */
    private String getTempString(String temp) {
        boolean isC = ssFlag.getBoolean("value_unit", true);
        float value = 0;
        if (!TextUtils.isEmpty(temp)) {
            // A stored value that does not parse as a float throws NumberFormatException here.
            value = Float.valueOf(temp);
            if (!isC) {
                value = UnitResume.changeFunit(Float.valueOf(temp));
            }
        }
        return String.format("%.1f", value);
    }


    /**
     * Frame layout: (byte) 0x82 in byte 0, value in bytes 4 (low) and 5 (high), 1 in byte 6, and
     * the sum of bytes 0 to 14 in byte 15. The sum is kept in a byte, so it wraps modulo 256. For
     * 34.0: 340 gives 84 and 1, and 0x82 + 84 + 1 + 1 = 216, so byte 15 is 0xD8.
     */
    private void setLowTempAlert(int value) {
        byte[] arr = new byte[16];
        arr[0] = (byte) 0x82;
        arr[4] = (byte) (value % 256);
        arr[5] = (byte) (value / 256);
        arr[6] = 1;
        byte bt = 0;
        for (int i = 0; i < 15; i++) {
            bt += arr[i];
        }
        arr[15] = (byte) (bt & 0xff);
        sendValue(arr);

    }

    private void setHead() {

        // Falls back to the bundled demo drawable whenever ImageUtils finds no saved head image,
        // so the view always gets a bitmap.
        photo = ImageUtils.findHeadBitmap(getActivity());
        if (photo == null) {
            photo = BitmapFactory.decodeResource(getResources(), R.drawable.demo);
        }
        imageBtn.setImageBitmap(photo);

    }

    /**
     * try-with-resources closes the stream. Any exception, including an unreadable uri, is printed
     * and gives null. A stream BitmapFactory cannot decode also gives null.
     */
    public static Bitmap getDiskBitmap(Context context, Uri uri) {
        Bitmap bitmap = null;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    // The camera wrote to uri, which is cropped to the photo view's current size
                    // into ImageUtils.tempUri. setHead then reloads whatever head image ImageUtils
                    // finds at that moment.
                    ImageUtils.cropImage(getActivity(), imageBtn.getWidth(), imageBtn.getHeight(), uri, ImageUtils.tempUri);
                    setHead();
                    break;
                case CHOOSE_PICTURE:
                    // A picked image comes back as data.getData(). Without data nothing happens,
                    // and this branch does not reload the head.
                    if (data != null)
                        ImageUtils.cropImage(getActivity(), imageBtn.getWidth(), imageBtn.getHeight(), data.getData(), ImageUtils.tempUri);
                    break;
                case PHOTO_RESULT:
                    // After a crop result the head is reloaded, and UpdateHead is posted as well,
                    // so onEventMainThread reloads it again three seconds later.
                    if (data != null) {
                        setHead();
                        EventBus.getDefault().post(new EventMsg(EventBusCode.UpdateHead));
                    }
                    break;

                default:
                    break;
            }
        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date_rl:
            case R.id.setting_birthday_tv:
                // The first open in a fragment instance defaults to today. The MM and dd patterns
                // give zero-padded text, so today's values match the month and day lists only if
                // those lists use the same padding. Any text not found falls back to index 0.
                if ("".equals(startYear)) {
                    startYear = max_Year + "";
                    startMonth = monthFormat.format(date);
                    startDay = dayFormat.format(date);
                }
                // startDayList is the list last set by the month or year listener, which can be
                // shorter than 31 entries.
                startYearIndex = startYearList.indexOf(startYear);
                startMonthIndex = startMonthList.indexOf(startMonth);
                startDayIndex = startDayList.indexOf(startDay);
                if (startYearIndex == -1) {
                    startYearIndex = 0;
                }
                if (startMonthIndex == -1) {
                    startMonthIndex = 0;
                }
                if (startDayIndex == -1) {
                    startDayIndex = 0;
                }
                yearView.setCurrentItem(startYearIndex);
                monthView.setCurrentItem(startMonthIndex);
                dayView.setCurrentItem(startDayIndex);
                dialog.show();
                break;

            case R.id.setting_photo:
                // 头像
                String[] item = {getString(R.string.take_photo), getString(R.string.choose_photo)};
                // A fresh uri is created before the chooser, so a camera capture always targets
                // the latest one.
                uri = ImageUtils.createImagePathUri(getActivity());
                new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.photo))
                        .setItems(item, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                        startActivityForResult(cameraIntent, TAKE_PICTURE);
                                        break;
                                    case 1:
                                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                        startActivityForResult(intent, CHOOSE_PICTURE);
                                        break;
                                }
                            }
                        }).show();
                break;
            case R.id.info_name_et:
                showUserNameDialog();
                break;
            case R.id.info_name_etimg:
                showUserNameDialog();
                break;
            case R.id.info_phone_tv:
                showUserPhone();
                break;
            case R.id.bt_adduser:
                Intent user = new Intent(getActivity(), UserActivity.class);
                startActivity(user);
                break;
            case R.id.above_one:
            case R.id.setting_gender_tv:// 点击性别选择
                // Defaults to the first gender entry. If the current text is not on the wheel, the
                // index falls back to 0.
                if ("".equals(startGender)) {
                    startGender = gender[0];
                }
                genderIndex = genderList.indexOf(startGender);
                if (genderIndex == -1) {
                    genderIndex = 0;
                }
                genderWheelView.setCurrentItem(genderIndex);
                genderDialog.show();
                break;
            case R.id.setting_cunit_bt:
                // Sets the global unit flag and the preference before sending. The unit frame is
                // 0x7C in byte 0, the unit in byte 4 (0 for Celsius) and the byte sum in byte 15,
                // which is 0x7C because every other byte is 0. It goes to every stored device with
                // no connection check.
                MyApplication.flag = true;
                ssFlag.edit().putBoolean("value_unit", true).commit();

                tempCtn.setTextColor(Color.argb(255, 61, 184, 232));
                tempCtn.setBackground(MyApplication.context.getResources().getDrawable(R.drawable.whlietlineright));
                tempFtn.setTextColor(Color.WHITE);
                tempFtn.setBackground(MyApplication.context.getResources().getDrawable(R.drawable.bulelineleft));
                byte[] arr = new byte[16];
                arr[0] = 0x7C;
                arr[4] = 0;
                arr[15] = 0x7C;
                sendDisplay(arr);
                changeUnitText();
                break;
            case R.id.setting_funit_bt:
                // The Fahrenheit frame differs only in byte 4 = 1, so its sum, 0x7C + 1, is 0x7D.
                MyApplication.flag = false;
                ssFlag.edit().putBoolean("value_unit", false).commit();
                tempFtn.setTextColor(Color.argb(255, 61, 184, 232));
                tempFtn.setBackground(MyApplication.context.getResources().getDrawable(R.drawable.whlietlineleft));
                tempCtn.setBackground(MyApplication.context.getResources().getDrawable(R.drawable.bulelineright));
                tempCtn.setTextColor(Color.WHITE);
                byte[] arr1 = new byte[16];
                arr1[0] = 0x7C;
                arr1[4] = 1;
                arr1[15] = 0x7D;
                sendDisplay(arr1);
                changeUnitText();
                break;
            case R.id.bt_read_batteryLevel:
                toReadBattrery();
                break;
            case R.id.setting_high_rl:// 点击高温

                // true or absent in value_unit means Celsius.
                boolean isC = ssFlag.getBoolean("value_unit", true);

                // The Celsius wheel holds String.valueOf text such as "37.0", so the default "37"
                // is not found and the index falls back to 0. That index is 37.0 anyway.
                if (isC) {
                    if ("".equals(startHigh)) {
                        startHigh = "37";
                    }
                    highIndex = highTemList.indexOf(startHigh);

                    if (highIndex == -1) {
                        highIndex = 0;
                    }
                    highWheelView.setCurrentItem(highIndex);
                    highDialog.show();
                } else {
                    // The Fahrenheit default is matched against the Locale.US-formatted list. When
                    // it is absent, the first entry is used.
                    if ("".equals(startFHigh)) {
                        startFHigh = "98.6";
                    }
                    highFIndex = highTemFList.indexOf(startFHigh);
                    if (highFIndex == -1) {
                        highFIndex = 0;
                    }
                    highFWheelView.setCurrentItem(highFIndex);
                    highFDialog.show();
                }
                break;
            case R.id.setting_low_rl:// 点击低温
                boolean isCelsius = ssFlag.getBoolean("value_unit", true);
                if (isCelsius) {
                    // Like the high default, "34" does not match "34.0", and the -1 fallback
                    // selects index 0, which is 34.0.
                    if ("".equals(startLow)) {
                        startLow = "34";
                    }
                    lowIndex = lowTemList.indexOf(startLow);
                    if (lowIndex == -1) {
                        lowIndex = 0;
                    }
                    lowWheelView.setCurrentItem(lowIndex);
                    lowDialog.show();
                } else {
                    if ("".equals(startFLow)) {
                        startFLow = "93.2";
                    }
                    lowFIndex = lowTemFList.indexOf(startFLow);
                    if (lowFIndex == -1) {
                        lowFIndex = 0;
                    }
                    lowFWheelView.setCurrentItem(lowFIndex);
                    lowFDialog.show();
                }
                break;
            case R.id.tv_ringRt:
                showRingListDialog();
                break;
            case R.id.setting_lauguage_chinese_bt:
                // The styles are set just before the activity is finished. The choice is kept in
                // type, which onDestroy saves as language_type. switchLanguage comes from
                // BaseFragment.
                type = true;
                englishBtn.setBackgroundResource(R.drawable.english);
                englishBtn.setTextColor(Color.argb(255, 61, 184, 232));
                chineseBtn.setBackgroundResource(R.drawable.chinese);
                chineseBtn.setTextColor(Color.argb(255, 140, 214, 247));
                switchLanguage("zh_rCN");
                getActivity().finish();
                // CLEAR_TOP with NEW_TASK restarts the home activity, so the screens are rebuilt
                // after the language change.
                Intent chineseIntent = new Intent(getActivity(), HomePageActivity.class);
                chineseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                chineseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(chineseIntent);
                break;
            case R.id.setting_lauguage_english_bt:
                type = false;
                englishBtn.setBackgroundResource(R.drawable.english_select);
                englishBtn.setTextColor(Color.argb(255, 61, 184, 232));
                chineseBtn.setTextColor(Color.argb(255, 140, 214, 247));
                chineseBtn.setBackgroundResource(R.drawable.chinese_select);
                switchLanguage("en");
                getActivity().finish();
                Intent englishIntent = new Intent(getActivity(), HomePageActivity.class);
                englishIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                englishIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(englishIntent);
                break;


        }

    }

    /**
     * Index into the ringtone dialog's name list, where 0 is the no-melody entry and any other i
     * maps to ringPath[i - 1].
     */
    int ringCount = 0;

    private void showRingListDialog() {

        // The cursor is queried on every call, but the dialog is built only the first time. Later
        // calls show the names and uris captured then.
        RingtoneManager manager = new RingtoneManager(getActivity().getApplicationContext());
        Cursor ringsCursor = manager.getCursor();
        List<String> ringsName = new ArrayList<>();
        List<Uri> ringPath = new ArrayList<>();
        // The no-melody entry sits at index 0, so every real ringtone is one position ahead of its
        // uri in ringPath.
        ringsName.add(getString(R.string.no_melody));
        if (ringsCursor.moveToFirst()) {
            do {
                Uri uri = manager.getRingtoneUri(ringsCursor.getPosition());/*传入Cursor当前读到的位置*/
                Log.i(TAG, "showRingListDialog: " + uri);
                String title = ringsCursor.getString(ringsCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));/*铃声名称*/
                ringsName.add(title);
                ringPath.add(uri);
            } while (ringsCursor.moveToNext());
        }

        if (ringListDialog == null) {
            // Shadows the ssFlag field with a fresh lookup of the same preferences file.
            SharedPreferences ssFlag = getActivity().getSharedPreferences("setting_info", Context.MODE_PRIVATE);
            if (ssFlag != null) {
                // Preselects the last name equal to the stored Ring_Name. If none matches,
                // ringCount keeps its current value, which starts at 0.
                for (int i = 0; i < ringsName.size(); i++) {
                    if (ringsName.get(i).equals(ssFlag.getString("Ring_Name", ""))) {
                        ringCount = i;
                    }
                }
            }
            ringListDialog = new AlertDialog.Builder(getActivity())
                    .setSingleChoiceItems(ringsName.toArray(new String[ringsName.size()]), ringCount, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Each tap stops any preview first, then plays the tapped ringtone
                            // unless it is the no-melody entry. Only one preview plays at a time.
                            ringCount = which;
                            stopPlay();
                            if (which != 0) {
                                ringtone = RingtoneManager.getRingtone(getActivity(), ringPath.get(which - 1));
                                ringtone.play();
                            }
                        }
                    })
                    .setTitle(getString(R.string.ring))
                    .setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            stopPlay();
                        }
                    })
                    .setPositiveButton(getString(R.string.confim), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.i(TAG, "onClick: " + ringsName.get(ringCount));
                            // Index 0 passes a null uri together with the no-melody name.
                            saveRingPath(ringCount == 0 ? null : ringPath.get(ringCount - 1), ringsName.get(ringCount));
                            stopPlay();
                            tvRings.setText(ringsName.get(ringCount));
                        }
                    }).create();
        }
        ringListDialog.show();
    }

    private void saveRingPath(Uri ringPath, String name) {
        // For the no-melody entry ringPath is null, and the stored path is whatever
        // ResolveData.getRealFilePath returns for null. The two keys are committed separately, so
        // each commit writes on its own.
        String realFilePath = ResolveData.getRealFilePath(getActivity(), ringPath);
        tvRings.setText(name);
        ssFlag.edit().putString("Ring_Path", realFilePath).commit();
        ssFlag.edit().putString("Ring_Name", name).commit();
    }

    private void stopPlay() {
        // Stops only a preview that is still playing. A null ringtone means nothing has been
        // previewed yet.
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
    }

    private void toReadBattrery() {

        // Battery request frame: 0x7f in byte 0 and the same value as the checksum in byte 15,
        // since all other bytes are 0. This method only sends the request; BatteryRecevicer shows
        // a level when a battery broadcast arrives.
        byte[] arr = new byte[16];
        arr[0] = 0x7f;
        arr[15] = arr[0];
        sendValue(arr);
    }

    /**
     * Public entry point that sends the same frame to every stored device through sendDisplay.
     */
    public void sendValue(byte[] value) {
        sendDisplay(value);
    }

    private void showUserNameDialog() {

        final EditTextWithDelete editTextWithDelete = new EditTextWithDelete(getActivity());
        editTextWithDelete.setBackground(getActivity().getResources().getDrawable(R.drawable.dialog_alert_bottom));
        editTextWithDelete.setText(infoNameEt.getText().toString().trim());
        // The name is limited to 8 characters when LanguageHelper reports Chinese, and to 16
        // otherwise.
        if (LanguageHelper.isChinese()) {
            editTextWithDelete.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        } else {
            editTextWithDelete.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.Nickname))
                .setNegativeButton(getString(R.string.Cancel), null)
                .setPositiveButton(getString(R.string.confim),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String name = editTextWithDelete.getText().toString();
                                // Empty input is ignored, so the name cannot be cleared through
                                // this dialog. Accepted text is trimmed before it is shown, stored
                                // and copied to MyApplication.userName. The UpdateHead post makes
                                // onEventMainThread reload the head three seconds later.
                                if (!TextUtils.isEmpty(name)) {
                                    infoNameEt.setText(name.trim());
                                    ssFlag.edit().putString("user_name", name.trim()).commit();
                                    MyApplication.userName = infoNameEt.getText().toString().trim();
                                    EventBus.getDefault().post(new EventMsg(EventBusCode.UpdateHead));
                                }
                            }
                        }).create();
        dialog.getWindow().setBackgroundDrawableResource(R.color.background);
        // setView is called after create but before show, with 16 dp side padding converted to
        // pixels.
        dialog.setView(editTextWithDelete, ScreenUtils.dip2px(getActivity(), 16), 0, ScreenUtils.dip2px(getActivity(), 16), 0);
        dialog.show();
        // Button colours are set after show, because the dialog's buttons are only available once
        // it is shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
    }

    private void showUserPhone() {
        final EditTextWithDelete editTextWithDelete = new EditTextWithDelete(getActivity());
        editTextWithDelete.setBackground(getActivity().getResources().getDrawable(R.drawable.dialog_alert_bottom));
        // Numeric input with at most 11 characters. As with the name, empty input is ignored and
        // accepted text is trimmed before it is saved and copied to MyApplication.phone.
        editTextWithDelete.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextWithDelete.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        editTextWithDelete.setText(phoneTv.getText().toString());
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.phone))
                .setNegativeButton(getString(R.string.Cancel), null)
                .setPositiveButton(getString(R.string.confim),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String phone = editTextWithDelete.getText().toString();
                                if (!TextUtils.isEmpty(phone)) {
                                    phoneTv.setText(phone.trim());
                                    ssFlag.edit().putString("user_phone", phone.trim()).commit();
                                    MyApplication.phone = phoneTv.getText().toString();
                                    EventBus.getDefault().post(new EventMsg(EventBusCode.UpdateHead));
                                }
                            }
                        }).create();
        dialog.getWindow().setBackgroundDrawableResource(R.color.background);
        dialog.setView(editTextWithDelete, ScreenUtils.dip2px(getActivity(), 16), 0, ScreenUtils.dip2px(getActivity(), 16), 0);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
    }

    /**
     * Wheel adapters for the birthday dialog. Each one wraps a list and fills the textView of
     * wheel_view_layout at each position. getItemText returns the raw string that the done button
     * and the listeners read back.
     */
    class YearAdapter extends AbstractWheelTextAdapter {
        public List<String> list;

        protected YearAdapter(Context context, List<String> list) {
            super(context, R.layout.wheel_view_layout, 0);
            this.list = list;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView textView = (TextView) view.findViewById(R.id.textView);
            // The index must be inside the list. The non-cyclic wheels and the bound checks in the
            // month and year listeners keep it there.
            textView.setText(list.get(index));
            return view;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index);
        }


    }

    class DayAdapter extends AbstractWheelTextAdapter {
        /**
         * Private, but the enclosing fragment can still read it, which the month and year
         * listeners do to compare day counts.
         */
        private List<String> list;

        protected DayAdapter(Context context, List<String> list) {
            super(context, R.layout.wheel_view_layout, 0);
            this.list = list;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView textView = (TextView) view.findViewById(R.id.textView);
            textView.setText(list.get(index));
            return view;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index);
        }
    }

    class MonthAdapter extends AbstractWheelTextAdapter {
        public List<String> list;

        protected MonthAdapter(Context context, List<String> list) {
            super(context, R.layout.wheel_view_layout, 0);
            this.list = list;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView textView = (TextView) view.findViewById(R.id.textView);
            textView.setText(list.get(index));
            return view;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index);
        }
    }

    /**
     * Created in onCreateView and passed to both registerReceiver and unregisterReceiver.
     */
    BatteryRecevicer batteryRecevicer;
    private BatteryDialog batteryDialog;

    /**
     * Registered for the "battery" action in onCreateView; shows the level read in batteryDialog.
     */
    class BatteryRecevicer extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without a batteryLevel extra shows level 0.
            batteryDialog.setBatteryLevel(intent.getIntExtra("batteryLevel", 0));
        }

    }
}
