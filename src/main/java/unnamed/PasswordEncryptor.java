package unnamed;

public class PasswordEncryptor {
    public static String encode(java.lang.String arg0) { return null; }
    public static String encrypt(java.lang.String arg0) { return null; }
}
