/*
 * Stand-in for the SMS sign-in service's SMSSDK, which no registry serves: a small country table
 * of its own. Each entry is {name, dialling code, mobile country code}.
 */
package cn.smssdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class SMSSDK {
    static final Map<String, String[]> COUNTRIES = new LinkedHashMap<>();

    static {
        COUNTRIES.put("42", new String[]{"China", "86", "460"});
        COUNTRIES.put("1", new String[]{"United States", "1", "310"});
        COUNTRIES.put("14", new String[]{"United Kingdom", "44", "234"});
        COUNTRIES.put("25", new String[]{"Germany", "49", "262"});
        COUNTRIES.put("63", new String[]{"Japan", "81", "440"});
    }

    public static Map<String, String[]> getCountries() {
        return COUNTRIES;
    }

    public static String[] getCountry(String id) {
        return COUNTRIES.get(id);
    }

    /**
     * The country whose mobile country code begins the operator code mcc (MCC and MNC).
     */
    public static String[] getCountryByMCC(String mcc) {
        for (String[] country : COUNTRIES.values()) {
            if (mcc.startsWith(country[2])) {
                return country;
            }
        }
        return null;
    }
}
