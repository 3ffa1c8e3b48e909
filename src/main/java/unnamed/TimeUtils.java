/*
 * getCurrentTime returns null on every call, so callers get no time.
 */
package unnamed;

public class TimeUtils {
    public static Object getCurrentTime() { return null; }
}
