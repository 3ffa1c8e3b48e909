package unnamed;

public class ScreenshotUtil {
    public static void saveToFile(android.graphics.Bitmap arg0, java.lang.String arg1) { }
    public static android.graphics.Bitmap takeScreenshot(android.support.v4.app.FragmentActivity arg0) { return null; }
}
