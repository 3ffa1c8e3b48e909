package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's memory cache of bitmaps: by key within a module (0 unless named), and resource
 * bitmaps by the owner (page) that loaded them, so that an owner's bitmaps go together.
 */
public class BitmapCache {

    private static final int DEFAULT_MODULE = 0;
    private static final int DEFAULT_OWNER = 0;
    private static final BitmapCache INSTANCE = new BitmapCache();

    private final Object lock = new Object();
    private final SparseArray<Map<String, Bitmap>> modules = new SparseArray<>();
    private final SparseArray<SparseArray<Bitmap>> owners = new SparseArray<>();

    public static BitmapCache getInstance() {
        return INSTANCE;
    }

    public Object getLock() {
        return lock;
    }

    public Bitmap getBitmap(String key) {
        synchronized (lock) {
            Map<String, Bitmap> module = modules.get(DEFAULT_MODULE);
            return module == null ? null : module.get(key);
        }
    }

    public void putBitmap(String key, Bitmap bitmap) {
        synchronized (lock) {
            Map<String, Bitmap> module = modules.get(DEFAULT_MODULE);
            if (module == null) {
                module = new HashMap<>();
                modules.put(DEFAULT_MODULE, module);
            }
            module.put(key, bitmap);
        }
    }

    public void remove(int moduleId, String key) {
        synchronized (lock) {
            Map<String, Bitmap> module = modules.get(moduleId);
            if (module != null) {
                module.remove(key);
            }
        }
    }

    public Bitmap getBitmap(Context context, int resId) {
        return getBitmap(context, DEFAULT_OWNER, resId);
    }

    /** The bitmap of a drawable resource, decoded once for each owner. */
    public Bitmap getBitmap(Context context, int ownerId, int resId) {
        synchronized (lock) {
            SparseArray<Bitmap> owned = owners.get(ownerId);
            if (owned == null) {
                owned = new SparseArray<>();
                owners.put(ownerId, owned);
            }
            Bitmap bitmap = owned.get(resId);
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                if (bitmap != null) {
                    owned.put(resId, bitmap);
                }
            }
            return bitmap;
        }
    }

    /** Drops the bitmaps that an owner loaded. */
    public void recycle(int ownerId) {
        synchronized (lock) {
            owners.remove(ownerId);
        }
    }

    /** Lets go of the picture that a view shows. */
    public void recycle(View view) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        } else if (view != null) {
            view.setBackground(null);
        }
    }
}
