/*
 * Stand-in for ezy's SettingsCompat, which no registry serves: the overlay permission check,
 * handed on to the platform's own.
 */
package ezy.assist.compat;

import android.content.Context;
import android.provider.Settings;

public class SettingsCompat {

    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
