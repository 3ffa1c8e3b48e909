package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * A card of the market page's list (such as the bidding card hq/BidItem): the list shows its view,
 * tells it its place, the market clock's state and the page's lifecycle, and themes it.
 */
public interface LifecycleItem {

    View getItemView(Context context);

    /** The image at the card's top (the list moves it), its divider, its name and key. */
    ImageView getTopView();

    View getDivide();

    String getName();

    String getKey();

    void onPositionChange(int position);

    void onTimeStateChange(MarketTimer.TimeState state);

    void initTheme();

    void onForeground();

    void onBackground();

    void onRemove();
}
