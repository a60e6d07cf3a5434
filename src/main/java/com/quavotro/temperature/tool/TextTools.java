/*
 * Two text helpers: an email format check by regular expression, and a reader that drains an
 * InputStream into a UTF-8 string.
 */
package com.quavotro.temperature.tool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class TextTools {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmail(String email) {
        // A null input returns false instead of throwing.
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String getValue(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // Closing in finally releases the stream even when a read throws.
            in.close();
        }
        return out.toString("UTF-8");
    }
}
