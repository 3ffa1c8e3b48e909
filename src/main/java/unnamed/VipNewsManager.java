/*
 * One shared instance holds the single listener that is told to show a banner, along with the ids
 * of favored news. Each method locks on the instance, so setting, reading and releasing the
 * listener from different threads all see one value.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

/** The VIP news page that shows a banner now (Listener), and the news that the user favored. */
public class VipNewsManager {

    public interface Listener {
        void displayBanner(int type, String title, String url, String summary);
    }

    private static final VipNewsManager INSTANCE = new VipNewsManager();

    private Listener listener;
    /**
     * Adding an id twice keeps one copy, and release leaves this set untouched.
     */
    private final Set<String> favorites = new HashSet<>();

    public static VipNewsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setListener(Listener listener) {
        this.listener = listener;
    }

    public synchronized Listener getListener() {
        return listener;
    }

    public synchronized void release() {
        listener = null;
    }

    synchronized boolean isFavorite(String newsId) {
        return favorites.contains(newsId);
    }

    synchronized void addFavorite(String newsId) {
        favorites.add(newsId);
    }
}
