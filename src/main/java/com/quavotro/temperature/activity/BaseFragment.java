package com.quavotro.temperature.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v4.app.Fragment;

import java.util.Locale;

/**
 * The base of the home screen's tabs.
 */
public class BaseFragment extends Fragment {

    /**
     * True only in the build flavour that offers signing out; this build does not.
     */
    public boolean isJstyleFlavor() {
        return false;
    }

    /**
     * Sets the app's locale: "zh_rCN" for simplified Chinese, otherwise English. Screens opened
     * after this show their texts in it.
     */
    public void switchLanguage(String language) {
        Locale locale = "zh_rCN".equals(language) ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH;
        Locale.setDefault(locale);
        Resources resources = getActivity().getApplicationContext().getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
