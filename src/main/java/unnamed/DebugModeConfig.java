package unnamed;

/** The app's debug mode under the debug tool's name: Logger's debug mode, which the debug-only code reads. */
public class DebugModeConfig {

    public static boolean isDebugMode() {
        return Logger.isDebugMode();
    }

    public static void setDebugMode(boolean on) {
        Logger.setDebug(on);
    }
}
