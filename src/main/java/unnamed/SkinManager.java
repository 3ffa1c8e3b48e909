package unnamed;

/** Before a fund page's layout: the window without a title bar (see ThemeUtil). */
public class SkinManager {
    public static void apply(android.app.Activity activity) { ThemeUtil.applyTheme(activity); }
}
