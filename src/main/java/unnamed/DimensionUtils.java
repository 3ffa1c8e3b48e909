/*
 * Holds one static method, dpToPx, taking a context and a float and returning an int.
 */
package unnamed;

public class DimensionUtils {
    public static int dpToPx(android.content.Context arg0, float arg1) { return 0; }
}
