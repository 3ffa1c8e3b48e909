package com.evtanix.util;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The DES encoding of the fund account server's relayed requests and answers: encrypt(bytes)
 * encodes a value to the Base64 text of its DES cipher, decrypt(text) decodes such a text back to
 * its bytes.
 * The key is the setting evtanix.des.key (eight bytes), which the server shares.
 */
public final class DESCrypt {

    private static final String ALGORITHM = "DES/ECB/PKCS5Padding";

    private DESCrypt() {
    }

    private static SecretKeySpec key() {
        byte[] key = System.getProperty("evtanix.des.key", "evtanix0").getBytes(StandardCharsets.UTF_8);
        byte[] eight = new byte[8];
        System.arraycopy(key, 0, eight, 0, Math.min(8, key.length));
        return new SecretKeySpec(eight, "DES");
    }

    /** The Base64 text of content's cipher; "" when it can't be encoded. */
    public static String encrypt(byte[] content) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key());
            return Base64.encodeToString(cipher.doFinal(content), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /** The bytes of an encoded text. */
    public static byte[] decrypt(String content) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key());
            return cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
        } catch (Exception e) {
            throw new IOException("not a DES text", e);
        }
    }
}
