package unnamed;

import java.nio.charset.StandardCharsets;

/** A key handed to a web page, as Base64 of its UTF-8 text ("" for none). */
public class KeyEncoder {
    public static String encode(String key) {
        return key == null ? "" : android.util.Base64.encodeToString(key.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
    }
}
