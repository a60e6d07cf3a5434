/*
 * Reports whether the default locale's language code is "zh", whatever the country.
 */
package com.quavotro.temperature.utils;

import java.util.Locale;

public class LanguageHelper {
    public static boolean isChinese(){

        Locale l = Locale.getDefault();
        String language = l.getLanguage();
        return "zh".equals(language) ;

    }
}
