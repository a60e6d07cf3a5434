/*
 * Robolectric tests of the settings tab: each starts a home screen on the settings tab, drives its
 * dialogs, wheels and buttons through AppDriver, then checks the shown texts, the "setting_info"
 * preferences and the frames the Thermometer recorded per address. Tests that need devices first
 * store and link two through linkTwo. Wheel choices are made by dragging with drag, then pressing
 * the dialog's confirm button, and sent frames are compared with 16-byte arrays built by frame.
 */
package com.quavotro.temperature;

import static com.quavotro.temperature.AppDriver.answerDialog;
import static com.quavotro.temperature.AppDriver.click;
import static com.quavotro.temperature.AppDriver.confirmDialog;
import static com.quavotro.temperature.AppDriver.latestDialog;
import static com.quavotro.temperature.AppDriver.next;
import static com.quavotro.temperature.AppDriver.pick;
import static com.quavotro.temperature.AppDriver.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavotro.temperature.Db.DeviceInfoDaoManager;
import com.quavotro.temperature.activity.HomePageActivity;
import com.quavotro.temperature.activity.UserActivity;
import com.quavotro.temperature.entity.DeviceInfo;
import com.quavotro.temperature.host.Thermometer;
import com.quavotro.temperature.tool.WristBandDevice;
import com.quavotro.temperature.wheel.WheelView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    private static final String A1 = "C4:7C:8D:00:04:01";
    private static final String A2 = "C4:7C:8D:00:04:02";
    /**
     * Its received lists hold the frames per address that the assertions compare, and its send
     * methods feed replies back to the app.
     */
    private final Thermometer thermometer = new Thermometer();
    private HomePageActivity home;
    private View settings;

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
        home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        click(home, R.id.rb_setting);
        // Fragment 1 is the settings tab; the tests read fragment 0 as the temperature tab.
        settings = home.getSupportFragmentManager().getFragments().get(1).getView();
    }

    /** Two stored thermometers, linked as the temperature screen links them after its start. */
    private void linkTwo() {
        for (String address : new String[]{A1, A2}) {
            // Names follow the address's last character, giving "User 1" and "User 2", which the
            // users test reuses to hit a taken name.
            DeviceInfo info = new DeviceInfo("User " + address.charAt(address.length() - 1));
            info.setDeviceMac(address);
            DeviceInfoDaoManager.insertDeviceInfo(info);
            thermometer.switchOn(address);
        }
        // Advances the main looper's clock by 1300 ms, so work posted to run within that time runs
        // and both links exist before the test acts.
        ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS);
    }

    private byte[] lastFrame(String address) {
        List<byte[]> frames = thermometer.received(address);
        // With no frame sent to the address this throws, because index -1 is out of range.
        return frames.get(frames.size() - 1);
    }

    private static byte[] frame(int... bytes) {
        byte[] frame = new byte[16];
        // Arguments are index/value pairs: frame(0, 5, 15, 9) sets bytes 0 and 15 and leaves the
        // other fourteen zero; values above 127 wrap to negative bytes in the cast.
        for (int i = 0; i < bytes.length; i += 2) {
            frame[bytes[i]] = (byte) bytes[i + 1];
        }
        return frame;
    }

    /** Drags wheel by items, down for positive counts, and holds still before letting go. */
    private static void drag(WheelView wheel, int items) {
        // The end point lies whole rows away from y 100, using the first row's height for every
        // row; with 40-pixel rows, items of -15 gives y -500, an upward drag.
        float y = 100 + items * wheel.getChildAt(0).getLayoutParams().height;
        long start = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 10, 100, 0));
        // The move reaches the final y at 500 ms and the up comes 500 ms later at the same spot,
        // so no speed is left at release to fling the wheel further.
        wheel.dispatchTouchEvent(MotionEvent.obtain(start, start + 500, MotionEvent.ACTION_MOVE, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(start, start + 1000, MotionEvent.ACTION_UP, 10, y, 0));
    }

    private static WheelView wheel(int id) {
        // Wheels are looked up in the most recent dialog, so the dialog must already be open.
        return latestDialog().findViewById(id);
    }

    private static void confirm(int id) {
        click(latestDialog().findViewById(id));
    }

    private SharedPreferences prefs() {
        // The same file the app writes, read back to check what was saved.
        return home.getSharedPreferences("setting_info", Context.MODE_PRIVATE);
    }

    @Test
    public void nameAndPhoneAreSavedShownAndAnEmptyEntryChangesNothing() {
        click(settings.findViewById(R.id.info_name_et));
        answerDialog("Ann");
        assertEquals("Ann", text(settings, R.id.info_name_et));
        // Setting the name also updates the header on the temperature tab.
        View temperature = home.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("Ann", text(temperature, R.id.head_image__tv));

        click(settings.findViewById(R.id.info_name_etimg));
        View field = AppDriver.find(latestDialog().getWindow().getDecorView(), EditText.class);
        // An up touch one pixel inside the field's right end empties it, so the confirm below
        // submits an empty name.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.getWidth() - 1, 1, 0));
        confirmDialog();
        assertEquals("Ann", text(settings, R.id.info_name_et));
        // The stored name must still be Ann after the empty entry.
        assertEquals("Ann", prefs().getString("user_name", ""));

        click(settings.findViewById(R.id.info_phone_tv));
        answerDialog("13800000000");
        assertEquals("13800000000", text(settings, R.id.info_phone_tv));
        click(settings.findViewById(R.id.info_phone_tv));
        // An empty phone answer must keep the earlier number in preferences.
        answerDialog("");
        assertEquals("13800000000", prefs().getString("user_phone", ""));
    }

    @Test
    public void birthdayWheelsGiveTheLeapDayOnlyInALeapYear() {
        click(settings.findViewById(R.id.date_rl));
        // Starting from the current year, a downward drag of (year - 2000) rows lands on 2000;
        // from 2025 that is 25 rows.
        drag(wheel(R.id.year), Calendar.getInstance().get(Calendar.YEAR) - 2000);
        // Dragging by currentItem - 1 brings the month wheel to item 1, February, whichever month
        // it showed before.
        drag(wheel(R.id.month), wheel(R.id.month).getCurrentItem() - 1);
        // Likewise the day wheel ends on item 28, the 29th, which the wheel offers only because
        // 2000 is a leap year.
        drag(wheel(R.id.day), wheel(R.id.day).getCurrentItem() - 28);
        confirm(R.id.done);
        assertEquals("Feb 29,2000", text(settings, R.id.setting_birthday_tv));

        click(settings.findViewById(R.id.date_rl));
        // One row up moves the year to 2001, which has no February 29.
        drag(wheel(R.id.year), -1);
        // Forty rows toward later days runs past the end, so the day must stop at the 28th, the
        // last day of February 2001.
        drag(wheel(R.id.day), -40);
        confirm(R.id.done);
        assertEquals("Feb 28,2001", text(settings, R.id.setting_birthday_tv));
    }

    @Test
    public void genderWheelPicks() {
        click(settings.findViewById(R.id.setting_gender_tv));
        // One row up from the first choice must select Female.
        drag(wheel(R.id.toast_gender), -1);
        confirm(R.id.done);
        assertEquals("Female", text(settings, R.id.setting_gender_tv));
    }

    @Test
    public void thresholdsAndUnitGoToEachLinkedDevice() {
        linkTwo();
        assertTrue(settings.findViewById(R.id.setting_high_tv).isEnabled());
        assertTrue(settings.findViewById(R.id.setting_low_tv).isEnabled());
        click(settings.findViewById(R.id.setting_high_rl));
        // Fifteen rows up on the high wheel gives 38.5, as the text check below confirms.
        drag(wheel(R.id.toast_high), -15);
        confirm(R.id.ok_high_btn);
        click(settings.findViewById(R.id.setting_low_rl));
        drag(wheel(R.id.toast_low), -10);
        confirm(R.id.done);
        // Both addresses must end with the same two frames, so every linked device gets both
        // thresholds.
        for (String address : new String[]{A1, A2}) {
            List<byte[]> frames = thermometer.received(address);
            assertArrayEquals(frame(0, 0x7E, 4, 0x81, 5, 0x01, 15, 0x00), frames.get(frames.size() - 2));
            assertArrayEquals(frame(0, 0x82, 4, 0x5E, 5, 0x01, 6, 0x01, 15, 0xE2), frames.get(frames.size() - 1));
        }
        assertEquals("38.5", text(settings, R.id.setting_high_tv));

        // Switching to Fahrenheit sends a unit frame to each device and converts the shown
        // thresholds: 38.5 × 1.8 + 32 = 101.3 and 35 × 1.8 + 32 = 95.0.
        click(settings.findViewById(R.id.setting_funit_bt));
        assertArrayEquals(frame(0, 0x7C, 4, 0x01, 15, 0x7D), lastFrame(A1));
        assertArrayEquals(frame(0, 0x7C, 4, 0x01, 15, 0x7D), lastFrame(A2));
        assertEquals("101.3", text(settings, R.id.setting_high_tv));
        assertEquals("95.0", text(settings, R.id.setting_low_tv));
    }

    /** The settings tab of a new home screen. */
    private static View settingsAgain() {
        HomePageActivity again = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        click(again, R.id.rb_setting);
        // The new activity reads the same stored preferences; idling 300 ms lets the tab's posted
        // setup run before its view is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return again.getSupportFragmentManager().getFragments().get(1).getView();
    }

    @Test
    public void aFahrenheitHighAlarmGoesOutInCelsiusAndShowsAloneOnReopening() {
        linkTwo();
        click(settings.findViewById(R.id.setting_funit_bt));
        // German formatting writes decimals with a comma, so the reopened screen and the threshold
        // it sends are tested under number text that differs from the US form.
        Locale.setDefault(Locale.GERMANY);
        try {
            View reopened = settingsAgain();
            // The reopened screen reads the saved unit back, and the Celsius button's text must be
            // white.
            assertEquals(Color.WHITE, ((TextView) reopened.findViewById(R.id.setting_cunit_bt)).getCurrentTextColor());
            click(reopened.findViewById(R.id.setting_high_rl));
            // The same fifteen-row drag as in the Celsius test, now on the Fahrenheit wheel.
            drag(wheel(R.id.toast_high), -15);
            confirm(R.id.ok_high_btn);
        } finally {
            // Restored in finally, so a failure cannot leave German formatting for later tests.
            Locale.setDefault(Locale.US);
        }
        // The frame equals the one a 38.5 °C high sends in the Celsius test, because 101.3 °F
        // converts back to 38.5 °C.
        assertArrayEquals(frame(0, 0x7E, 4, 0x81, 5, 0x01, 15, 0x00), lastFrame(A1));
        View third = settingsAgain();
        // A third screen must show the high as 101.3 and the low as 32.0, which is 0 °C in
        // Fahrenheit.
        assertEquals("101.3", text(third, R.id.setting_high_tv));
        assertEquals("32.0", text(third, R.id.setting_low_tv));
    }

    @Test
    public void displaySwitchAndBatteryReadReachTheDevices() {
        linkTwo();
        // Turning the display switch off sends the same frame to both devices and stores false
        // under Screen_Display.
        click(settings.findViewById(R.id.switch_display));
        assertArrayEquals(frame(0, 0x87, 15, 0x87), lastFrame(A1));
        assertArrayEquals(frame(0, 0x87, 15, 0x87), lastFrame(A2));
        assertFalse(prefs().getBoolean("Screen_Display", true));

        click(settings.findViewById(R.id.bt_read_batteryLevel));
        // Only A1 answers, with level 80, and idling the main looper delivers that reply before
        // the dialog is checked.
        thermometer.sendBattery(A1, 80);
        ShadowLooper.idleMainLooper();
        assertTrue(latestDialog().isShowing());
        // The level shows with one decimal, 80 as "80.0".
        assertEquals("80.0", text(latestDialog().getWindow().getDecorView(), R.id.tv_battery_level));
    }

    @Test
    public void theRingChosenIsSaved() {
        // Registers Ringtones under the media authority, so the ring list reads Bell and Chime
        // from it.
        Robolectric.setupContentProvider(Ringtones.class, MediaStore.AUTHORITY);
        // Gives every media source a 1000 ms duration, so any player the ring list prepares can
        // load in the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        click(settings.findViewById(R.id.tv_ringRt));
        // List position 2 must map to Chime, the second ringtone Ringtones returns.
        shadowOf(((AlertDialog) latestDialog()).getListView()).performItemClick(2);
        confirmDialog();
        assertEquals("Chime", text(settings, R.id.tv_ring));
        assertEquals("Chime", prefs().getString("Ring_Name", ""));
        // The path is the DATA value Ringtones builds from the title.
        assertEquals("/ringtones/Chime.ogg", prefs().getString("Ring_Path", ""));
    }

    @Test
    public void aPictureTakenAndCroppedBecomesTheHeadOnBothTabs() throws Exception {
        click(settings.findViewById(R.id.setting_photo));
        // Item 0 of the photo dialog must start an image capture for a result.
        shadowOf(((AlertDialog) latestDialog()).getListView()).performItemClick(0);
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // -1 is Activity.RESULT_OK; the camera result must lead straight to a crop request.
        shadowOf(home).receiveResult(camera.intent, -1, new Intent());
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        Bitmap head = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        head.eraseColor(Color.MAGENTA);
        // The test writes an 8×8 magenta PNG to the crop's EXTRA_OUTPUT path, doing the crop app's
        // part, before the crop result arrives.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            head.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(home).receiveResult(crop.intent, -1, new Intent());
        ShadowLooper.idleMainLooper();
        View temperature = home.getSupportFragmentManager().getFragments().get(0).getView();
        // Both the settings photo and the temperature tab's head image must hold magenta at the
        // centre pixel.
        for (ImageView shown : new ImageView[]{settings.findViewById(R.id.setting_photo), temperature.findViewById(R.id.main_view)}) {
            assertEquals(Color.MAGENTA, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(4, 4));
        }
    }

    @Test
    public void chineseTurnsTheTextsChineseAndEnglishBack() {
        click(settings.findViewById(R.id.setting_lauguage_chinese_bt));
        // Choosing Chinese finishes this activity and starts a new home screen whose tab labels
        // come from the Chinese resources.
        assertTrue(home.isFinishing());
        HomePageActivity chinese = next(home, HomePageActivity.class);
        assertEquals("体温", text(chinese.getWindow().getDecorView(), R.id.rb_temp));
        click(chinese, R.id.rb_setting);
        click(chinese.findViewById(R.id.setting_lauguage_english_bt));
        HomePageActivity english = next(chinese, HomePageActivity.class);
        // The English button on the Chinese screen switches back the same way, through another new
        // activity.
        assertEquals("Temperature", text(english.getWindow().getDecorView(), R.id.rb_temp));
    }

    @Test
    public void usersAreShownAddedThroughTheScanListAndDeleted() {
        linkTwo();
        click(settings.findViewById(R.id.bt_adduser));
        UserActivity users = next(home, UserActivity.class);
        RecyclerView grid = users.findViewById(R.id.RecyclerView_user);
        // The users screen lists one tile per stored device, two after linkTwo.
        assertEquals(2, grid.getAdapter().getItemCount());

        click(users, R.id.adduser);
        // User 1 already belongs to A1, so this add is refused with the user_exist toast and
        // nothing is stored.
        pick(users, thermometer, "C4:7C:8D:00:04:03");
        answerDialog("User 1");
        assertEquals(ShadowToast.getTextOfLatestToast(), users.getString(R.string.user_exist));
        click(users, R.id.adduser);
        pick(users, thermometer, "C4:7C:8D:00:04:03");
        answerDialog("User 3");
        click(users, R.id.adduser);
        pick(users, thermometer, "C4:7C:8D:00:04:04");
        answerDialog("User 4");
        // Both later adds are stored, which makes four tiles, and the newest address is linked.
        ShadowLooper.idleMainLooper();
        assertEquals(4, ((RecyclerView) users.findViewById(R.id.RecyclerView_user)).getAdapter().getItemCount());
        assertTrue(WristBandDevice.getInstance().isConnect("C4:7C:8D:00:04:04"));
        // With four users stored, another add must show the adding_members toast.
        click(users, R.id.adduser);
        assertEquals(users.getString(R.string.adding_members), ShadowToast.getTextOfLatestToast());

        grid = users.findViewById(R.id.RecyclerView_user);
        // Selecting the first tile and deleting removes A1's user from the grid and the database
        // and unlinks A1.
        click(grid.getChildAt(0).findViewById(R.id.tv_add_user));
        click(users, R.id.bt_user_delete);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(3, DeviceInfoDaoManager.getAllDeviceInfo().size());
        assertFalse(WristBandDevice.getInstance().isConnect(A1));
    }
}
