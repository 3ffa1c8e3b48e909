package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * The favorite button of the VIP news page. A favorite is kept by VipNewsManager and answered to
 * its listener (FavoriteResponseListener, type 2, errcode 0).
 */
public final class FavoriteHelper {

    private FavoriteHelper() {
    }

    /** Adds the news to the favorites; false when it lacks an id. */
    public static boolean addFavorite(String title, String url, String newsId) {
        if (newsId == null) {
            return false;
        }
        VipNewsManager manager = VipNewsManager.getInstance();
        manager.addFavorite(newsId);
        Logger.info("Favorite", "favored " + newsId + " " + title + " " + url);
        VipNewsManager.Listener listener = manager.getListener();
        if (listener instanceof FavoriteResponseListener) {
            ((FavoriteResponseListener) listener).response(0, 2);
        }
        return true;
    }

    public static boolean isFavorite(String newsId) {
        return VipNewsManager.getInstance().isFavorite(newsId);
    }

    public static void setFavoriteState(TextView button, boolean favored) {
        button.setSelected(favored);
        button.setText(favored ? R.string.plat_banner_collected : R.string.plat_banner_collect);
    }

    public static void showToast(Context context, String text) {
        BannerHelper.showToast(context, text);
    }
}
