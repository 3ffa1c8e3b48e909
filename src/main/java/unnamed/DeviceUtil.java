package unnamed;

public class DeviceUtil {
    public static boolean isTablet() { return false; }
    public static boolean shouldAdjustWindow() { return false; }
}
