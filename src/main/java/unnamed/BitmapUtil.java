package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a drawable for a target size: sampled down to the first power of two that keeps it at
 * least that large (a size of 0: as it is), and, when asked, scaled to exactly that size.
 */
public class BitmapUtil {
    public static Bitmap decodeBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        return decodeBitmap(res, resId, reqWidth, reqHeight, false);
    }

    public static Bitmap decodeBitmap(Resources res, int resId, int reqWidth, int reqHeight, boolean exact) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);
        if (bitmap != null && exact && reqWidth > 0 && reqHeight > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
        }
        return bitmap;
    }

    /** The first power of two that samples the bounds of options down to no less than the size. */
    static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
        }
        return sample;
    }

    public static Bitmap decodeScaledBitmap(Resources res, int resId, int reqWidth, int reqHeight, boolean exact) {
        return decodeBitmap(res, resId, reqWidth, reqHeight, exact);
    }
}
