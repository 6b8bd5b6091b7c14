package helpers;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class Base64Utils {

    /**
     * Base64 of the UTF-8 text, as the search API expects it.
     */
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
