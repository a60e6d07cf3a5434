package com.quavotro.temperature.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The progress dialog a screen shows while it waits for the server or a device.
 */
public class ActionDialog {
    private final Context context;
    private Dialog dialog;

    public ActionDialog(Context context) {
        this.context = context;
    }

    public ActionDialog builder() {
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(true);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShow() {
        return dialog.isShowing();
    }
}
