package unnamed;

public class BitmapDecoder {
    public static android.graphics.Bitmap decode(java.lang.String arg0, int arg1, int arg2) { return null; }
    public static android.graphics.Bitmap decodeSampledBitmap(java.lang.String arg0, int arg1, int arg2) { return null; }
}
