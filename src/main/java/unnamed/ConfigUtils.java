package unnamed;

/**
 * How the fund pages run: as the fund app itself (its Application, AppConfig.isIjijinApp), or
 * embedded as the fund trade SDK in another app (the stock app), where the host keeps the things
 * that the fund app does on its own: leaving the app, the gesture lock, the protocol, the market
 * index, the community, the jumps to stock pages, and the advert for downloading the fund app.
 */
public class ConfigUtils {
    /** The fund pages run inside another app. */
    public static boolean isSdkMode() { return !AppConfig.isIjijinApp(); }
    public static boolean isSdkVersion() { return isSdkMode(); }
    public static boolean isEmbeddedMode() { return isSdkMode(); }

    /** The fund app itself, whose trade password is the fund account's ("爱基金密码"). */
    public static boolean isIjijin() { return AppConfig.isIjijinApp(); }
    public static boolean isIjijinUser() { return isIjijin(); }
    public static boolean isIjijinVersion() { return isIjijin(); }
    public static boolean useIjijinPassword() { return isIjijin(); }

    /** Back on a top page leaves the fund pages for the host app. */
    public static boolean canExit() { return isSdkMode(); }
    /** The host unlocks the app, so the fund pages have no gesture password. */
    public static boolean isGestureClosed() { return isSdkMode(); }
    public static boolean shouldHideGesturePwd() { return isSdkMode(); }
    /** The host's own protocol was agreed to on its sign-in, so no login dialog is needed. */
    public static boolean isProtocolPassed() { return isSdkMode(); }
    /** The host shows the market itself. */
    public static boolean isMarketIndexHidden() { return isSdkMode(); }
    /** The community module is the fund app's own. */
    public static boolean shouldSkipLoading() { return isSdkMode(); }
    /** Only the host (the stock app) has stock pages to open. */
    public static boolean isStockJumpDisabled() { return isIjijin(); }
    /** The host's own offers replace the "buy again" and "add a bank card" panels. */
    public static boolean isSwitchOn() { return isSdkMode(); }
    /** The advert for downloading the fund app shows only inside another app. */
    public static boolean canShowLoadApk() { return isSdkMode(); }
    public static boolean isLoadApkEnabled() { return isSdkMode(); }
    public static boolean isLoadApkGuideEnabled() { return isSdkMode(); }
}
