package unnamed;

/** The fund trade pages' error notes, written to the system log. */
public class ErrorReporter {
    public static void report(String message) { DebugLog.log(message); }
}
