/*
 * Builds a bottom-anchored, full-width dialog whose wheel offers four high-temperature thresholds.
 * Only the one-argument constructor calls init(), which inflates the layout, fills the list from
 * highTem or highTemF by MyApplication.flag, binds the adapter to the wheel and wires both
 * buttons. The four-argument constructor only keeps the given wheel, list and adapter, and sets up
 * no layout or listeners. On OK the wheel index always reads highTem, so the two arrays must keep
 * the same length and order.
 */
package com.quavotro.temperature.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quavotro.temperature.R;
import com.quavotro.temperature.adapter.HighTempAdapter;
import com.quavotro.temperature.myapplication.MyApplication;
import com.quavotro.temperature.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet with a wheel of high-temperature thresholds, in Celsius when MyApplication.flag is
 * true and in Fahrenheit otherwise. OK stores the pick as the high alarm; Cancel only closes it.
 */
public class HighTempDailog extends Dialog {

    private View view;
    private Context context;
    private WheelView wheelView;
    private Button cancelBtn;
    private Button okBtn;
    /**
     * Parallel to highTemF by index: entry i here and entry i there are the same threshold. For
     * example, index 1 is 38 and is shown as 100.4 in Fahrenheit, and a pick at index 1 stores 38.
     */
    private String[] highTem = {"37", "38", "39", "40"};
    private String[] highTemF = {"98.6", "100.4", "102.2", "104.0"};
    private List<String> hightemp;
    private HighTempAdapter tempAdapter;

    public HighTempDailog(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public HighTempDailog(Context context, WheelView wheelView, List<String> hightemp, HighTempAdapter tempAdapter) {
        super(context);
        this.context = context;
        this.wheelView = wheelView;
        this.hightemp = hightemp;
        this.tempAdapter = tempAdapter;
    }

    private void init() {
        view = LayoutInflater.from(context).inflate(R.layout.setting_hightemp_view, null);
        // Must come before setContentView, because Android rejects window features that are
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        wheelView = (WheelView) view.findViewById(R.id.toast_high);
        hightemp = new ArrayList<>();
        if (MyApplication.flag) {
            for (int i = 0; i < 4; i++) {
                hightemp.add(highTem[i]);
            }
        } else {
            for (int i = 0; i < 4; i++) {
                hightemp.add(highTemF[i]);
            }
        }
        tempAdapter = new HighTempAdapter(context, hightemp);
        wheelView.setViewAdapter(tempAdapter);
        cancelBtn = (Button) view.findViewById(R.id.cancel_high_btn);
        okBtn = (Button) view.findViewById(R.id.ok_high_btn);
        Window window = HighTempDailog.this.getWindow();//对话框对象
        getWindow().setGravity(Gravity.BOTTOM);
        // The width fills the screen and the height wraps the inflated view; together with the
        // bottom gravity above, this makes the dialog sit as a sheet along the lower edge.
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);//对话框大小
        window.setWindowAnimations(R.style.view_animation);//额外添加动画
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in Celsius whichever list is shown, as the settings store high_temp.
                context.getSharedPreferences("setting_info", Context.MODE_PRIVATE).edit()
                        .putString("high_temp", highTem[wheelView.getCurrentItem()]).commit();
                dismiss();
            }
        });
    }
}
