package unnamed;

/** A password (or a name) as the fund server takes it: the MD5 of its text, in hex. */
public class PasswordEncryptor {
    public static String encode(String text) { return encrypt(text); }
    public static String encrypt(String text) { return Md5Util.md5(text); }
}
