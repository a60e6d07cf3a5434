/*
 * Tests the history tab of the home screen against temperature records stored in the database. The
 * tab shows a day chart of 48 half-hour points or a week chart of 7 daily averages for the device
 * picked, together with a date label, left and right buttons, drag scrolling, a sketch view and a
 * popup user picker. setUp stores three devices, makes Ann the current device through preferences,
 * stores records for today, yesterday and an old week, and only then opens the home screen on the
 * history tab. The map "stored" keeps Ann's temperatures per date, so annsWeek can work out the
 * expected week averages without the screen's code. Slots with no records are expected to read 32.
 */
package com.quavotro.temperature;

import static com.quavotro.temperature.AppDriver.click;
import static com.quavotro.temperature.AppDriver.drawnTexts;
import static com.quavotro.temperature.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavotro.temperature.Db.DeviceInfoDaoManager;
import com.quavotro.temperature.Db.HistoryTempDaoManager;
import com.quavotro.temperature.activity.HistoryFragment;
import com.quavotro.temperature.activity.HomePageActivity;
import com.quavotro.temperature.entity.DeviceInfo;
import com.quavotro.temperature.entity.HistoryTemp;
import com.quavotro.temperature.tool.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private static final String ANN = "C4:7C:8D:00:03:01";
    private static final String BOB = "C4:7C:8D:00:03:02";
    private static final String CID = "C4:7C:8D:00:03:03";
    private static final String DAN = "C4:7C:8D:00:03:04";
    /**
     * Keyed by date string; only Ann's readings are kept, in the order they were stored.
     */
    private final Map<String, List<Float>> stored = new HashMap<>();
    private HomePageActivity home;
    private View screen;
    private String today;
    private String yesterday;

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
        // Devices are inserted as Ann, Bob, Cid; the picker rows follow this order, so row 1 is
        // Bob.
        for (String[] device : new String[][]{{"Ann", ANN}, {"Bob", BOB}, {"Cid", CID}}) {
            DeviceInfo info = new DeviceInfo(device[0]);
            info.setDeviceMac(device[1]);
            DeviceInfoDaoManager.insertDeviceInfo(info);
        }
        // Makes Ann the device the history screen opens on. commit writes synchronously, so the
        // value is saved before the home screen is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("bluetooth_info", Context.MODE_PRIVATE).edit()
                .putString("bluetooth_device", ANN).commit();
        // Date strings come from the same DateUtil formatter the screen uses, so stored rows match
        // the days it asks for.
        today = DateUtil.getformatDay(Calendar.getInstance().getTime());
        Calendar before = Calendar.getInstance();
        before.add(Calendar.DAY_OF_MONTH, -1);
        yesterday = DateUtil.getformatDay(before.getTime());
        store(ANN, today, "08:10:00", 36.5f);
        store(ANN, today, "08:20:00", 37.5f);
        store(ANN, yesterday, "10:05:00", 38.0f);
        // This record falls on the first day of the week containing time 0, far from every day and
        // week the tests display. It checks that records outside the range shown do not leak in.
        store(ANN, DateUtil.getTodayWeek(0)[0], "12:00:00", 36.0f);
        // Half-hour slot = hour × 2 + (minute ≥ 30 ? 1 : 0). Today's 08:10 and 08:20 both land in
        // slot 16, averaging (36.5 + 37.5) / 2 = 37.0. Today's 20:10 is slot 40, and yesterday's
        // 10:05 is slot 20.
        store(ANN, today, "20:10:00", 36.2f);
        store(BOB, today, "09:10:00", 36.8f);

        // Built only after the records and the preference are stored, so the first display already
        // reads them.
        home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        showHistory();
    }

    private void showHistory() {
        click(home, R.id.rb_history);
        // Finds the history fragment among those attached. If there were several, the last one's
        // view would win.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HistoryFragment) {
                screen = fragment.getView();
            }
        }
    }

    /** Opens the user picker and returns its laid out list. */
    private RecyclerView picker() {
        click(screen.findViewById(R.id.spinner_name));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView users = popup.getContentView().findViewById(R.id.user_recyclerView);
        // Measures at an exact width of 400 and at most 800 high, then lays out, so the
        // RecyclerView creates its row views; without layout, getChildAt would return null.
        users.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        users.layout(0, 0, 400, 800);
        return users;
    }

    /** Drags the chart from its middle by dx pixels. */
    private static void drag(View chart, float dx) {
        // Sends down, move and up events 100 ms apart at height 10, starting from the horizontal
        // middle. A negative dx drags the content to the left.
        float x = chart.getWidth() / 2f;
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, x + dx, 10, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, x + dx, 10, 0));
    }

    private void store(String address, String date, String time, float temp) {
        // Every record goes into the database, but only Ann's go into the map, since the expected
        // week values are computed for Ann alone.
        HistoryTempDaoManager.insertTemp(List.of(new HistoryTemp(null, address, date, time, temp)));
        if (address.equals(ANN)) {
            stored.computeIfAbsent(date, d -> new ArrayList<>()).add(temp);
        }
    }

    private float[] chart() {
        // Reads the y value of each point on the chart's first line.
        List<PointValue> values = ((LineChartView) screen.findViewById(R.id.linChartView_history))
                .getLineChartData().getLines().get(0).getValues();
        float[] points = new float[values.size()];
        for (int i = 0; i < points.length; i++) {
            points[i] = values.get(i).getY();
        }
        return points;
    }

    private static String label(Calendar day) {
        return new SimpleDateFormat("MM-dd-yyyy").format(day.getTime());
    }

    /** Ann's daily averages on the days of the week of date, 32 where she has none. */
    private float[] annsWeek(long date) {
        // For each of the 7 week days, takes the mean of Ann's stored readings, or 32 if she has
        // none. For today, for example, that is (36.5 + 37.5 + 36.2) / 3 ≈ 36.73.
        String[] week = DateUtil.getTodayWeek(date);
        float[] expected = new float[7];
        for (int i = 0; i < 7; i++) {
            float sum = 0;
            for (float temp : stored.getOrDefault(week[i], List.of())) {
                sum += temp;
            }
            expected[i] = stored.containsKey(week[i]) ? sum / stored.get(week[i]).size() : 32;
        }
        return expected;
    }

    private static void assertPoints(float[] expected, float[] actual) {
        assertEquals(expected.length, actual.length);
        for (int i = 0; i < expected.length; i++) {
            assertEquals("point " + i, expected[i], actual[i], 0.01f);
        }
    }

    @Test
    public void theDayChartAveragesEachHalfHourAndMovesByADay() {
        float[] day = chart();
        // Points 0 to 15 come before the first record at 08:10, so they sit at 32.
        assertEquals(48, day.length);
        assertEquals(37.0f, day[16], 0.001f);
        for (int i = 0; i < 16; i++) {
            assertEquals(32f, day[i], 0.001f);
        }
        Calendar label = Calendar.getInstance();
        assertEquals(label(label), text(screen, R.id.history_calendar_Tv));

        // Going back a day shows yesterday: slot 20 holds 38.0, and slot 16 drops to 32 because
        // today's records are no longer in range.
        click(screen.findViewById(R.id.click_left));
        label.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(label(label), text(screen, R.id.history_calendar_Tv));
        assertEquals(38.0f, chart()[20], 0.001f);
        assertEquals(32f, chart()[16], 0.001f);

        click(screen.findViewById(R.id.click_right));
        assertEquals(label(Calendar.getInstance()), text(screen, R.id.history_calendar_Tv));
        assertEquals(37.0f, chart()[16], 0.001f);

        View chart = screen.findViewById(R.id.linChartView_history);
        // Before dragging, the axis draws "8" but not "20". Dragging left by two chart widths
        // brings "20" into view and drops "8", and dragging back brings "0" into view. The point
        // data itself does not change with dragging.
        assertTrue(drawnTexts(chart).contains("8"));
        assertFalse(drawnTexts(chart).contains("20"));
        drag(chart, -2 * chart.getWidth());
        assertEquals(36.2f, chart()[40], 0.001f);
        assertTrue(drawnTexts(chart).contains("20"));
        assertFalse(drawnTexts(chart).contains("8"));
        drag(chart, 2 * chart.getWidth());
        assertTrue(drawnTexts(chart).contains("0"));
        assertFalse(drawnTexts(chart).contains("20"));
    }

    @Test
    public void theSketchUnderTheChartJoinsEachPointToTheNext() {
        List<float[]> points = new ArrayList<>();
        List<float[]> lines = new ArrayList<>();
        // Records each circle centre as a point. Lines may come from drawLine or drawLines, and
        // drawLines is split into segments of four floats.
        screen.findViewById(R.id.history_view).draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                points.add(new float[]{cx, cy});
            }

            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines.add(new float[]{startX, startY, stopX, stopY});
            }

            @Override
            public void drawLines(float[] pts, Paint paint) {
                for (int i = 0; i + 3 < pts.length; i += 4) {
                    lines.add(Arrays.copyOfRange(pts, i, i + 4));
                }
            }
        });
        // Needs at least 7 points. Each pair of consecutive points must appear as a recorded
        // segment, from the earlier point to the later one.
        assertTrue(points.size() >= 7);
        for (int i = 1; i < points.size(); i++) {
            float[] joint = {points.get(i - 1)[0], points.get(i - 1)[1], points.get(i)[0], points.get(i)[1]};
            assertTrue("segment " + i, lines.stream().anyMatch(line -> Arrays.equals(line, joint)));
        }
    }

    @Test
    public void theWeekChartAveragesEachDayAndMovesByAWeek() {
        click(screen.findViewById(R.id.history_week_btn));
        Calendar monday = Calendar.getInstance();
        // Steps back one day at a time to Monday, and stays put if today is Monday. The label then
        // reads Monday to the Sunday six days later.
        while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            monday.add(Calendar.DAY_OF_MONTH, -1);
        }
        Calendar sunday = (Calendar) monday.clone();
        sunday.add(Calendar.DAY_OF_MONTH, 6);
        assertEquals(label(monday) + " - " + label(sunday), text(screen, R.id.history_calendar_Tv));
        assertPoints(annsWeek(monday.getTimeInMillis()), chart());

        // Each left or right press moves the label and the expected averages by exactly 7 days.
        click(screen.findViewById(R.id.click_left));
        monday.add(Calendar.DAY_OF_MONTH, -7);
        sunday.add(Calendar.DAY_OF_MONTH, -7);
        assertEquals(label(monday) + " - " + label(sunday), text(screen, R.id.history_calendar_Tv));
        assertPoints(annsWeek(monday.getTimeInMillis()), chart());

        click(screen.findViewById(R.id.click_right));
        monday.add(Calendar.DAY_OF_MONTH, 7);
        sunday.add(Calendar.DAY_OF_MONTH, 7);
        assertEquals(label(monday) + " - " + label(sunday), text(screen, R.id.history_calendar_Tv));
        assertPoints(annsWeek(monday.getTimeInMillis()), chart());
    }

    @Test
    public void theUserPickerShowsTheDevicePickedAndADeviceWithNoRowsIsFlat() {
        assertEquals("Ann", text(screen, R.id.spinner_name));
        RecyclerView users = picker();
        // Picking Bob shows his 09:10 record in slot 18, while slot 16, which held Ann's readings,
        // drops to 32.
        click(users.getChildAt(1));
        assertEquals("Bob", text(screen, R.id.spinner_name));
        assertEquals(36.8f, chart()[18], 0.001f);
        assertEquals(32f, chart()[16], 0.001f);

        click(screen.findViewById(R.id.spinner_name));
        // Cid has no records, so all 48 points read 32.
        click(users.getChildAt(2));
        assertEquals("Cid", text(screen, R.id.spinner_name));
        float[] flat = new float[48];
        Arrays.fill(flat, 32f);
        assertPoints(flat, chart());

        // Switches away from history, adds Dan and deletes one device, so that showHistory below
        // reloads the picker from the database.
        click(home, R.id.rb_temp);
        DeviceInfo dan = new DeviceInfo("Dan");
        dan.setDeviceMac(DAN);
        DeviceInfoDaoManager.insertDeviceInfo(dan);
        // Deletes index 2 of the stored devices. The picker then listing Ann, Bob and Dan shows
        // that the deleted one was Cid.
        DeviceInfoDaoManager.deleteDeviceInfo(DeviceInfoDaoManager.getAllDeviceInfo().get(2));
        store(DAN, today, "10:10:00", 37.4f);
        showHistory();
        users = picker();
        assertEquals(3, users.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(new String[]{"Ann", "Bob", "Dan"}[i], ((TextView) users.getChildAt(i)).getText().toString());
        }
        click(users.getChildAt(2));
        // Dan's 10:10 record lands in slot 20 with 37.4.
        assertEquals(37.4f, chart()[20], 0.001f);
    }
}
