/*
 * Wraps a TipsDialog built from the battery alert layout and shows a battery level as text and as
 * a BatteryView gauge. The close icon only dismisses the dialog. setBatteryLevel updates every
 * view first and then shows the dialog if it is hidden.
 */
package com.quavotro.temperature.view;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavotro.temperature.R;

public class BatteryDialog implements View.OnClickListener {
  private TipsDialog tipsDialog;
  BatteryView batteryView;
  TextView tv_batteryLevel;
  Context context;
  LinearLayout ll_battery_penenct, ll_lowbattery_tips;
  public BatteryDialog(Context context) {
    this.context = context;
    tipsDialog = TipsDialog.creatTipsDialog(context, R.layout.dialog_alert_battery);
    init();
  }

  private void init() {
    tipsDialog.findViewById(R.id.iv_dialog_off).setOnClickListener(this);
    tipsDialog.setCanceledOnTouchOutside(false);
    batteryView = (BatteryView)tipsDialog.findViewById(R.id.batteryView);
    tv_batteryLevel = (TextView)tipsDialog.findViewById(R.id.tv_battery_level);
    ll_battery_penenct = (LinearLayout)tipsDialog.findViewById(R.id.ll_battery_pencent);
    ll_lowbattery_tips = (LinearLayout)tipsDialog.findViewById(R.id.ll_lowbattery_tips);
  }

  @Override
  public void onClick(View v) {
    tipsDialog.dismiss();
  }

  public void setBatteryLevel(float percent){
    // Only an exact zero swaps the percentage row for the low-battery tips row; any other value,
    // negatives included, keeps the percentage row.
    ll_battery_penenct.setVisibility(percent ==0?View.GONE:View.VISIBLE);
    ll_lowbattery_tips.setVisibility(percent ==0?View.VISIBLE:View.GONE);
    tv_batteryLevel.setText(percent+"");
    batteryView.setBattery(percent);
    // From Android 6.0 (API 23) the dialog is shown only while the app may draw over other apps;
    // without that permission the views still update but nothing appears.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (Settings.canDrawOverlays(context)) {
        if (!tipsDialog.isShowing()) {
          tipsDialog.show();
        }
      }
    } else {
      if (!tipsDialog.isShowing()) {
        tipsDialog.show();
      }
    }
  }
}
