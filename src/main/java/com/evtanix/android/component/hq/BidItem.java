/*
 * Hosts three switchable sub-panels in one frame, picked by a three-tab strip, and passes the
 * host's lifecycle calls to the selected panel. onFinishInflate inflates all three panels once,
 * builds the tab manager over three tab labels with this as its listener, and mounts the panel for
 * the selected tab. Tab clicks come back through onTabChanged, which logs a click and remounts.
 * Time-state changes arrive through onTimeStateChange. It toggles the status views, forces or
 * releases the BID_CHANGE tab and locks the tabs in states 2 and 9, then forwards the state to two
 * of the panels.
 */
package com.evtanix.android.component.hq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.R;

import com.evtanix.android.component.hq.time.BidStock;

import unnamed.LifecycleItem;
import unnamed.MarketTimer;
import unnamed.PageLifecycle;
import unnamed.ResourceUtil;
import unnamed.Statistics;
import unnamed.TabItem;
import unnamed.TabStateManager;

public class BidItem extends LinearLayout implements TabItem, LifecycleItem {
    private TextView titleView;
    private TabStateManager tabManager;
    private FrameLayout container;

    private BidChangeItem bidChangeItem;
    private DpBidItem dpBidItem;
    private TextView statusText;
    private ImageView topImage;
    private View divider;
    private TextView stateText;
    /**
     * Panel currently attached to container; kept so the next remount can background it before it
     * is removed.
     */
    private PageLifecycle shownItem;
    /**
     * Set by onPositionChange; while it equals 1, time-state changes never make the top image
     * visible again.
     */
    private int position;
    /**
     * Last state given to onTimeStateChange; read by isAuctionState and forwarded to two panels.
     */
    private int timeState;
    /**
     * Tab indices as returned by tabManager.getSelectedIndex; getCurrentItem maps each one to a
     * panel.
     */
    public static final int TYPE_DP_BID = 0;
    public static final int TYPE_STOCK_BID = 1;
    public static final int TYPE_BID_CHANGE = 2;
    private BidStock bidStock;


