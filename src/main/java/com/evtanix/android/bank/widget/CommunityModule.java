/*
 * Shows up to three fund-community rows from the local config, then replaces them with rows read
 * from the web service, and reloads those every two minutes. When a list has more than three
 * items, a background timer fires every 15 seconds, picks the next three in circular order and
 * posts a re-render to the main thread. Separately, rotateRunnable, started by
 * startRefreshCommunity, moves each row's time and text through that row's info list every two
 * seconds. Each row carries its item's info list as its view tag, and that tag is the data the two
 * rotations share. Detaching cancels both timers, and attaching again restarts the web load if a
 * timer was cancelled.
 */
package com.evtanix.android.bank.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.bank.melretor.activity.FundCommunityBrowser;
import com.evtanix.android.bank.manager.HomePageFundCommunity;
import com.evtanix.android.bank.manager.HomePageFundCommunity.HomePageFundCommunityItem;
import com.evtanix.android.bank.manager.HomePageFundCommunity.HomePageFundCommunityListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.ConfigUtils;
import unnamed.ResourceIds.Id;
import unnamed.ResourceIds.Layout2;
import unnamed.ResourceIds.Str;
import unnamed.ThreadPoolManager;
import unnamed.StringUtils;

public class CommunityModule extends LinearLayout {

    /**
     * Number of items the rotation task takes per tick. renderItems caps the rows at the literal
     * 3, which equals this count.
     */
    private static final int ROTATE_COUNT = 3;
    /**
     * 轮播时间
     */
    private static final int ROTATE_TIME = 15 * 1000;
    /**
     * Delay in milliseconds between rotateRunnable runs, each of which moves every row to its next
     * info entry.
     */
    private static final int ROTATE_ITEM_TIME = 2 * 1000;
    /**
     * Initial delay and period of the periodic web reload: two minutes.
     */
    private static final int WEB_REFRESH_TIME = 2 * 60 * 1000;

    /**
     * Position in the full item list where the next rotation tick starts. scheduleRotation resets
     * it, and the rotation task advances it on the executor thread.
     */
    private int mRotationIndex = 0;
    /**
     * Index into each row's info list that rotateRunnable shows. It runs 0, 1, 2, 3, 4 and then
     * back to 0.
     */
    private int displayIndex = 0;

    private ScheduledFuture<?> rotationFuture = null;
    private ScheduledFuture<?> webRefreshFuture = null;
    /**
     * Set when onDetachedFromWindow cancels a running timer, so that onAttachedToWindow knows to
     * load again.
     */
    private boolean refreshPaused = false;
    /**
     * Holds the info list of each item from the last load, in item order; setCommunityInfos
     * rebuilds it.
     */
    private List<ArrayList<String[]>> infoLists = new ArrayList<ArrayList<String[]>>();
    private LinearLayout rootView = null;
    private LinearLayout itemsLayout = null;
    /**
     * Main-thread handler, so rendering and rotateRunnable can be posted from any thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable rotateRunnable = new Runnable() {

        @Override
        public void run() {
            // The wrap is fixed at 4, not tied to the list length: 3 goes to 4, and 4 goes back to
            // 0.
            if (displayIndex > 3) {
                displayIndex = 0;
            } else {
                displayIndex = displayIndex + 1;
            }
            int childCount = itemsLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = itemsLayout.getChildAt(i);
                if (view == null) {
                    continue;
                }
                // Each row view carries the info list of the item it displays as its tag.
                @SuppressWarnings("unchecked")
                List<String[]> list = (List<String[]>) view.getTag();
                // This is a break, not a continue. The first row whose list is missing or too
                // short ends the pass, and the rows after it keep their current text. For example,
                // displayIndex 2 against a two-entry list stops here.
                if (list == null || displayIndex > list.size() - 1) {
                    break;
                }
                TextView fund_community_item_desc = (TextView) view.findViewById(Id.fund_community_item_desc);
                TextView fund_community_item_time = (TextView) view.findViewById(Id.fund_community_item_time);
                final String[] info = list.get(displayIndex);
                if (info == null) {
                    continue;
                }
                // info[0] is the time and info[1] the text, the same layout createItemView reads.
                // Here the raw text is fitted with factor 1.3 and does not go through formatText.
                fund_community_item_time.setText(info[0]);
                fund_community_item_desc.setText(StringUtils.fitTextToWidth(fund_community_item_desc, info[1], 1.3, fund_community_item_desc.getWidth()));
            }

            // Reposts itself, so it keeps running every two seconds until stopRefreshCommunity
            // removes it.
            handler.postDelayed(this, ROTATE_ITEM_TIME);
        }
    };

    public CommunityModule(Context context) {
        super(context);
    }

    public CommunityModule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // rootView is the module itself, so changing its visibility shows or hides the whole
        // module.
        rootView = this;
        itemsLayout = (LinearLayout) findViewById(Id.page_home_fund_community_items_layout);
        // Local items appear first; a successful web read replaces them.
        loadLocalCommunity();
        loadWebCommunity(getContext());
    }

    /**
     * load the local config.
     */
    private void loadLocalCommunity() {
        HomePageFundCommunity hpfCommunity = new HomePageFundCommunity();
        hpfCommunity.readLocalConfig(getContext());
        List<HomePageFundCommunityItem> fundCommunityList = hpfCommunity.getFundCommunityList();
        if (fundCommunityList != null) {
            showCommunityItems(getContext(), fundCommunityList);
            setCommunityInfos(fundCommunityList);
        }
    }

