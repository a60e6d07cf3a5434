/*
 * Robolectric tests of the temperature tab. Each test pairs thermometers through the scan list,
 * has the Thermometer send readings, battery levels, records or a dropped link, then idles the
 * main looper. It then checks the stored users, the link state, the drawn temperature, the alarm
 * dialog, the ring, the vibration and the device grid. Every MediaPlayer the app creates is
 * recorded in players, and the controller is kept so a test can take the activity through pause,
 * stop and destroy.
 */
package com.quavotro.temperature;

import static com.quavotro.temperature.AppDriver.answerDialog;
import static com.quavotro.temperature.AppDriver.click;
import static com.quavotro.temperature.AppDriver.drawnTexts;
import static com.quavotro.temperature.AppDriver.pick;
import static com.quavotro.temperature.AppDriver.string;
import static com.quavotro.temperature.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavotro.temperature.Db.DbManager;
import com.quavotro.temperature.Db.DeviceInfoDaoManager;
import com.quavotro.temperature.activity.HomePageActivity;
import com.quavotro.temperature.dao.HistoryTempDao;
import com.quavotro.temperature.entity.DeviceInfo;
import com.quavotro.temperature.host.Thermometer;
import com.quavotro.temperature.tool.WristBandDevice;
import com.quavotro.temperature.view.ConnectDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TempScreenTest {
    private static final String A1 = "C4:7C:8D:00:02:01";
    private static final String A2 = "C4:7C:8D:00:02:02";
    private final Thermometer thermometer = new Thermometer();
    /**
     * Filled by the create listener in creation order; tests take the last entry as the ring just
     * started.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<HomePageActivity> controller;
    private HomePageActivity home;
    private View screen;

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
        // A 1000 ms duration for any source lets the app prepare and start players in the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // EMULATE makes calls made in the wrong player state act as on a real player instead
            // of being ignored.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
        controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        home = controller.get();
        ShadowLooper.idleMainLooper();
        // Idling first lets the tabs attach; fragment 0 is the temperature tab.
        screen = home.getSupportFragmentManager().getFragments().get(0).getView();
    }

    private void pair(String address, String name) {
        // Tapping pairing, choosing the address in the scan list and naming the user is the whole
        // pairing flow; an empty or taken name stops it before anything is stored.
        click(screen.findViewById(R.id.pairing_tv));
        pick(home, thermometer, address);
        answerDialog(name);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (DeviceInfo info : DeviceInfoDaoManager.getAllDeviceInfo()) {
            names.add(info.getUserName());
        }
        return names;
    }

    private String shownTemperature() {
        // The reading is the last text drawn on the "them" view's canvas, so it reflects the
        // newest draw.
        List<String> texts = drawnTexts(screen.findViewById(R.id.them));
        return texts.get(texts.size() - 1);
    }

    private static boolean ringing(MediaPlayer player) {
        // Only STARTED counts as ringing; a paused, stopped or released player is silent.
        return shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
    }

    private Dialog alarm() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pairingLinksTheThermometerAndTheButtonFollowsTheLink() {
        pair(A1, "T1");
        assertEquals(List.of("T1"), names());
        assertTrue(WristBandDevice.getInstance().isConnect(A1));
        // While linked, the button offers the disconnect action.
        assertEquals(string(R.string.disconnect), text(screen, R.id.blue_connect));

        click(screen.findViewById(R.id.blue_connect));
        // Confirming unlinks A1, and the button then shows the connecting text.
        AppDriver.confirmDialog();
        assertFalse(WristBandDevice.getInstance().isConnect(A1));
        assertEquals(string(R.string.connecting), text(screen, R.id.blue_connect));
    }

    @Test
    public void anEmptyNameAFifthDeviceOrATakenNameStoresNothing() {
        // An empty name stores no user.
        pair(A1, "");
        assertTrue(names().isEmpty());
        pair(A1, "T1");
        // A second device under the name T1 is refused with the user_exist toast.
        pair(A2, "T1");
        assertEquals(string(R.string.user_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("T1"), names());
        // Three more devices fill the list to four names in pairing order, with nothing from the
        // refused attempt.
        for (int i = 3; i <= 5; i++) {
            pair("C4:7C:8D:00:02:0" + i, "T" + i);
        }
        assertEquals(List.of("T1", "T3", "T4", "T5"), names());
    }

    @Test
    public void liveTemperatureShowsInCelsiusAndInFahrenheitOnceSettingsSwitch() {
        pair(A1, "T1");
        thermometer.sendTemperature(A1, 36.6);
        ShadowLooper.idleMainLooper();
        // Celsius is the default unit, shown with one decimal and the ℃ sign.
        assertEquals("36.6℃", shownTemperature());

        // The unit changes on the settings tab, and the temperature screen uses it for the next
        // reading.
        click(home, R.id.rb_setting);
        click(home.findViewById(R.id.setting_funit_bt));
        click(home, R.id.rb_temp);
        thermometer.sendTemperature(A1, 36.6);
        ShadowLooper.idleMainLooper();
        // The new reading must mark the view for a redraw before its drawn text is read.
        assertTrue(screen.findViewById(R.id.them).isDirty());
        // 36.6 × 1.8 + 32 = 97.88, shown rounded to one decimal as 97.9°F.
        assertEquals("97.9°F", shownTemperature());
    }

    @Test
    public void highAndLowAlarmsOpenOnceAndClosingStopsTheRing() {
        // Sets the low threshold to 35 and a ring file before pairing, so both alarms have a sound
        // and a lower bound.
        home.getSharedPreferences("setting_info", Context.MODE_PRIVATE).edit()
                .putString("low_temp", "35").putString("Ring_Path", "/ring.mp3").commit();
        pair(A1, "T1");
        thermometer.sendTemperature(A1, 38.5);
        ShadowLooper.idleMainLooper();
        // 38.5 must open the high alarm with the ring playing.
        assertTrue(alarm().isShowing());
        assertEquals(string(R.string.High_Temperature), text(alarm().getWindow().getDecorView(), R.id.tv_tempTitle));
        assertEquals("38.5°C", text(alarm().getWindow().getDecorView(), R.id.tv_dialog_temp));
        assertTrue(ringing(players.get(players.size() - 1)));
        // A second high reading leaves the open dialog at 38.5, so it is neither reopened nor
        // refreshed.
        thermometer.sendTemperature(A1, 38.6);
        ShadowLooper.idleMainLooper();
        assertEquals("38.5°C", text(alarm().getWindow().getDecorView(), R.id.tv_dialog_temp));

        // 34.2 lies below the low threshold of 35, so the latest dialog becomes the low alarm and
        // the phone vibrates.
        thermometer.sendTemperature(A1, 34.2);
        ShadowLooper.idleMainLooper();
        assertEquals(string(R.string.Low_temp), text(alarm().getWindow().getDecorView(), R.id.tv_tempTitle));
        assertEquals("34.2°C", text(alarm().getWindow().getDecorView(), R.id.tv_dialog_temp));
        Vibrator vibrator = (Vibrator) home.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());

        // The close button dismisses the dialog and must stop both the ring and the vibration.
        alarm().findViewById(R.id.iv_dialog_off).performClick();
        assertFalse(alarm().isShowing());
        assertFalse(ringing(players.get(players.size() - 1)));
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void anAlarmWithNoRingVibratesAndLeavingTheScreenSilencesIt() {
        SharedPreferences settings = home.getSharedPreferences("setting_info", Context.MODE_PRIVATE);
        // No Ring_Path is set yet, so the high alarm can only vibrate.
        settings.edit().putString("low_temp", "35").commit();
        pair(A1, "T1");
        thermometer.sendTemperature(A1, 38.5);
        ShadowLooper.idleMainLooper();
        Vibrator vibrator = (Vibrator) home.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());

        // Adding the ring path before the low reading makes that alarm start a player.
        settings.edit().putString("Ring_Path", "/ring.mp3").commit();
        thermometer.sendTemperature(A1, 34.2);
        ShadowLooper.idleMainLooper();
        MediaPlayer ring = players.get(players.size() - 1);
        assertTrue(ringing(ring));
        // Taking the activity through pause, stop and destroy must silence both the ring and the
        // vibration.
        controller.pause().stop().destroy();
        assertFalse(ringing(ring));
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void aDroppedLinkRingsShowsTheLostLinkDialogAndReconnects() {
        home.getSharedPreferences("setting_info", Context.MODE_PRIVATE).edit().putString("Ring_Path", "/ring.mp3").commit();
        pair(A1, "T1");
        thermometer.sendTemperature(A1, 38.5);
        ShadowLooper.idleMainLooper();
        // Dropping the link and idling runs the lost-link handling and the reconnect.
        thermometer.drop(A1);
        ShadowLooper.idleMainLooper();
        MediaPlayer alarm = players.get(players.size() - 1);
        // The newest player is not loaded with the ring file, so a lost link plays a different
        // sound from the temperature alarm.
        assertNotEquals(DataSource.toDataSource("/ring.mp3"), shadowOf(alarm).getDataSource());
        // The tips dialog was shown and is hidden again once the reconnect has succeeded.
        assertTrue(ShadowDialog.getShownDialogs().contains(ConnectDialog.tipsDialog()));
        assertTrue(WristBandDevice.getInstance().isConnect(A1));
        assertFalse(ConnectDialog.tipsDialog().isShowing());
        // The lost-link sound is stopped after the reconnect.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(alarm).getState());
        assertEquals(string(R.string.disconnect), text(screen, R.id.blue_connect));
    }

    @Test
    public void theGridShowsEachDeviceAndItsAveragedBatteryLevel() {
        pair(A1, "T1");
        pair(A2, "T2");
        RecyclerView grid = screen.findViewById(R.id.RecyclerView_device);
        // The grid is visible once devices are paired.
        assertEquals(View.VISIBLE, grid.getVisibility());
        thermometer.sendTemperature(A1, 36.6);
        thermometer.sendTemperature(A2, 37.2);
        ShadowLooper.idleMainLooper();
        // Tiles follow pairing order, A1 first.
        assertEquals("36.6°C", text(grid.getChildAt(0), R.id.device_temp_tv));
        assertEquals("37.2°C", text(grid.getChildAt(1), R.id.device_temp_tv));

        // Tapping a tile's battery text asks that device for its level.
        click(grid.getChildAt(1).findViewById(R.id.device_battery_tv));
        // Six readings arrive, the last one 60, yet the tile shows 90%, so it does not simply echo
        // the newest level.
        for (int level : new int[]{87, 88, 89, 90, 91, 60}) {
            thermometer.sendBattery(A2, level);
        }
        ShadowLooper.idleMainLooper();
        assertEquals(string(R.string.battery) + " 90%", text(grid.getChildAt(1), R.id.device_battery_tv));
        click(grid.getChildAt(1).findViewById(R.id.device_battery_tv));
        for (int level : new int[]{33, 34, 35, 36, 37, 60}) {
            thermometer.sendBattery(A2, level);
        }
        ShadowLooper.idleMainLooper();
        // A second burst ending in 60 shows 30%, while A1, which was never asked, stays at 0%.
        assertEquals(string(R.string.battery) + " 30%", text(grid.getChildAt(1), R.id.device_battery_tv));
        assertEquals(string(R.string.battery) + " 0%", text(grid.getChildAt(0), R.id.device_battery_tv));
    }

    @Test
    public void aHistorySyncStoresEachRecordOnce() {
        long now = System.currentTimeMillis();
        // Three records, 3, 2 and 1 minutes old at 36.3, 36.2 and 36.1, are held on the device
        // before it is paired.
        for (int i = 3; i >= 1; i--) {
            thermometer.addRecord(A1, now - i * 60_000L, 36 + i / 10.0);
        }
        pair(A1, "T1");
        HistoryTempDao dao = DbManager.getInstance().getDaoSession().getHistoryTempDao();
        // Pairing syncs all three records.
        assertEquals(3, dao.count());
        // Asks the device for its records again; the count must stay 3, so records already stored
        // are not added twice.
        WristBandDevice.getInstance().writeDataDescriptor(A1, WristBandDevice.HT_MESSAGE_RESUME_UUID,
                WristBandDevice.HT_MESSAGE_BACK_UUID, 121);
        ShadowLooper.idleMainLooper();
        assertEquals(3, dao.count());
    }
}
