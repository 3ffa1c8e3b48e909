package unnamed;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/** The pictures that a page shows, by key: one replaced or removed is recycled. */
public class ImageCache {
    private static final ImageCache INSTANCE = new ImageCache();
    private final Map<String, Bitmap> bitmaps = new HashMap<>();

    public static ImageCache getInstance() { return INSTANCE; }

    public synchronized void put(String key, Bitmap bitmap) {
        Bitmap old = bitmaps.put(key, bitmap);
        if (old != null && old != bitmap) {
            old.recycle();
        }
    }

    public synchronized void remove(String key) {
        Bitmap old = bitmaps.remove(key);
        if (old != null) {
            old.recycle();
        }
    }

    public synchronized Bitmap get(String key) {
        return bitmaps.get(key);
    }

    /** Drops every picture kept (the page that showed them is gone). */
    public synchronized void clear(int level) {
        for (Bitmap bitmap : bitmaps.values()) {
            bitmap.recycle();
        }
        bitmaps.clear();
    }
}
