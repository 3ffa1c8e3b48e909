package unnamed;

public class ImageCache {
    public static void clear(int arg0) { }
    public static unnamed.ImageCache getInstance() { return null; }
    public static void put(java.lang.String arg0, android.graphics.Bitmap arg1) { }
    public static void remove(java.lang.String arg0) { }
}
