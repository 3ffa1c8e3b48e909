package unnamed;

/** Checks of parallel arrays (a table's column names, ids and values go together). */
public class ArrayCheck {

    /** Whether every array is there and has the given length. */
    public static boolean isLengthMatched(int length, String[][] arrays) {
        if (arrays == null) {
            return false;
        }
        for (String[] array : arrays) {
            if (array == null || array.length != length) {
                return false;
            }
        }
        return true;
    }
}
