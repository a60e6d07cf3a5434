/*
 * Stand-in for MobTools' FakeActivity (part of the SMS sign-in service, which no registry
 * serves): a page shown for a result, and the receiver its result is handed to.
 */
package com.mob.tools;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class FakeActivity {

    /**
     * Shows this page; its result goes to resultReceiver's onResult.
     */
    public void showForResult(Context context, Intent intent, FakeActivity resultReceiver) {
    }

    public void onResult(HashMap<String, Object> data) {
    }
}
