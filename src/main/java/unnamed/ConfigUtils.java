package unnamed;

public class ConfigUtils {
    public static boolean canExit() { return false; }
    public static boolean canShowLoadApk() { return false; }
    public static boolean isEmbeddedMode() { return false; }
    public static boolean isGestureClosed() { return false; }
    public static boolean isIjijin() { return false; }
    public static boolean isIjijinUser() { return false; }
    public static boolean isIjijinVersion() { return false; }
    public static boolean isLoadApkEnabled() { return false; }
    public static boolean isLoadApkGuideEnabled() { return false; }
    public static boolean isMarketIndexHidden() { return false; }
    public static boolean isProtocolPassed() { return false; }
    public static boolean isSdkMode() { return false; }
    public static boolean isSdkVersion() { return false; }
    public static boolean isStockJumpDisabled() { return false; }
    public static boolean isSwitchOn() { return false; }
    public static boolean shouldHideGesturePwd() { return false; }
    public static boolean shouldSkipLoading() { return false; }
    public static boolean useIjijinPassword() { return false; }
}
