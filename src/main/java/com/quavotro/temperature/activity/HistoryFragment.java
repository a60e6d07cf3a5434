/*
 * Shows a line chart of stored body temperatures for one device, either as 48 half-hour averages
 * for a single day or as seven daily averages for a week. Readings are looked up by the device's
 * MAC address, taken first from shared preferences and later from the user popup. findData picks
 * the query from chartRight, then initData rebuilds the whole chart. Paging with the arrow buttons
 * instead recomputes the value arrays and animates the existing points to the new values, so a
 * chart with the same point count must already exist. The flag field and chartRight must change
 * together, as the day and week buttons do.
 */
package com.quavotro.temperature.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavotro.temperature.Db.DeviceInfoDaoManager;
import com.quavotro.temperature.Db.HistoryTempDaoManager;
import com.quavotro.temperature.R;
import com.quavotro.temperature.calendarutil.CalendarData;
import com.quavotro.temperature.calendarutil.CalendarUtil;
import com.quavotro.temperature.entity.DeviceInfo;
import com.quavotro.temperature.entity.HistoryTemp;
import com.quavotro.temperature.entity.Pedometer;
import com.quavotro.temperature.myapplication.MyApplication;
import com.quavotro.temperature.tool.DateUtil;
import com.quavotro.temperature.view.HistoryView;
import com.quavotro.temperature.view.UserNamePopupWindow;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/**历史报表
 */
