/*
 * Makes a dimmed copy of a bitmap by drawing it through a color matrix that scales red, green and
 * blue while leaving alpha as it is. The input bitmap is not changed.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/** Turns a day bitmap into its night tone: the same picture, dimmed. */
public class BitmapToneTransformer {

    private static final float NIGHT_SCALE = 0.6f;

    public Bitmap transform(Bitmap bitmap) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        // For example, a red of 200 comes out as 120. The alpha scale of 1 keeps transparency
        // unchanged.
        matrix.setScale(NIGHT_SCALE, NIGHT_SCALE, NIGHT_SCALE, 1f);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }
}
