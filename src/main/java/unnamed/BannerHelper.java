package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.plat.android.R;

/**
 * The collect and share bar of a banner page. Collecting is kept by BannerManager and answered
 * to the UI listener of the page (model 2: collected, state 0).
 */
public final class BannerHelper {

    /** conType of a banner that may be collected and shared. */
    static final int TYPE_COLLECTABLE = 1;

    private BannerHelper() {
    }

    /** Collects the banner; false when it lacks an id or url. */
    public static boolean submitCollect(String title, String url, String id) {
        if (id == null || url == null) {
            return false;
        }
        BannerManager manager = BannerManager.getInstance();
        manager.setCollected(id, url, true);
        Logger.info("Banner", "collected " + id + " " + title);
        BannerManager.BannerListener listener = manager.getListener();
        if (listener instanceof UiListener) {
            ((UiListener) listener).response(0, 2);
        }
        return true;
    }

    public static void setCollectState(TextView button, boolean collected) {
        button.setSelected(collected);
        button.setText(collected ? R.string.plat_banner_collected : R.string.plat_banner_collect);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Shows the bar for a collectable banner, hides it otherwise. */
    public static void showBanner(int conType, RelativeLayout bannerLayout, TextView collectButton,
            TextView shareButton) {
        boolean show = conType == TYPE_COLLECTABLE;
        bannerLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        collectButton.setVisibility(show ? View.VISIBLE : View.GONE);
        shareButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
