package unnamed;

public class Md5Util {
    public static StringBuilder fileMd5(String text) {
        return null;
    }

    public static String getMd5(String text) {
        return null;
    }

    public static boolean isSameMd5(String text, String text1) {
        return false;
    }

    public static String md5(String text) {
        return null;
    }
}
