/*
 * Shows a high or low temperature alert in an overlay-type window so it can appear over other
 * apps. setTemp records the device address and mode, fills in the title and reading, and shows the
 * dialog if it isn't already showing. The close icon dismisses the dialog, passes the recorded
 * address to the listener, and clears MyApplication.flagHighTemp for mode 0 or flagLowTemp for any
 * other mode. The address and mode reported on close are those of the latest setTemp call.
 */
package com.quavotro.temperature.view;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavotro.temperature.R;
import com.quavotro.temperature.myapplication.MyApplication;

public class TempDialog implements View.OnClickListener {
    private TextView tv_title;
    private TextView tv_temp;
    TipsDialog tipsDialog;
    private Context context;
    private DialogCanceListener dialogCancel;
    int mode;
    String address;


    public interface DialogCanceListener {
        void onDialogCancel(String address);
    }

    public TempDialog(Context context, DialogCanceListener dialogCancel) {
        this.dialogCancel = dialogCancel;
        this.context = context;
        tipsDialog = TipsDialog.creatTipsDialog(context.getApplicationContext(), R.layout.dialog_alert_temp);
        init();
    }

    private void init() {
        tv_title = (TextView) tipsDialog.findViewById(R.id.tv_tempTitle);
        tv_temp = (TextView) tipsDialog.findViewById(R.id.tv_dialog_temp);
        tipsDialog.findViewById(R.id.iv_dialog_off).setOnClickListener(this);
        tipsDialog.setCanceledOnTouchOutside(false);
        // TYPE_APPLICATION_OVERLAY is required for overlay windows from Android 8.0 on; earlier
        // releases use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tipsDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            tipsDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    @Override
    public void onClick(View v) {
        tipsDialog.dismiss();
        dialogCancel.onDialogCancel(address);
        if (mode == 0) {
            MyApplication.flagHighTemp = false;
        } else {
            MyApplication.flagLowTemp = false;
        }
    }


    public void setTemp(String address, String temp, int mode) {

        this.mode = mode;
        this.address = address;

        tv_title.setText(mode == 0 ? context.getString(R.string.High_Temperature) : context.getString(R.string.Low_temp));
        tv_temp.setText(temp);

        // From Android 6.0 the dialog is shown only when overlay permission has been granted;
        // without it the texts and fields still change but nothing appears. A call made while the
        // dialog is up only updates the texts.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if (Settings.canDrawOverlays(context)) {
                if(!tipsDialog.isShowing()){
                    tipsDialog.show();
                }
            }
        } else {
            if(!tipsDialog.isShowing()){
                tipsDialog.show();
            }
        }

    }



}