public class HistoryFragment extends BaseFragment implements UserNamePopupWindow.UserListener{
    private static final String TAG = "HistoryFragment";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.history,container, false);
        // Binding runs before init so spinnerName is already set when init writes the first user's
        // name into it.
        ButterKnife.bind(this, view);
        init(view);
        return view;
    }
    @BindView(R.id.spinner_name)
    TextView spinnerName;
    @BindArray(R.array.week_array)
    String [] userArrays;
    private TextView titleTv;
    private ImageView backIv;
    LineChartView lineChartView;
    private Button weekBtn;
    private Button dailyBtn;
    /**
     * Bottom-axis labels: hour numbers 0 to 23 in day view, weekday names in week view.
     */
    String [] axisX;
    /**
     * Average temperature per half hour of nowDay, 48 entries; 0 where no reading above 32 fell in
     * that slot.
     */
    private float[] dayTemps;
    private CalendarUtil calendarUtil;
    private Button leftBtn, rightBtn;
    private TextView calendarTv;
    private HistoryView view;
    /**
     * True while the day view is shown, false in week view; decides what the arrow buttons page
     * through.
     */
    private boolean flag;
    private String[] weekString;
    private CalendarData calendarData, weekCalendarData;
    private Pedometer temp;
    private List<DeviceInfo> deviceInfos;
    /**
     * MAC address of the device whose history is charted.
     */
    private String address;
    /**
     * Calendar labels remembered per view, so switching back restores the range last shown there.
     */
    private String weekShowTime;
    private String dailyShowTime;
    private LineChartData lineChartData;
    private ArrayList<Pedometer> tempList = new ArrayList<>();
    /**
     * Arguments for changeDate.
     */
    private final int NextDay = 0;
    private final int YesterDay = 1;
    private final int Count_Day = 48;
    private final int Count_Week = 7;
    /**
     * Point count of the chart and the current mode: Count_Day in day view, Count_Week in week
     * view; findData, initLineData and prepareDataAnimation all branch on it.
     */
    int chartRight = Count_Day;
    private static int checkPoint;
    public static SimpleDateFormat formatCount = new SimpleDateFormat(
            "HH:mm:ss");
    /**
     * Minutes per chart point in day view; 24*60/30 gives the 48 slots of Count_Day.
     */
    private final int AverageCount = 30;

    /**
     * Day being charted, in DateUtil's day format, moved one day at a time by changeDate.
     */
    private String nowDay;
    private void init(View view) {
        deviceInfos = DeviceInfoDaoManager.getAllDeviceInfo();
        // Starts with the device address saved under bluetooth_info, or an empty string if none is
        // saved.
        address=getActivity().getSharedPreferences("bluetooth_info", Context.MODE_PRIVATE)
                .getString("bluetooth_device", "");
        weekString = getResources().getStringArray(R.array.week_array);
        lineChartView =(LineChartView)view. findViewById(R.id.linChartView_history);
        leftBtn =(Button) view.findViewById(R.id.click_left);
        rightBtn = (Button)view. findViewById(R.id.click_right);
        weekBtn = (Button) view.findViewById(R.id.history_daily_btn);
        dailyBtn = (Button) view.findViewById(R.id.history_week_btn);
        calendarTv = (TextView) view.findViewById(R.id.history_calendar_Tv);
        calendarData = new CalendarData(getActivity());
        weekCalendarData = new CalendarData(getActivity());
        calendarUtil = new CalendarUtil();
        flag = true;
        //得到日历的文字日期
        String time = CalendarUtil.getNowTimeShow(getActivity(), "MM-dd-yyyy");
        calendarTv.setText(time);
        // Keeps the starting day label so the day button can restore it after week view.
        dailyShowTime = calendarTv.getText().toString();
        temp = new Pedometer();
        nowDay = DateUtil.getformatDay(new Date());
        // With no stored devices the name field keeps its layout text and the popup never opens.
        if (deviceInfos.size() != 0) {
            spinnerName.setText(deviceInfos.get(0).getUserName());
        }
        // chartRight starts at Count_Day, so the first load is the day view.
        findData();
    }

    private void findData() {
        //每半小时的温度
        if (chartRight == Count_Day) {
            initDayAxis();
            //查询每分钟温度，求每半小时平均
            findDayHistoryData();
        } else if (chartRight == Count_Week) {
            //求每天的平均
            findWeekTemps();
        }
        // Runs in both modes and rebuilds the chart from scratch, replacing the previous
        // LineChartData.
        initData();
    }

    @OnClick({R.id.spinner_name, R.id.click_left, R.id.click_right, R.id.history_daily_btn, R.id.history_week_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.click_left:
                //根据左边按钮控制日历
                if (flag) {
                    //日视图
                    reduce();
                    // Day paging: the label changes first, then nowDay moves one day and the
                    // existing points animate to the new averages.
                    changeDate(YesterDay);
                } else {
                    //周试图
                    reduceWeek();
                }
                break;
            case R.id.click_right:
                //根据右边按钮控制日历
                if (flag) {
                    //日视图
                    add();
                    changeDate(NextDay);
                } else {
                    //周视图
                    addWeek();
                }
                break;
            case R.id.spinner_name:
                //点击显示用户信息
                showUserSpinner();
                break;
            case R.id.history_daily_btn:
                //日视图还是周视图
                if (!flag) {
                    // Saves the week label for the next switch to week view, then restores the day
                    // label saved when day view was left.
                    if (!TextUtils.isEmpty(calendarTv.getText().toString())) {
                        if (!flag) weekShowTime = calendarTv.getText().toString();
                    }
                    flag = true;
                    calendarTv.setText(dailyShowTime);
                    // Publishes the active view in a static field on MyApplication.
                    MyApplication.weekOrDaily = true;
                    // chartRight must change before findData, which then runs the day query and
                    // builds 48 points.
                    chartRight = Count_Day;
                    findData();
                }
                break;
            case R.id.history_week_btn:
                if (flag) {
                    if (!TextUtils.isEmpty(dailyShowTime)) {
                        if (flag) dailyShowTime = calendarTv.getText().toString();
                    }
                    flag = false;
                    chartRight = Count_Week;
                    // Weekday names become the axis labels; initLineData indexes them 0 to 6.
                    axisX = weekString;
                    // Only the first switch to week view sets thisWeek to the current week; later
                    // switches reuse the week last paged to. findWeekTemps needs thisWeek set,
                    // since it reads its first and last entries.
                    if (TextUtils.isEmpty(weekShowTime)) {
                        thisWeek = DateUtil.getTodayWeek(0);
                        weekShowTime = calendarUtil.getMondayOFWeek(getActivity()) + " - " + calendarUtil.getCurrentWeekday(getActivity());
                    }
                    calendarTv.setText(weekShowTime);
                    MyApplication.weekOrDaily = false;
                    findData();
                }
                break;
        }
    }
    UserNamePopupWindow userNamePopupWindow;
    /*
    弹出popupWindow
     */
    private void showUserSpinner() {
        if (deviceInfos.size() != 0) {
            // Created once and reused, so it keeps listing the devices read in init.
            if (userNamePopupWindow == null) {
                userNamePopupWindow = new UserNamePopupWindow(getActivity(), deviceInfos, HistoryFragment.this);
                userNamePopupWindow.setBackgroundDrawable(new BitmapDrawable());
                userNamePopupWindow.setFocusable(false);
            }
            int[] location = new int[2];
            // Screen coordinates of the name field; the popup is placed at its left edge, just
            // below it.
            spinnerName.getLocationOnScreen(location);
            int x, y;
            x = location[0];
            y = location[1];
            // Tapping the name while the popup is open closes it instead of reopening it.
            if (userNamePopupWindow.isShowing()) {
                userNamePopupWindow.dismiss();
            } else {
                userNamePopupWindow.showAtLocation(spinnerName, Gravity.NO_GRAVITY, x, y + spinnerName.getHeight());
            }
        }
    }
    /**
     * popup用户选择点击事件
     * @param deviceInfo
     */
    @Override
    public void onUserChoice(DeviceInfo deviceInfo) {
        spinnerName.setText(deviceInfo.getUserName());
        // Choosing a user changes which device's readings are queried; findData reloads the
        // current mode and rebuilds the chart.
        address = deviceInfo.getDeviceMac();
        findData();
    }
    /**
     * 查询昨日或明天的历史数据
     * @param day
     */
    private void changeDate(int day) {
        if (day == NextDay) {
            nowDay = DateUtil.getNextDay(nowDay);
        } else {
            nowDay = DateUtil.getYesterday(nowDay);
        }
        // Only dayTemps is recomputed; prepareDataAnimation then retargets the 48 existing points,
        // so the day chart must already exist.
        findDayHistoryData();
        prepareDataAnimation();
    }

    /**
     * 查询一天的数据，计算每30分钟的平均体温
     */
    private void findDayHistoryData() {
        ArrayList<HistoryTemp> temps = HistoryTempDaoManager.getHistoryTemp(nowDay, address);
        long time = System.currentTimeMillis();
        Log.i(TAG, "查询: "+temps.size()+"  "+(System.currentTimeMillis()-time));
        // One slot per minute of the day, chosen from each reading's HH:mm:ss time; a later
        // reading in the same minute overwrites an earlier one, and minutes without a reading stay
        // 0.
        float[] counts = new float[24*60];
        long dataBaseMills = 0;
        try {
            // Midnight is parsed with the same formatter as each reading, so subtracting the two
            // gives minutes since midnight without depending on the default time zone.
            Date dateBase = formatCount.parse("00:00:00");
            dataBaseMills = dateBase.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        for (HistoryTemp temp: temps) {
            String datetime = temp.getTime();
            float t = temp.getTemp();
            int count = get1Mcount(datetime,dataBaseMills);
            counts[count] = t;
        }
        Log.i(TAG, "time: "+temps.size()+"  "+(System.currentTimeMillis()-time));
        dayTemps = new float[Count_Day];
        float tempHour = 0;
        int countTemp = 0;
        for (int i = 0; i < (24 * 60); i++) {
            // Closes a 30-minute bucket at every multiple of 30 after 0: at i=30 minutes 0 to 29
            // go to dayTemps[0], and at i=1410 minutes 1380 to 1409 go to dayTemps[46]. A bucket
            // with no counted minute gets 0.
            if (i % AverageCount == 0 && i != 0) {
                dayTemps[i / AverageCount - 1] = countTemp == 0 ? 0 : tempHour / countTemp;
                countTemp = 0;
                tempHour = 0;
            }
            float tempMinute = counts[i];
            // Only readings above 32 count, so empty minutes (0) do not pull the average down; a
            // bucket holding 36.5 and 36.7 and otherwise zeros averages to 36.6.
            if (tempMinute > 32) {
                countTemp++;
                tempHour += tempMinute;
            }
            // The loop never reaches i=1440, so the last bucket, minutes 1410 to 1439, is written
            // on the final pass.
            if(i==24*60-1){
                dayTemps[47] = countTemp == 0 ? 0 : tempHour / countTemp;
            }
        }
    }

    /**
     * Day strings of the week shown, indexes 0 to 6 matching the axis labels; they are also the
     * keys looked up in weekTempHashMap.
     */
    String [] thisWeek;
    /**
     * 查询一周的，一天的数据
     */
    private void findWeekTemps() {
        // Cleared first so days missing from the new query do not keep the previous week's
        // averages; initLineData draws such days at 32.
        weekTempHashMap.clear();
        String startDate = thisWeek[0];
        String endDate = thisWeek[6];
        Log.i(TAG, "findWeekTemps: "+startDate+endDate);
        // Readings grouped by day key, for the range from the first to the last day of thisWeek.
        HashMap<String, ArrayList<HistoryTemp>> temps = HistoryTempDaoManager.getHistoryTemp(startDate,endDate,address);
        Set<Map.Entry<String, ArrayList<HistoryTemp>>> maps = temps.entrySet();
        for (Map.Entry<String,  ArrayList<HistoryTemp>> entry : maps) {
            ArrayList<HistoryTemp> tempList = entry.getValue();
            float hTemp=0;
            int count = 0;
            for (HistoryTemp temp : tempList) {
                float tempValue = temp.getTemp();
                // Same above-32 filter as the day view; a day with no such reading averages to 0,
                // which getChartValue draws at 32.
                if(tempValue>32) {
                    count++;
                    hTemp+=tempValue;
                }
            }
            float average=count==0?0:hTemp/count;
            weekTempHashMap.put(entry.getKey(),average);
        }
    }

    /**
     * Day key to average temperature for the week shown, filled by findWeekTemps.
     */
    private HashMap<String,Float> weekTempHashMap = new HashMap<>();

    /**
     * Converts an HH:mm:ss string to whole minutes past baseTimeMills, dropping the seconds:
     * "08:15:40" gives 495. An unparseable time returns 0, so that reading lands in minute 0.
     */
    public int get1Mcount(String time,long baseTimeMills){
        int count=0;
        try {
            Date date = formatCount.parse(time);
            long timeMills = date.getTime();
            count=(int) ((timeMills-baseTimeMills)/(60*1000));
        }catch (Exception e){

        }
        return count;
    }
    private void initLineChartView() {
        // Fixes the vertical range at 32 to 42 degrees and the horizontal range at -1 to the point
        // count; with automatic calculation turned off, the chart does not rescale to fit other
        // values.
        Viewport viewport = new Viewport(lineChartView.getMaximumViewport());
        viewport.top = 42;
        viewport.left = -1;
        viewport.bottom = 32;
        viewport.right = chartRight;
        lineChartView.setViewportCalculationEnabled(false);
        lineChartView.setMaximumViewport(viewport);
        //最初显示区域
        viewport.right = chartRight > Count_Week ? 16 : chartRight;
        lineChartView.setCurrentViewport(viewport, true);
        lineChartView.setZoomEnabled(true);
        lineChartView.setZoomType(ZoomType.HORIZONTAL);
    }
    private void initData() {
        initLineChartView();
        initLineData();
    }
    private void initLineData() {
        List<PointValue> values = new ArrayList<>();
        List<AxisValue> axisValuesX = new ArrayList<>();
        List<AxisValue> axisValuesY = new ArrayList<>();
        // One point per slot. In day view only even indexes get a label, axisX[i/2], so point 20
        // is labelled 10 for 10:00 and point 21 (10:30) has none.
        for (int i = 0; i < chartRight; i++) {
            if (chartRight == Count_Day) {
                if (i % 2 == 0) {
                    axisValuesX.add(new AxisValue(i).setLabel(("" + axisX[i/2]).toCharArray()));
                }
                values.add(new PointValue(i, getChartValue(dayTemps[i])));
            } else if (chartRight == Count_Week) {
                axisValuesX.add(new AxisValue(i).setLabel(("" + axisX[i]).toCharArray()));
                // Days without an entry are drawn at 32, the bottom of the chart.
                Float temp = weekTempHashMap.get(thisWeek[i]);
                values.add(new PointValue(i, getChartValue(temp==null?32:temp)));
            }
        }
        // Y labels 32 through 42, one per degree, matching the fixed viewport.
        for (int i = 0; i < 11; i++) {
            axisValuesY.add(new AxisValue(i + 32).setLabel(("" + (i + 32)).toCharArray()));
        }
        Line line = new Line(values);
        line.setColor(Color.WHITE);
        line.setCubic(true);
        line.setStrokeWidth(2);
        line.setPointRadius(3);
        line.setShape(ValueShape.CIRCLE);
        line.setWeekLine(chartRight==Count_Week);
        List<Line> lines = new ArrayList<>();
        lines.add(line);
        lineChartData = new LineChartData(lines);
        lineChartData.setAxisXBottom(new Axis().setTextColor(Color.WHITE).setTextSize(10).setValues(axisValuesX));
        lineChartData.setAxisYLeft(new Axis().setValues(axisValuesY).setTextSize(10).setTextColor(Color.WHITE));
        // The background image is decoded again on every rebuild and attached to the new chart
        // data.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.temp_bg);
        lineChartData.setBitmap(bitmap);
        lineChartView.setLineChartData(lineChartData);
    }
    /**
     * 获取上周一跟上周日
     */
    private void reduceWeek() {
        // The label comes from calendarUtil, which keeps its own position, while thisWeek is
        // stepped separately from its first day; the two stay in step only while every week change
        // goes through these methods.
        String previousWeekday = calendarUtil.getPreviousWeekday(getActivity());
        String previousSunday = calendarUtil.getPreviousWeekSunday(getActivity());
        calendarTv.setText(previousWeekday + " - " + previousSunday);
        thisWeek = DateUtil.getWeekString(thisWeek[0], DateUtil.lastWeek);
        findWeekTemps();
        prepareDataAnimation();
    }
    /**
     * 获取星期一和星期日
     */
    private void addWeek() {
        String nextMonday = calendarUtil.getNextMonday(getActivity());
        String nextSunday = calendarUtil.getNextSunday(getActivity());
        calendarTv.setText(nextMonday + " - " + nextSunday);
        // Steps forward from the last day of the week shown.
        thisWeek = DateUtil.getWeekString(thisWeek[6], DateUtil.nextWeek);
        findWeekTemps();
        prepareDataAnimation();
    }
    private void prepareDataAnimation() {
        // Stops a running animation before new targets are set.
        lineChartView.cancelDataAnimation();
        // Reuses the single line built by initLineData; its point list must hold chartRight
        // points, so this works only after findData has run for the current mode.
        Line line = lineChartData.getLines().get(0);
        List<PointValue> values = line.getValues();
        for (int i = 0; i < chartRight; i++) {
            PointValue value = values.get(i);
            if (chartRight == Count_Day) {
                value.setTarget(value.getX(), getChartValue(dayTemps[i]));
            } else if (chartRight == Count_Week) {
                Float temp = weekTempHashMap.get(thisWeek[i]);
                value.setTarget(value.getX(), getChartValue(temp==null?32:temp));
            }
        }
        // Points move from their current values to the targets over 300 ms.
        lineChartView.startDataAnimation(300);
    }
    private float getChartValue(float value){
        // Rounds through the float's decimal string, so two-place rounding works on the printed
        // value: 36.666668 becomes 36.67.
        BigDecimal bigDecimal=new BigDecimal(String.valueOf(value));
        bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
        float returnValue = bigDecimal.floatValue();
        // An average of 0, meaning no reading above 32, is drawn at 32, the chart floor.
        if(returnValue==0) returnValue=32;
        return returnValue;
    }
    /**
     * 获取明天的日期
     */
    private void add() {
        // The date text comes from calendarData, which tracks its own date separately from nowDay.
        calendarTv.setText(calendarData.onClickPre());
    }

    /**
     * 获取前一天的日期
     */
    private void reduce() {
        calendarTv.setText(calendarData.onClickNext());
    }

    /**
     * 设置0到23小时的横坐标
     */
    private void initDayAxis() {
        // Hour labels 0 to 23 for the 24 even-indexed points of the day chart.
        axisX = new String[24];
        for (int i = 0; i < 24; i++) {
            axisX[i] = String.valueOf(i);
        }
    }
    /**
     * Listener for point taps; its only effect is on checkPoint, which is static and therefore
     * shared by every instance of this fragment.
     */
    private class ValueTouchListener implements LineChartView.LineChartOnValueTouchListener {
        @Override
        public void onValueTouched(int selectedLine, int selectedValue, PointValue value) {
            checkPoint = (int) value.getX() - 1;
        }
        @Override
        public void onNothingTouched() {
        }
    }
}
