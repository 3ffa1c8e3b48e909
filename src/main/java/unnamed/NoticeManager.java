package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The trading pages' operations notices: who listens to them (by the preference key of the notice
 * kind), their images (loaded from the image's URL through HttpClient and kept by key), the tips of
 * today's new-share applications, and the report of a notice shown or clicked (kept in the log).
 */
public class NoticeManager {

    private static final String TAG = "NoticeManager";
    private static final NoticeManager INSTANCE = new NoticeManager();

    /** Hears the notices that arrived. */
    public interface DataListener {
        void onDataArrived(Object data);
    }

    /** Hears that the notices of its key changed, or the app's own ones (the tips). */
    public interface StatusListener {
        void onDataUpdate();

        default void notifyNativeDataChanged() {
        }
    }

    /** Hears that an image finished loading, and whether it is there. */
    public interface BitmapListener {
        void onBitmapDownloadComplete(String url, boolean isBitmapAvailable);
    }

    /** Hears a change of the notices' state. */
    public interface Callback {
        void onStateChanged(NotifyData data);
    }

    /** Hears that today's new-share application tip changed. */
    public interface NoticeListener {
        void notifyTodayApplyStockInfoUpdate();
    }

    private final Map<String, List<Object>> keyListeners = new HashMap<>();
    private final Map<String, Map<String, Bitmap>> bitmaps = new HashMap<>();
    private final List<Callback> callbacks = new ArrayList<>();
    private final List<NoticeListener> listeners = new ArrayList<>();
    private String applyTip;
    private boolean luckyStock;
    private boolean ipoClicked;

    public static NoticeManager getInstance() {
        return INSTANCE;
    }

    private synchronized List<Object> listenersOf(String key) {
        List<Object> list = keyListeners.get(key);
        if (list == null) {
            list = new ArrayList<>();
            keyListeners.put(key, list);
        }
        return list;
    }

    public synchronized void registerStatusListener(String key, StatusListener listener) {
        if (!listenersOf(key).contains(listener)) {
            listenersOf(key).add(listener);
        }
    }

    public synchronized void registerBitmapListener(String key, BitmapListener listener) {
        if (!listenersOf(key).contains(listener)) {
            listenersOf(key).add(listener);
        }
    }

    public synchronized void unregisterListener(Object listener, String key) {
        listenersOf(key).remove(listener);
    }

    /** The page leaves: it hears nothing more under any key. */
    public synchronized void unregisterPage(Object page) {
        for (List<Object> list : keyListeners.values()) {
            list.remove(page);
        }
    }

    public synchronized void addCallback(Callback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /** The listener hears the tip of today's new shares, which is asked for anew (StockApplyNotificationManager). */
    public void addListener(NoticeListener listener) {
        synchronized (this) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        StockApplyNotificationManager.getInstance().requestTodayShares(null);
    }

    public synchronized void removeListener(NoticeListener listener) {
        listeners.remove(listener);
    }

    // Images.

    public synchronized Bitmap getBitmap(Context context, String url, String key) {
        Map<String, Bitmap> kept = bitmaps.get(key);
        return kept == null ? null : kept.get(url);
    }

    public boolean isBitmapCached(Context context, String url, String key) {
        return getBitmap(context, url, key) != null;
    }

    /** Loads the image of url for key; listener and key's image listeners hear the end. */
    public void loadBitmap(final String url, final String key, final BitmapListener listener) {
        HttpClient.request(new RequestParams(url), new ResponseListener() {
            @Override
            public void onData(byte[] data, String requested) {
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    synchronized (NoticeManager.this) {
                        Map<String, Bitmap> kept = bitmaps.get(key);
                        if (kept == null) {
                            kept = new HashMap<>();
                            bitmaps.put(key, kept);
                        }
                        kept.put(url, bitmap);
                    }
                }
                done(url, key, listener, bitmap != null);
            }

            @Override
            public void onError(Object error, String message) {
                done(url, key, listener, false);
            }
        }, null, false);
    }

    private void done(String url, String key, BitmapListener listener, boolean available) {
        List<Object> heard;
        synchronized (this) {
            heard = new ArrayList<>(listenersOf(key));
        }
        if (listener != null && !heard.contains(listener)) {
            heard.add(listener);
        }
        for (Object l : heard) {
            if (l instanceof BitmapListener) {
                ((BitmapListener) l).onBitmapDownloadComplete(url, available);
            }
        }
    }

    /** Forgets the images kept for key. */
    public synchronized void removeCache(String key) {
        bitmaps.remove(key);
    }

    // Reports and tips.

    /** Records that the user saw (0), followed (1) or closed (2) notice id at position. */
    public void report(int action, Object id, int param, String position) {
        Log.i(TAG, "notice " + id + " action " + action + " param " + param + " at " + position);
    }

    public String getApplyTip() {
        return applyTip;
    }

    /** Whether one of today's new-share applications won; checked ones count only until clicked. */
    public boolean hasLuckyStock(boolean uncheckedOnly) {
        return luckyStock && !(uncheckedOnly && ipoClicked);
    }

    public void setIpoClicked(boolean clicked) {
        ipoClicked = clicked;
    }

    /** Clears the tips; the listeners, and the notices' status listeners, hear it. */
    public void clearNotice() {
        luckyStock = false;
        setApplyTip(null);
    }

    /**
     * Sets the tip of today's new-share applications ("今日有新股<red>2</red>只"); the listeners, and
     * the notices' status listeners, hear it.
     */
    public void setApplyTip(String tip) {
        applyTip = tip;
        List<NoticeListener> heard;
        List<Object> statusListeners = new ArrayList<>();
        synchronized (this) {
            heard = new ArrayList<>(listeners);
            for (List<Object> list : keyListeners.values()) {
                statusListeners.addAll(list);
            }
        }
        for (NoticeListener listener : heard) {
            listener.notifyTodayApplyStockInfoUpdate();
        }
        for (Object listener : statusListeners) {
            if (listener instanceof StatusListener) {
                ((StatusListener) listener).notifyNativeDataChanged();
            }
        }
    }
}
