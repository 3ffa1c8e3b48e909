package unnamed;

/** The trade password as the fund server takes it (see PasswordEncryptor). */
public class EncryptUtils {
    public static String encrypt(String text) { return PasswordEncryptor.encrypt(text); }
}
