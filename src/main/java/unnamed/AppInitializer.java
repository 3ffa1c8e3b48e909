package unnamed;

/** Before a fund page's layout: the window without a title bar (see ThemeUtil). */
public class AppInitializer {
    public static void init(android.app.Activity activity) { ThemeUtil.applyTheme(activity); }
}