    public BidItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        container = findViewById(2131298703);
        // The panels must exist before the tab manager is built and before showCurrentItem reads
        // them.
        inflateItems();
        tabManager = new TabStateManager(
                new TextView[]{findViewById(2131296691), findViewById(2131296702), findViewById(2131296698)},
                this
        );
        titleView = findViewById(R.id.title);
        topImage = findViewById(2131298875);
        // Mounts the first panel without calling onForeground, which is left to the host's
        // onForeground. statusText is still null here, so updateStatusText does nothing yet.
        showCurrentItem(true);
        statusText = findViewById(2131303163);
        divider = findViewById(2131297872);
        stateText = findViewById(2131296717);
        initTheme();
    }


    private void updateStatusText() {
        if (statusText != null) {
            if (tabManager.getSelectedIndex() == TYPE_BID_CHANGE) {
                statusText.setText(getResources().getString(2131820849));
            } else {
                statusText.setText(getResources().getString(2131821743));
            }
        }
    }

    /**
     * Each panel is inflated once with container for layout params but not attached.
     * showCurrentItem attaches one at a time, so switching tabs reuses the same instances and
     * their state.
     */
    private void inflateItems() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        bidChangeItem = (BidChangeItem) inflater.inflate(2131493654, container, false);
        dpBidItem = (DpBidItem) inflater.inflate(2131493655, container, false);
        bidStock = (BidStock) inflater.inflate(2131494742, container, false);

    }

    private void refreshCurrentItem() {
        showCurrentItem(false);
    }

    /**
     * Backgrounds the previous panel, makes the selected one the container's only child and
     * refreshes the status text. showOnly true skips onForeground on the new panel and is used at
     * inflate time. Tab and time-state switches pass false, so the new panel starts at once.
     */
    private void showCurrentItem(boolean showOnly) {
        if (container != null) {
            if (shownItem != null) {
                shownItem.onBackground();
            }
            container.removeAllViews();
            PageLifecycle shown = getCurrentItem();
            if (shown instanceof View) {
                container.addView((View) shown);
            }
            updateStatusText();
            shownItem = getCurrentItem();
            if (!showOnly) {
                shownItem.onForeground();
            }
        }
    }


    @Override
    public void initTheme() {
        // statusText serves as an inflation check: before onFinishInflate it is null and the views
        // and panels used here do not exist yet. bidStock is not re-themed here.
        if (statusText != null) {
            divider.setBackgroundColor(ResourceUtil.getColor(getContext(), 2131100809));
            titleView.setTextColor(ResourceUtil.getColor(getContext(), 2131100758));
            statusText.setTextColor(ResourceUtil.getColor(getContext(), 2131100758));
            bidChangeItem.initTheme();
            dpBidItem.initTheme();
            stateText.setTextColor(ResourceUtil.getColor(getContext(), 2131100774));
            tabManager.initTheme();
        }
    }

    private PageLifecycle getCurrentItem() {
        PageLifecycle item;
        // Any index outside 0..2 falls through to bidChangeItem.
        switch (tabManager.getSelectedIndex()) {
            case TYPE_DP_BID:
                item = dpBidItem;
                break;
            case TYPE_STOCK_BID:
                item = bidStock;
                break;
            case TYPE_BID_CHANGE:
            default:
                item = bidChangeItem;
                break;
        }
        return item;
    }

    private boolean isAuctionState() {
        return timeState == 2
                || timeState == 9;
    }

    @Override
    public void onTimeStateChange(MarketTimer.TimeState state) {
        int newState = state.getState();
        switch (newState) {
            case 8:
                stateText.setVisibility(GONE);
                statusText.setVisibility(VISIBLE);
                updateStatusText();
                if (position != 1) {
                    topImage.setVisibility(VISIBLE);
                }
                resetAuctionTab();
                tabManager.setTabsEnabled(true);
                break;
            case 2:
            case 9:
                stateText.setVisibility(VISIBLE);
                stateText.setTextColor(ResourceUtil.getColor(getContext(), 2131100774));
                statusText.setVisibility(GONE);
                topImage.setVisibility(INVISIBLE);
                // In states 2 and 9 the BID_CHANGE panel is forced and the tabs are locked, so the
                // user cannot leave it.
                if (tabManager.getSelectedIndex() != TYPE_BID_CHANGE) {
                    tabManager.setSelectedIndex(TYPE_BID_CHANGE);
                    refreshCurrentItem();
                }
                tabManager.setTabsEnabled(false);
                break;
            default:
                statusText.setVisibility(GONE);
                stateText.setVisibility(GONE);
                if (position != 1) {
                    topImage.setVisibility(VISIBLE);
                }
                resetAuctionTab();
                tabManager.setTabsEnabled(true);
                break;
        }
        timeState = newState;
        // Only these two panels receive the state; bidStock does not.
        bidChangeItem.setTimeStatus(timeState);
        dpBidItem.setTimeStatus(timeState);
    }

    private void resetAuctionTab() {
        if (tabManager.getSelectedIndex() == TYPE_BID_CHANGE && isAuctionState()) {
            tabManager.setSelectedIndex(TYPE_DP_BID);
            refreshCurrentItem();
        }

    }

    @Override
    public void onPositionChange(int pos) {
        this.position = pos;
    }


    @Override
    public ImageView getTopView() {
        return topImage;
    }

    @Override
    public View getItemView(Context context) {
        return this;
    }

    @Override
    public void onForeground() {
        initTheme();
        getCurrentItem().onForeground();
    }

    @Override
    public void onBackground() {
        getCurrentItem().onBackground();
    }

    @Override
    public void onRemove() {
        getCurrentItem().onRemove();
    }

    @Override
    public View getDivide() {
        return divider;
    }

    @Override
    public String getName() {
        return getResources().getString(2131820548);
    }

    @Override
    public String getKey() {
        // Fixed key for this card; DpBidItem passes the same literal to MarketCodes.getCardIndex
        // and GuideManager.canShowGuide.
        return "1";
    }

    private void trackTab(int item) {
        // Requires the parent to be a ViewGroup. This card's position among its siblings becomes
        // part of the click key, e.g. index 3 on the stock tab gives yidong.3.ggyd.
        int index = ((ViewGroup)getParent()).indexOfChild(this);
        String extra = null;
        switch (item) {
            case TYPE_DP_BID:
                extra = ".dpyd";
                break;
            case TYPE_STOCK_BID:
                extra = ".ggyd";
                break;
            case TYPE_BID_CHANGE:
                extra = ".jjyd";
                break;
        }
        Statistics.sendClick("yidong." + index + extra, true);
    }

    @Override
    public void onTabChanged(int item) {
        // Logs first, using the newly selected index passed in, then remounts the panel.
        trackTab(item);
        refreshCurrentItem();
    }
}
