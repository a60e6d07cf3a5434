package com.quavotro.temperature.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A plain untitled dialog over the given layout, which the alert dialogs fill in.
 */
public class TipsDialog extends Dialog {

    private TipsDialog(Context context, int layoutId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
    }

    public static TipsDialog creatTipsDialog(Context context, int layoutId) {
        return new TipsDialog(context, layoutId);
    }
}
