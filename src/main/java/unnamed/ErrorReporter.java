package unnamed;

public class ErrorReporter {
    public static void report(java.lang.String arg0) { }
}
