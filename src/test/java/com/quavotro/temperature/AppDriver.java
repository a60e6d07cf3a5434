/*
 * Static helpers that every test in this package uses to drive screens the way a user would. setUp
 * clears the link manager's static instance by reflection, grants the overlay permission and turns
 * Bluetooth on. The click and dialog helpers run the main looper right after acting, so handler
 * work posted by the app is done before a test asserts anything. waitFor covers results that come
 * from other threads. next and pick rebuild a started activity from its recorded intent, so extras
 * and results flow as they would on a device.
 */
package com.quavotro.temperature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavotro.temperature.activity.DeviceListActivity;
import com.quavotro.temperature.host.Thermometer;

import com.quavotro.temperature.tool.WristBandDevice;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/**
 * Drives the app's screens as a user would, and gives every test a fresh link manager, Bluetooth
 * on and the overlay permission granted.
 */
public final class AppDriver {
    private AppDriver() {
    }

    public static void setUp() throws ReflectiveOperationException {
        // Sets the private static "instance" field to null, which drops the link manager the
        // previous test left behind.
        Field instance = WristBandDevice.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** Runs the main looper until condition holds, for work that comes from other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Idles the looper before each check so that results posted from other threads are handled
        // first. It allows up to 500 rounds of 20 ms (about 10 s of sleeping) and then fails with
        // "timed out".
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void click(View view) {
        view.performClick();
        // Runs the tasks the click posted, so callers can assert on their effects straight away.
        ShadowLooper.idleMainLooper();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The activity that from started last, started as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next recorded start from the shadow's queue, so repeated calls return
        // successive starts. Building with that same intent carries its extras into the new
        // activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Answers the scan list that host started: the thermometer at address advertises, the user
     * taps it, and the list's result goes back to host.
     */
    public static void pick(Activity host, Thermometer thermometer, String address) {
        // The host must already have started the scan list for a result; its request intent also
        // starts the list here.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, request.intent).setup().get();
        // Advertises only after the list is set up, so the list is already scanning. Idling then
        // lets the row appear.
        thermometer.advertise(address, "Thermometer");
        ShadowLooper.idleMainLooper();
        // Row 0 is tapped, so the thermometer advertised here must be the list's first row.
        shadowOf((ListView) list.findViewById(R.id.device_list)).performItemClick(0);
        // Passes the list's result code and intent back to the host, as the system would deliver
        // them to onActivityResult.
        shadowOf(host).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Types text into the latest dialog's edit field and confirms it. */
    public static void answerDialog(String text) {
        // Fills the first EditText found in the dialog's view tree.
        find(latestDialog().getWindow().getDecorView(), EditText.class).setText(text);
        confirmDialog();
    }

    /** Presses the latest dialog's positive button. */
    public static void confirmDialog() {
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Searches depth-first, checking the root before its children and the children in index order.
     * It returns the first match, or null when there is none.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts a view draws. */
    public static List<String> drawnTexts(View view) {
        final List<String> texts = new ArrayList<>();
        // Records each string passed to this drawText overload; everything else is drawn onto a
        // throwaway 100 by 100 bitmap.
        view.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }
}
