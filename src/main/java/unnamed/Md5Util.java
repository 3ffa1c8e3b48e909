package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests in lower-case hex: of a text (its UTF-8 bytes) or of a file's content. */
public class Md5Util {

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static StringBuilder hex(byte[] bytes) {
        StringBuilder b = new StringBuilder();
        for (byte x : bytes) {
            b.append(String.format("%02x", x & 0xff));
        }
        return b;
    }

    /** The digest of the file at path, null when it can't be read. */
    public static StringBuilder fileMd5(String path) {
        MessageDigest md = digest();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (IOException e) {
            return null;
        }
    }

    public static String getMd5(String text) {
        return text == null ? null : hex(digest().digest(text.getBytes(StandardCharsets.UTF_8))).toString();
    }

    /** Whether text's digest is md5. */
    public static boolean isSameMd5(String text, String md5) {
        String own = getMd5(text);
        return own != null && own.equalsIgnoreCase(md5);
    }

    public static String md5(String text) {
        return getMd5(text);
    }
}
