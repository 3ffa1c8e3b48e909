package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes a picture file sampled down for a size (see BitmapUtil); null when it isn't one. */
public class BitmapDecoder {
    public static Bitmap decode(String path, int reqWidth, int reqHeight) {
        return decodeSampledBitmap(path, reqWidth, reqHeight);
    }

    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = BitmapUtil.sampleSize(options, reqWidth, reqHeight);
        return BitmapFactory.decodeFile(path, options);
    }
}
