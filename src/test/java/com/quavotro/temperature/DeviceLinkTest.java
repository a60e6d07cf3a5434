/*
 * Robolectric tests of the Bluetooth link layer, with a simulated Thermometer standing in for the
 * devices. They cover the scan list, keeping paired devices in the database, connecting and its
 * command frames, carrying temperatures, history records and battery levels to the app, and
 * dropped or closed links. The tests watch the app through two things: the broadcasts recorded by
 * the shadow application, and the frames each simulated thermometer received. AppDriver.setUp
 * gives every test a new WristBandDevice instance, so links from one test do not carry into the
 * next.
 */
package com.quavotro.temperature;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.quavotro.temperature.Db.DbManager;
import com.quavotro.temperature.Db.DeviceInfoDaoManager;
import com.quavotro.temperature.activity.DeviceListActivity;
import com.quavotro.temperature.entity.DeviceInfo;
import com.quavotro.temperature.entity.HistoryTemp;
import com.quavotro.temperature.host.Thermometer;
import com.quavotro.temperature.tool.MyHandler;
import com.quavotro.temperature.tool.ResolveData;
import com.quavotro.temperature.tool.WristBandDevice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DeviceLinkTest {
    private static final String A1 = "C4:7C:8D:00:01:01";
    private static final String A2 = "C4:7C:8D:00:01:02";
    /**
     * JUnit creates a new test object for each test, so every test starts with a simulated
     * thermometer of its own.
     */
    private final Thermometer thermometer = new Thermometer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the matching broadcasts in the order they were sent, taken from everything the app
     * has broadcast during the test.
     */
    private List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    private void linked(String address) {
        // Connects to what switchOn returns for the address, then idles so that the connection
        // callbacks posted to the main looper run.
        WristBandDevice.getInstance().connectDevice(app, thermometer.switchOn(address), false);
        ShadowLooper.idleMainLooper();
    }

    private List<Integer> commands(String address) {
        List<Integer> commands = new ArrayList<>();
        for (byte[] frame : thermometer.received(address)) {
            // Masks the first byte with 0xff, so command codes above 0x7f are read as 128 to 255
            // rather than as negative numbers.
            commands.add(frame[0] & 0xff);
        }
        return commands;
    }

    @Test
    public void scanListShowsEachThermometerOnceByNameAndReturnsTheOneTapped() {
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        thermometer.advertise(A1, "Thermo One");
        thermometer.advertise(A2, "Thermo Two");
        // A1 is advertised twice but gives only one row. The rows follow the order in which
        // addresses were first seen, and each reads "name\naddress".
        thermometer.advertise(A1, "Thermo One");
        ShadowLooper.idleMainLooper();
        ListView listView = list.findViewById(R.id.device_list);
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals("Thermo One\n" + A1, listView.getAdapter().getItem(0));
        assertEquals("Thermo Two\n" + A2, listView.getAdapter().getItem(1));

        // Tapping row 1 returns A2 under EXTRA_DEVICE and also saves it as "bluetooth_device" in
        // the "bluetooth_info" preferences.
        shadowOf(listView).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(A2, shadowOf(list).getResultIntent().getStringExtra(BluetoothDevice.EXTRA_DEVICE));
        assertEquals(A2, app.getSharedPreferences("bluetooth_info", Context.MODE_PRIVATE).getString("bluetooth_device", ""));
    }

    @Test
    public void aPairedDeviceSurvivesARestart() {
        DeviceInfo paired = new DeviceInfo("T1");
        paired.setDeviceMac(A1);
        DeviceInfoDaoManager.insertDeviceInfo(paired);
        // Calling init again after the insert stands in for a restart, and the paired row must
        // still be there afterwards.
        DbManager.init(app);
        List<DeviceInfo> stored = DeviceInfoDaoManager.getAllDeviceInfo();
        assertEquals(1, stored.size());
        assertEquals("T1", stored.get(0).getUserName());
        assertEquals(A1, stored.get(0).getDeviceMac());
    }

    @Test
    public void theLinkComesUpAndRunsTheCommandChain() {
        linked(A1);
        assertTrue(WristBandDevice.getInstance().isConnect(A1));
        assertEquals(A1, broadcasts(MyHandler.Action_Connect).get(0).getStringExtra(MyHandler.Data_Address));
        // After connecting, the thermometer has received exactly three frames, with these first
        // bytes, in this order.
        assertEquals(List.of(114, 120, 121), commands(A1));
    }

    @Test
    public void liveTemperaturesAndHistoryRecordsAreCarriedToTheApp() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        // The records span two days. The history broadcasts come in record order, so index 0 is
        // the 08:10:00 record and index 2 the 23:59:30 one.
        thermometer.addRecord(A1, format.parse("26-12-16 08:10:00").getTime(), 36.5);
        thermometer.addRecord(A1, format.parse("26-12-16 08:20:00").getTime(), 37.5);
        thermometer.addRecord(A1, format.parse("26-12-17 23:59:30").getTime(), 38.2);
        linked(A1);
        thermometer.sendTemperature(A1, 37.5);

        Intent temp = broadcasts("TEMP").get(0);
        assertEquals(37.5, temp.getDoubleExtra("INT", 0), 1e-9);
        assertEquals(A1, temp.getStringExtra("address"));
        List<Intent> history = broadcasts("history");
        assertEquals(3, history.size());
        // resolveTemp splits the record into a yy-MM-dd date and an HH:mm:ss time. Its temperature
        // is a float, so 38.2 is compared with a 1e-4 tolerance.
        HistoryTemp last = ResolveData.resolveTemp(history.get(2).getByteArrayExtra("history"), A1);
        assertEquals("26-12-17", last.getDate());
        assertEquals("23:59:30", last.getTime());
        assertEquals(38.2f, last.getTemp(), 1e-4);
        assertEquals("08:10:00", ResolveData.resolveTemp(history.get(0).getByteArrayExtra("history"), A1).getTime());
    }

    @Test
    public void aBatteryReadGivesLevelsUntilItIsDisabled() {
        linked(A1);
        // A battery notification sent before any read request produces no broadcast.
        thermometer.sendBattery(A1, 90);
        assertTrue(broadcasts("battery").isEmpty());

        // The 16-byte request has only its first and last byte set. It arrives as the fourth
        // frame, index 3, after the three connect frames.
        byte[] request = new byte[16];
        request[0] = 0x7f;
        request[15] = 0x7f;
        WristBandDevice.getInstance().writeByteDataDescriptor(A1, WristBandDevice.HT_MESSAGE_RESUME_UUID,
                WristBandDevice.HT_MESSAGE_BACK_UUID, request);
        assertArrayEquals(request, thermometer.received(A1).get(3));
        thermometer.sendBattery(A1, 80);
        assertEquals(80, broadcasts("battery").get(0).getIntExtra("batteryLevel", 0));
        assertEquals(A1, broadcasts("battery").get(0).getStringExtra("address"));

        // After disable, the notification with level 70 adds no broadcast, so the count stays at
        // the single one for level 80.
        WristBandDevice.getInstance().disable(A1, WristBandDevice.BATTERY_SERVICE, WristBandDevice.BATTERY_LEVEL_CHARACTERISTIC);
        thermometer.sendBattery(A1, 70);
        assertEquals(1, broadcasts("battery").size());
    }

    @Test
    public void aDroppedLinkIsReportedAndComesBackWhileTheUsersDisconnectStaysDown() {
        linked(A1);
        linked(A2);
        // Dropping A1 from the device side leaves A2 up. Reconnecting A1 runs the command chain
        // again, which gives six commands in all.
        thermometer.drop(A1);
        ShadowLooper.idleMainLooper();
        assertFalse(WristBandDevice.getInstance().isConnect(A1));
        assertEquals(A1, broadcasts(MyHandler.Action_Disconnect).get(0).getStringExtra(MyHandler.Data_Address));
        WristBandDevice.getInstance().connect(A1);
        ShadowLooper.idleMainLooper();
        assertTrue(WristBandDevice.getInstance().isConnect(A1));
        assertEquals(List.of(114, 120, 121, 114, 120, 121), commands(A1));

        // A disconnect asked for by the app sends Action_Closed, not Action_Disconnect, so the
        // disconnect count stays at one. A later connect(A2) does not bring that link back, yet
        // isConnected stays true because A1 is linked.
        WristBandDevice.getInstance().disConnect(A2);
        ShadowLooper.idleMainLooper();
        assertEquals(A2, broadcasts(MyHandler.Action_Closed).get(0).getStringExtra(MyHandler.Data_Address));
        assertEquals(1, broadcasts(MyHandler.Action_Disconnect).size());
        WristBandDevice.getInstance().connect(A2);
        ShadowLooper.idleMainLooper();
        assertFalse(WristBandDevice.getInstance().isConnect(A2));
        assertTrue(WristBandDevice.getInstance().isConnected());
    }
}
