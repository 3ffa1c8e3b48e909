/*
 * Keeps one banner listener at a time and a set of the banners that were collected, each keyed by
 * its id and url. Every method is synchronized on the single instance, so calls from different
 * threads see one listener and one set.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * The banners (news pages shown in the web view) that the user collected, and the page that shows
 * a banner now (BannerListener).
 */
public class BannerManager {

    public interface BannerListener {
        void displayBanner(int conType, String title, String url, String id);
    }

    private static final BannerManager INSTANCE = new BannerManager();

    private BannerListener listener;
    private final Set<String> collected = new HashSet<>();

    public static BannerManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(BannerListener listener) {
        // A new listener replaces the previous one; it is not added beside it.
        this.listener = listener;
    }

    public synchronized void removeListener(BannerListener listener) {
        // Clears the listener only while this same object is still registered, so a page that
        // leaves after another page registered does not remove the newer listener.
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public synchronized BannerListener getListener() {
        return listener;
    }

    public synchronized boolean isCollected(String id, String url) {
        return collected.contains(key(id, url));
    }

    synchronized void setCollected(String id, String url, boolean isCollected) {
        if (isCollected) {
            collected.add(key(id, url));
        } else {
            collected.remove(key(id, url));
        }
    }

    private static String key(String id, String url) {
        // Joins id and url with a bar, e.g. id 7 and url a give "7|a"; a null part becomes the
        // text "null".
        return id + "|" + url;
    }
}
