/*
 * Each run reads the current market name and sort name from the bar through MarketOrderNaviBar's
 * static accessors and sets them on its two text views.
 */
package unnamed;

import android.widget.TextView;

import com.evtanix.android.component.MarketOrderNaviBar;

/** Shows the market list's chosen market and sort (MarketOrderNaviBar's titles) on the UI thread. */
public class RefreshTitlesTask implements Runnable {

    private final MarketOrderNaviBar bar;

    public RefreshTitlesTask(MarketOrderNaviBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        TextView title = MarketOrderNaviBar.getTitleView(bar);
        // A missing view is skipped, so the other text is still set.
        if (title != null) {
            title.setText(MarketOrderNaviBar.getMarketName(bar));
        }
        TextView subhead = MarketOrderNaviBar.getSubheadView(bar);
        if (subhead != null) {
            subhead.setText(MarketOrderNaviBar.getMarketOrderByName(bar));
        }
    }
}
