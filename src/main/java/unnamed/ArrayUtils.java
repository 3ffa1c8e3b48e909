package unnamed;

import java.util.List;

public class ArrayUtils {
    public static int a(List<Object> list) {
        return 0;
    }

    public static boolean a(int value, String[][] stringss) {
        return false;
    }

    public static void clearCache() {
    }

    public static int getIntArrayLength(int[] ints) {
        return 0;
    }

    public static int getLength(String[] strings) {
        return 0;
    }

    public static int getSize(Object arg) {
        return 0;
    }

    public static int getStringArrayLength(String[] strings) {
        return 0;
    }

    public static boolean isAllNotEmpty(String[] strings) {
        return false;
    }

    public static int length(int[] ints) {
        return 0;
    }

    public static void reportPage(int value) {
    }

    public static void reset() {
    }
}
