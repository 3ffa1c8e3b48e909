package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app-recommendation service (the settings' "hot apps" grid, HXRecommendApp): the
 * promotion service is not rebuilt here, so a request answers that no app is recommended, and there
 * is no icon to show.
 */
public class RecommendManager {

    /** Hears the recommended apps. */
    public interface DataCallback {
        void onDataReceived(List<RecommendItem> items);
    }

    private DataCallback callback;

    public RecommendManager(Context context) {
    }

    public void setDataCallback(DataCallback callback) {
        this.callback = callback;
    }

    public void removeDataCallback() {
        callback = null;
    }

    /** Asks for the recommended apps: none. */
    public void request() {
        if (callback != null) {
            callback.onDataReceived(new ArrayList<RecommendItem>());
        }
    }

    public Bitmap getIcon(RecommendItem item) {
        return null;
    }
}
