package unnamed;

/** The program's log (Logger) under the name the capital page uses. */
public class AppLog extends Logger {
}
