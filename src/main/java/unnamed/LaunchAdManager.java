package unnamed;

public class LaunchAdManager {
    public static unnamed.LaunchAdManager getInstance() { return null; }
    public static Object isAdFinished() { return null; }
    public static void setAdFinished(boolean arg0) { }
}
