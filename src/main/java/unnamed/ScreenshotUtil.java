/*
 * Draws an activity's window into a bitmap, and writes a bitmap to a PNG file.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/** The activity's window drawn into a picture, and a picture kept as a PNG file. */
public class ScreenshotUtil {
    public static void saveToFile(Bitmap bitmap, String fileName) {
        // try-with-resources closes the stream even when writing fails; an IOException is logged,
        // not thrown.
        try (FileOutputStream out = new FileOutputStream(fileName)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            DebugLog.log("saveToFile " + fileName + ": " + e.getMessage());
        }
    }

    public static Bitmap takeScreenshot(FragmentActivity activity) {
        View view = activity.getWindow().getDecorView();
        // Each size is at least 1, because createBitmap rejects zero sizes; a window not yet laid
        // out reports width 0, for example.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
