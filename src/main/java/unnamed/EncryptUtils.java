package unnamed;

public class EncryptUtils {
    public static String encrypt(java.lang.String arg0) { return null; }
}
