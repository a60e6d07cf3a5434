/*
 * Shows a "connecting" dialog with a running animated vector image as a system overlay window. The
 * dialog is held in a static field, so each new instance replaces the one that earlier instances
 * and tipsDialog() refer to. setTemp shows it when overlay drawing is allowed. The close icon
 * dismisses it and sets WristBandDevice.isContinue.
 */
package com.quavotro.temperature.view;

import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.provider.Settings;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quavotro.temperature.R;
import com.quavotro.temperature.tool.WristBandDevice;

public class ConnectDialog extends BluetoothGattCallback implements View.OnClickListener {
  public static TipsDialog tipsDialog;
  ImageView imageView;
  private Context context;
  public ConnectDialog(Context context) {
    this.context = context;
    tipsDialog = TipsDialog.creatTipsDialog(context.getApplicationContext(), R.layout.dialog_conten);
    init();
  }
  public static TipsDialog tipsDialog() {
    return tipsDialog;
  }

  private void init() {
    imageView = (ImageView)tipsDialog.findViewById(R.id.conten_img);
    imageView.setImageResource(R.drawable.animatedvector);
    // The compat drawable replaces the resource set just above, and its animation is started once
    // here rather than on each show.
    AnimatedVectorDrawableCompat animatedVectorDrawableCompat = AnimatedVectorDrawableCompat.create(context, R.drawable.animatedvector);
    imageView.setImageDrawable(animatedVectorDrawableCompat);
    ((Animatable)imageView.getDrawable()).start();
    tipsDialog.findViewById(R.id.iv_dialog_offcon).setOnClickListener(this);
    tipsDialog.setCanceledOnTouchOutside(false);
    // Android 8.0 (API 26) and later accept only TYPE_APPLICATION_OVERLAY for such windows; older
    // releases use TYPE_SYSTEM_ALERT.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0新特性
      tipsDialog.getWindow().setType(
          WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
    } else {
      tipsDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()){
      case R.id.iv_dialog_offcon:
        tipsDialog.dismiss();
        // The flag is set only when the user closes the dialog through this icon, since touches
        // outside are disabled.
        WristBandDevice.isContinue = true;
        break;
    }
  }
  public void setTemp() {
    // Same permission gate as the battery dialog: from API 23 the dialog is shown only while
    // overlay drawing is permitted, and an already visible dialog is not shown again.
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
