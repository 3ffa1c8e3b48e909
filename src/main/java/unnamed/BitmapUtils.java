package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Bitmap chores: decoding, scaling, turning, files and names. */
public class BitmapUtils {

    /** A file name for a URL's picture: the MD5 of the URL in hex. */
    public static String getFileName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(String.valueOf(url).hashCode());
        }
    }

    /** The cache key of a URL's picture (see BitmapCache). */
    public static String toCacheKey(String url) {
        return getFileName(url);
    }

    /** The picture saved as name under the app's files folder, or null. */
    public static Bitmap loadFromFile(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /** Downloads url's picture and keeps it in the files folder dir under getFileName(url). */
    public static Bitmap downloadBitmap(String url, String dir) {
        Bitmap bitmap = ImageLoader.download(url);
        Context context = ResourceUtil.appContext();
        if (bitmap != null && context != null) {
            File folder = new File(context.getFilesDir(), dir);
            if (folder.isDirectory() || folder.mkdirs()) {
                saveToFile(bitmap, new File(folder, getFileName(url)));
            }
        }
        return bitmap;
    }

    public static boolean saveToFile(Bitmap bitmap, File file) {
        return save(bitmap, file, Bitmap.CompressFormat.PNG);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        return save(bitmap, new File(path), format);
    }

    private static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** The width and height of the picture file at path, without loading it. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        return new int[] { options.outWidth, options.outHeight };
    }

    /** The picture at path, loaded at the largest power-of-two reduction still at least width x height. */
    public static Bitmap decodeSampledBitmap(String path, int width, int height) {
        int[] size = getImageSize(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(size[0], size[1], width, height);
        return decode(path, options);
    }

    /** Decodes a file path, or a content address (a picked picture's, from API 29 on), or null. */
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        if (path == null || !path.startsWith("content:")) {
            return BitmapFactory.decodeFile(path, options);
        }
        try (java.io.InputStream in = android.app.ActivityThread.currentApplication().getContentResolver()
                .openInputStream(android.net.Uri.parse(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        while (reqWidth > 0 && reqHeight > 0 && width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    /** The rotation (0, 90, 180, 270) that the photo at path's EXIF data asks for. */
    public static int getRotationDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        if (degree == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int height, int width, boolean filter) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), filter);
    }

    /** The middle of the picture, cut to width x height's proportions and scaled to it. */
    public static Bitmap extractThumbnail(Bitmap bitmap, int width, int height) {
        return ThumbnailUtils.extractThumbnail(bitmap, width, height);
    }

    /** A drawable resource's picture, scaled to width x height when both are above 0. */
    public static Bitmap decodeResource(Resources resources, int resId, int width, int height, boolean filter) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
        return bitmap != null && width > 0 && height > 0 ? Bitmap.createScaledBitmap(bitmap, width, height, filter) : bitmap;
    }

    public static Bitmap loadBitmap(Resources resources, int resId, int width, int height, boolean filter) {
        return decodeResource(resources, resId, width, height, filter);
    }
}
