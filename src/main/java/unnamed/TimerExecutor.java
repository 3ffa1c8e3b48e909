/*
 * getExecutor returns null on every call, so it hands out no executor.
 */
package unnamed;

public class TimerExecutor {
    public static Object getExecutor() { return null; }
}
