package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The trading pages' text ads: their items by the preference key of the ad kind, who listens
 * (by key), the items closed by the user, their images (kept and loaded as NoticeManager's), and
 * the report of an ad shown, clicked or closed (kept in the log).
 */
public class DataManager {

    private static final String TAG = "DataManager";
    private static final DataManager INSTANCE = new DataManager();

    /** Hears the items that arrived. */
    public interface DataArrivalListener {
        void onDataArrived(Object data);
    }

    /** Hears that an image finished loading. */
    public interface BitmapListener {
        void onBitmapDownloadComplete(String url, boolean isBitmapAvailable);
    }

    /** Hears that the items of its key changed, or the app's own ones. */
    public interface DataUpdateListener {
        void onDataUpdate();

        default void notifyNativeDataChanged() {
        }
    }

    /** Hears a change of the items. */
    public interface ItemChangeListener {
        void onItemChanged(DataItem item);
    }

    private final Map<String, ArrayList<Object>> items = new HashMap<>();
    private final Map<String, List<Object>> keyListeners = new HashMap<>();
    private final List<ItemChangeListener> itemListeners = new ArrayList<>();
    private final List<Object> closed = new ArrayList<>();
    private boolean initialized;

    public static DataManager getInstance() {
        return INSTANCE;
    }

    /** Prepares the ads once. */
    public synchronized void init() {
        initialized = true;
    }

    private synchronized List<Object> listenersOf(String key) {
        List<Object> list = keyListeners.get(key);
        if (list == null) {
            list = new ArrayList<>();
            keyListeners.put(key, list);
        }
        return list;
    }

    /** Hands the items of key (without the closed ones) to listener where it hears arrivals. */
    public void requestData(String key, Object listener) {
        ArrayList<Object> result = new ArrayList<>();
        synchronized (this) {
            ArrayList<Object> kept = items.get(key);
            if (kept != null) {
                for (Object item : kept) {
                    if (!closed.contains(item)) {
                        result.add(item);
                    }
                }
            }
        }
        if (listener instanceof DataArrivalListener) {
            ((DataArrivalListener) listener).onDataArrived(result);
        }
    }

    public synchronized void addDataUpdateListener(String key, DataUpdateListener listener) {
        if (!listenersOf(key).contains(listener)) {
            listenersOf(key).add(listener);
        }
    }

    public synchronized void unregister(Object listener, String key) {
        listenersOf(key).remove(listener);
    }

    public synchronized void unregisterAll(Object listener) {
        for (List<Object> list : keyListeners.values()) {
            list.remove(listener);
        }
        itemListeners.remove(listener);
    }

    public synchronized void addItemChangeListener(ItemChangeListener listener) {
        if (!itemListeners.contains(listener)) {
            itemListeners.add(listener);
        }
    }

    public synchronized void removeItemChangeListener(ItemChangeListener listener) {
        itemListeners.remove(listener);
    }

    /** The user closed the item of id: it shows no more; the item listeners hear a change (2). */
    public void onItemClosed(Object id) {
        List<ItemChangeListener> heard;
        synchronized (this) {
            closed.add(id);
            heard = new ArrayList<>(itemListeners);
        }
        for (ItemChangeListener listener : heard) {
            listener.onItemChanged(new DataItem(2));
        }
    }

    public void reportAdAction(int action, Object adId, int frameId, String position) {
        Log.i(TAG, "ad " + adId + " action " + action + " frame " + frameId + " at " + position);
    }

    // Images, kept as the notices' are.

    public Bitmap getCachedBitmap(Context context, String url, String key) {
        return NoticeManager.getInstance().getBitmap(context, url, key);
    }

    public boolean isBitmapCached(Context context, String url, String key) {
        return NoticeManager.getInstance().isBitmapCached(context, url, key);
    }

    public void downloadBitmap(String url, String key, final BitmapListener listener) {
        NoticeManager.getInstance().loadBitmap(url, key, listener == null ? null
                : (NoticeManager.BitmapListener) listener::onBitmapDownloadComplete);
    }
}