    private void showCommunityItems(final Context context, final List<HomePageFundCommunityItem> itemList) {
        // Nothing is rendered while ConfigUtils.shouldSkipLoading() is true. Views may only be
        // touched on the main thread, so a call from another thread, such as a web callback, is
        // posted to the handler.
        if (!ConfigUtils.shouldSkipLoading()) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                renderItems(context, itemList, false);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        renderItems(context, itemList, false);
                    }
                });
            }
        }
    }

    /**
     * Rebuilds the rows from scratch: it removes the old ones and adds at most three, passing
     * showLine true for every row except the last. rotating is true only for calls from the
     * rotation task. A rotation re-render therefore never schedules another rotation, while a
     * fresh list longer than three does.
     */
    private void renderItems(final Context context, final List<HomePageFundCommunityItem> itemList, boolean rotating) {
        // 显示基金社区
        rootView.setVisibility(View.VISIBLE);
        if (itemsLayout.getChildCount() > 0) {
            itemsLayout.removeAllViews();
        }

        int size = 3;
        if (itemList.size() > 3) {
            size = 3;
        } else {
            size = itemList.size();
        }

        for (int i = 0; i < size; i++) {
            boolean isShowLine = false;
            if (i < size - 1) {
                isShowLine = true;
            }
            // A null view from an empty item is skipped, so fewer rows than size can appear.
            View communityItem = createItemView(itemList.get(i), context, isShowLine);
            if (communityItem != null) {
                itemsLayout.addView(communityItem);
            }
        }

        if (!rotating && itemList.size() > 3) {
            scheduleRotation(itemList);
        }
    }

    private void scheduleRotation(List<HomePageFundCommunityItem> itemList) {
        // Any earlier timer is cancelled first, so only one rotation runs at a time.
        if (rotationFuture != null) {
            rotationFuture.cancel(true);
            rotationFuture = null;
        }
        // The rotation starts after the first three items, which renderItems already shows. With
        // five items, the ticks show items 3, 4, 0, then 1, 2, 3.
        mRotationIndex = ROTATE_COUNT;
        Runnable rotationTask = createRotationTask(itemList);
        if (rotationTask != null) {
            rotationFuture = ThreadPoolManager.getScheduledExecutor().
                    scheduleWithFixedDelay(rotationTask, ROTATE_TIME, ROTATE_TIME, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Each call posts another copy of the runnable. stopRefreshCommunity removes every pending
     * post of it.
     */
    public void startRefreshCommunity() {
        handler.postDelayed(rotateRunnable, ROTATE_ITEM_TIME);
    }

    public void stopRefreshCommunity() {
        handler.removeCallbacks(rotateRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (refreshPaused) {
            refreshPaused = false;
            loadWebCommunity(getContext());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // refreshPaused is set only when a timer was actually running. After a failed web read has
        // cancelled webRefreshFuture, with no rotation running, reattaching does not reload.
        if (rotationFuture != null) {
            rotationFuture.cancel(true);
            rotationFuture = null;
            refreshPaused = true;
        }
        if (webRefreshFuture != null) {
            webRefreshFuture.cancel(true);
            webRefreshFuture = null;
            refreshPaused = true;
        }
    }

    private Runnable createRotationTask(final List<HomePageFundCommunityItem> itemList) {
        return new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread. It only builds the next slice and posts the
                // rendering to the view's thread. The modulo wraps the index past the end of the
                // list.
                final int size = itemList.size();
                int count = 0;
                final List<HomePageFundCommunityItem> curtList = new ArrayList<HomePageFundCommunityItem>();
                while (count++ < ROTATE_COUNT) {
                    curtList.add(itemList.get(mRotationIndex % size));
                    mRotationIndex++;
                }
                CommunityModule.this.post(new Runnable() {

                    @Override
                    public void run() {
                        renderItems(getContext(), curtList, true);
                    }
                });
            }
        };
    }

    private void scheduleWebRefresh() {
        // Cancelling first means each loadWebCommunity call leaves a single periodic reload
        // scheduled.
        if (webRefreshFuture != null) {
            webRefreshFuture.cancel(true);
            webRefreshFuture = null;
        }
        Runnable webRefreshTask = createWebRefreshTask();
        if (webRefreshTask != null) {
            webRefreshFuture = ThreadPoolManager.getScheduledExecutor().
                    scheduleWithFixedDelay(webRefreshTask, WEB_REFRESH_TIME, WEB_REFRESH_TIME, TimeUnit.MILLISECONDS);
        }
    }

    private Runnable createWebRefreshTask() {
        return new Runnable() {
            @Override
            public void run() {
                // loadWebCommunity cancels and reschedules this timer, so the next reload comes a
                // full period after this run.
                loadWebCommunity(getContext());
            }
        };
    }

    /**
     * 创建单个社区条目的视图，条目为空时返回null
     */
    private View createItemView(final HomePageFundCommunityItem homePageFundCommunityItem, Context context, boolean showLine) {
        View communityItem = null;
        if (!homePageFundCommunityItem.isNull()) {
            // Inflated without a parent; renderItems attaches it to itemsLayout.
            communityItem = LayoutInflater.from(context).inflate(Layout2.page_home_fund_community_item_layout, null);
            TextView fundCommunityName = (TextView) communityItem.findViewById(Id.fund_community_item_name);
            TextView fundCommunityTime = (TextView) communityItem.findViewById(Id.fund_community_item_time);
            TextView fundCommunityDesc = (TextView) communityItem.findViewById(Id.fund_community_item_desc);
            TextView fundCommunityMember = (TextView) communityItem.findViewById(Id.fund_community_people_member);
            fundCommunityName.setText(homePageFundCommunityItem.name);
            fundCommunityMember.setText(homePageFundCommunityItem.member + getResources().getString(Str.attetion));
            //默认显示一条数据
            if (homePageFundCommunityItem.listInfo.size() > 0) {
                fundCommunityTime.setText(homePageFundCommunityItem.listInfo.get(0)[0]);
                fundCommunityDesc.setText(StringUtils.fitTextToWidth(fundCommunityDesc, StringUtils.formatText(homePageFundCommunityItem.listInfo.get(0)[1]), 1.0, fundCommunityDesc.getWidth()));
            }
            // The tag is the item's own listInfo, which rotateRunnable casts back to
            // List<String[]>.
            communityItem.setTag(homePageFundCommunityItem.listInfo);
            bindItemClick(communityItem, homePageFundCommunityItem);
        }
        return communityItem;
    }

    private void bindItemClick(View communityItem, final HomePageFundCommunityItem homePageFundCommunityItem) {
        communityItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the item's url in FundCommunityBrowser with the item name as title, under
                // the extra keys title and html.
                Intent intent = new Intent(getContext(), FundCommunityBrowser.class);
                intent.putExtra("title", homePageFundCommunityItem.name);
                intent.putExtra("html", homePageFundCommunityItem.url);
                getContext().startActivity(intent);
            }
        });
    }

    private void setCommunityInfos(List<HomePageFundCommunityItem> homePageFundCommunities) {
        // Cleared first, so a web load replaces the local lists instead of extending them.
        infoLists.clear();
        for (int i = 0; i < homePageFundCommunities.size(); i++) {
            HomePageFundCommunityItem homePageFundCommunityItem = homePageFundCommunities.get(i);
            infoLists.add(homePageFundCommunityItem.listInfo);
        }
    }

    /**
     * load from web service
     *
     * @param context
     */
    private void loadWebCommunity(final Context context) {
        if (!ConfigUtils.shouldSkipLoading()) {
            // The periodic reload is scheduled before the read, so it stays in place while this
            // read is pending.
            scheduleWebRefresh();
            HomePageFundCommunity hpfCommunity = new HomePageFundCommunity();
            hpfCommunity.readWebConfig(context, new HomePageFundCommunityListener() {

                @Override
                public void readWebSuccess(List<HomePageFundCommunityItem> homePageFundCommunity) {
                    // A new list replaces the shown one, so the rotation over the previous items
                    // stops. renderItems starts a new rotation if this list has more than three
                    // items.
                    if (rotationFuture != null) {
                        rotationFuture.cancel(true);
                        rotationFuture = null;
                    }
                    if (homePageFundCommunity != null && homePageFundCommunity.size() > 0) {
                        showCommunityItems(getContext(), homePageFundCommunity);
                        setCommunityInfos(homePageFundCommunity);
                    } else {
                        // A null or empty result hides the module. This is posted because the
                        // callback thread may not be the main thread.
                        CommunityModule.this.post(new Runnable() {

                            @Override
                            public void run() {
                                rootView.setVisibility(View.GONE);
                            }
                        });
                    }
                }

                @Override
                public void readWebFail() {
                    // A failed read stops the periodic reload; the rows already shown stay.
                    if (webRefreshFuture != null) {
                        webRefreshFuture.cancel(true);
                        webRefreshFuture = null;
                    }
                }
            });
        }
    }
}
