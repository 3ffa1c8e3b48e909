package unnamed;

import android.util.Base64;

/**
 * The login server's encoded answers: the account's bound mobile numbers that a 1002 answer
 * carries come Base64-encoded.
 */
public class CipherUtils {

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
