/*
 * Builds the first page as a pull-to-refresh scroll view whose vertical LinearLayout holds one
 * child view per node configuration. Configurations from NodeConfigManager are filtered against a
 * server-time snapshot, sorted by order and rearranged so the feed flow goes last, with top,
 * head-ad and ads configs inserted. Each is then inflated through the type-to-layout map and
 * appended with type-specific margins. When notifyNodeConfigDataArrive reports new data, the old
 * nodes are backgrounded and removed, then rebuilt and asked to load content on the thread pool.
 * The nodes set drives lifecycle, theme and request fan-out, while on-screen order exists only in
 * contentLayout.
 */
package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.firstpage.entry.indexHeadAd.IndexHeadAdView;
import com.evtanix.android.component.firstpage.feedflow.views.FeedFlowContainer;
import com.evtanix.android.foldscreen.firstpage.FirstPageFenshiContainer;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ThemeDrawableTextView;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ActionRequest;
import unnamed.ContentLoadable;
import unnamed.CreateCompletedListener;
import unnamed.DataReceiver;
import unnamed.DeviceUtils;
import unnamed.EntryConfigManager;
import unnamed.JsonUtils;
import unnamed.Logger;
import unnamed.NodeConfig;
import unnamed.NodeConfigDataListener;
import unnamed.NodeConfigManager;
import unnamed.ReportEvent;
import unnamed.RequestSender;
import unnamed.SearchManager;
import unnamed.SearchResult;
import unnamed.StringResolver;
import unnamed.Statistics;
import unnamed.ThreadPool;
import unnamed.TimeManager;
import unnamed.UiThreadHelper;
import unnamed.ValueAddedManager;
import unnamed.ZntgManager;

public class FirstpageNodeCreator extends PullToRefreshScrollView implements NodeConfigDataListener {

    /**
     * Maps a node config type to the layout inflated for it. filterNodeConfigs drops any type
     * missing here, so KEY_I_BK and KEY_ENTRY_LIST_COMPATIBLE_FOLD_SCREEN configs never reach the
     * screen. createAllNodes unboxes the lookup result and so relies on every surviving type
     * having an entry.
     */
    private static final Map<Integer, Integer> nodeLayoutIdMap = new HashMap<Integer, Integer>();
    public static final int KEY_ENTRY_LIST = 1;
    public static final int KEY_ADS_LIST = 2;
    public static final int KEY_STOCK_FORUM = 3;
    public static final int KEY_NEWS = 4;
    public static final int KEY_CHARGE_PLACE = 5;
    public static final int KEY_I_BK = 12;
    public static final int KEY_DATACENTER = 13;
    public static final int KEY_TODAY_HOT = 26;
    public static final int KEY_GZ_LIST = 27;
    public static final int KEY_SMALL_ADS = 28;
    public static final int KEY_NEW_ENTRY = 29;
    public static final int KEY_YUNYING_ACTIVITY = 30;
    public static final int KEY_SURVEY = 31;
    public static final int KEY_FEEDFLOW = 18;
    public static final int KEY_GRID_PLUS = 19;


    public static final int KEY_ENTRY_LIST_COMPATIBLE = 10000;
    public static final int KEY_ENTRY_LIST_COMPATIBLE_FOLD_SCREEN = 10001;

    /**
     * arrangeNodeConfigs inserts configs of this type, of KEY_INDEX_ADS_YUNYING and of
     * KEY_INDEX_FENSHI itself, and only when a feed flow config is present.
     */
    public static final int KEY_INDEX_HEAD_AD = 20000;

    public static final int KEY_INDEX_ADS_YUNYING = 30000;

    public static final int KEY_INDEX_FENSHI = 40000;
    static {
        nodeLayoutIdMap.put(KEY_ENTRY_LIST, R.layout.firstpage_node_entrylist);
        nodeLayoutIdMap.put(KEY_ADS_LIST, R.layout.firstpage_node_yunyingcards);
        nodeLayoutIdMap.put(KEY_STOCK_FORUM, R.layout.firstpage_node_stock_forum);
        nodeLayoutIdMap.put(KEY_NEWS, R.layout.firstpage_node_news);
        nodeLayoutIdMap.put(KEY_CHARGE_PLACE, R.layout.view_firstpage_node_charge_place);
        nodeLayoutIdMap.put(KEY_DATACENTER, R.layout.firstpage_node_knowledge);
        nodeLayoutIdMap.put(KEY_GZ_LIST, R.layout.firstpage_node_gzlist);
        nodeLayoutIdMap.put(KEY_TODAY_HOT, R.layout.firstpage_node_todayhot);
        nodeLayoutIdMap.put(KEY_SURVEY, R.layout.firstpage_node_survey);
        nodeLayoutIdMap.put(KEY_YUNYING_ACTIVITY, R.layout.firstpage_node_topic_activity);
        nodeLayoutIdMap.put(KEY_SMALL_ADS, R.layout.firstpage_node_small_ads);
        nodeLayoutIdMap.put(KEY_NEW_ENTRY, R.layout.firstpage_node_new_entry);
        nodeLayoutIdMap.put(KEY_FEEDFLOW, R.layout.firstpage_node_feedflow);
        nodeLayoutIdMap.put(KEY_GRID_PLUS, R.layout.firstpage_node_grid_plus);
        nodeLayoutIdMap.put(KEY_ENTRY_LIST_COMPATIBLE, R.layout.firstpage_compatible_entrylist_layout);

        nodeLayoutIdMap.put(KEY_INDEX_HEAD_AD, R.layout.firstpage_node_headad);
        nodeLayoutIdMap.put(KEY_INDEX_ADS_YUNYING, R.layout.firstpage_node_ads_yunying);

        nodeLayoutIdMap.put(KEY_INDEX_FENSHI, R.layout.view_index_fenshi);
    }

    private LayoutInflater inflater = null;
    /**
     * Snapshot of the server time that filterNodeConfigs compares every show, hide and deadline
     * time against. It is refreshed at the start of each createAllNodes pass.
     */
    private int serverTime = 0;
    private CreateCompletedListener createCompletedListener;
    /**
     * Hash set of the live node views, used for lifecycle dispatch, theme changes and content
     * requests. Its iteration order is arbitrary; the visual order is kept only by contentLayout.
     */
    protected Collection<AbsFirstpageNode> nodes;
    /**
     * Child position of the entry list inside contentLayout, or -1 when none was built. It counts
     * the leading zntg page as position 0.
     */
    private int entryIndex;
    private LinearLayout contentLayout = null;
    private LinearLayout helpLayout;
    protected EntryList entryList;
    protected TodayHotNode todayHotNode;
    private SurveyNode surveyNode;
    private AdsNode adsNode;
    private NewEntryNode newEntryNode;
    private ValueAddedServiceNode valueAddedServiceNode;
    protected GridPlusNode gridPlusNode;
    private FeedFlowContainer feedFlowContainer;
    private FirstPageFenshiContainer fenshiContainer;

    /**
     * Survives clearNodes, unlike most node fields, so the same instance is reattached on every
     * rebuild.
     */
    private AdsYunYing yunyingAds;
    /**
     * Position of the today-hot config in the list after arrangeNodeConfigs has run, or -1.
     * addNodeAfterAnchor turns it into a child index.
     */
    private int todayHotIndex = -1;

    public FirstpageNodeCreator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstpageNodeCreator(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        // Registers this view with ValueAddedManager so that manager's callbacks can reach this
        // creator.
        ValueAddedManager.getInstance().addListener(this);
        // Snapshot taken here and refreshed by createAllNodes before each filter pass.
        // filterNodeConfigs compares every show, hide and deadline time against it.
        serverTime = TimeManager.getServerTime();

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        changeBackground();
        ((FirstpageVerticalScroller) getRefreshableView()).addView(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        final FirstpageVerticalScroller scroller = (FirstpageVerticalScroller) getRefreshableView();

        // 标记为第一页
        scroller.setTag("1");

        // The set must exist before clearNodes and createAllNodes run, because addZntgPage and the
        // node loop add into it.
        nodes = new HashSet<AbsFirstpageNode>();
        inflater = LayoutInflater.from(getContext());
        clearNodes();

        // The order matters. Nodes must be created before bindTabChangeListener can find the two
        // containers, and before requestAllNodes has anything to ask for content.
        createAllNodes();
        bindTabChangeListener();
        requestAllNodes(true);

    }

    private void bindTabChangeListener() {
        // Both containers exist only after a pass that built a feed flow node and, on a fold
        // screen, a fenshi node. The fenshi container then receives the feed flow's tab changes.
        if (fenshiContainer != null && feedFlowContainer != null) {
            feedFlowContainer.setOnTabChangedListener(fenshiContainer);
        }
    }

    public void changeBackground() {
        // On fold screens the background is left untouched.
        if (!DeviceUtils.isFoldScreen()) {
            setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        }
    }

    /**
     * Tells each tracked node it is going to the background and being removed, then drops all
     * child views and empties the set. Only some node fields are nulled; yunyingAds and
     * fenshiContainer keep their objects and are reattached by createAllNodes. The value-added
     * node is re-added later because the set no longer contains it.
     */
    private void clearNodes() {
        // Reset first so that a rebuild without an entry list leaves -1 and addNodeAfterAnchor
        // falls back to the today-hot anchor or adds nothing.
        entryIndex = -1;
        if (nodes != null) {
            for (AbsFirstpageNode node : nodes) {
                node.onBackground();
                node.onRemove();
            }
            contentLayout.removeAllViews();
            surveyNode = null;
            adsNode = null;
            newEntryNode = null;
            todayHotNode = null;
            entryList = null;
            if (nodes != null) {
                nodes.clear();
            }
        }
    }

    /**
     * 调整节点顺序：信息流移到最后并插入顶部节点，今日热点移到宫格之后
     */
    private void arrangeNodeConfigs(List<NodeConfig> nodeConfigs) {
        // Position of the last entry-list config before any reordering. It is only used to decide
        // whether the today-hot move runs.
        int selfPanelIndex = -1;
        todayHotIndex = -1;
        // 记录宫格、今日热点的位置以及最后一个信息流节点
        NodeConfig config = null;
        // A later match overwrites an earlier one, so with duplicates the last entry list, the
        // last today-hot and the last feed flow config are the ones recorded.
        for (int i = 0; i < nodeConfigs.size(); i++) {
            NodeConfig nodeConfig = nodeConfigs.get(i);
            if (nodeConfig.type == KEY_ENTRY_LIST) {
                selfPanelIndex = i;
            }

            if (nodeConfig.type == KEY_TODAY_HOT) {
                todayHotIndex = i;
            }
            if (nodeConfig.type != KEY_FEEDFLOW) {
                continue;
            }
            config = nodeConfig;
        }
        // Everything in this block depends on a feed flow config existing. Without one, no top,
        // head-ad or ads-yunying configs are inserted.
        if (config != null) {
            nodeConfigs.remove(config);
            nodeConfigs.add(config);
            String word = null;
            // The current search result's word, when present, becomes the title of the inserted
            // top config.
            SearchResult result = SearchManager.getInstance().getResult();
            if (result != null && result.getWord() != null) {
                word = JsonUtils.extractText(result.getWord());
            }

            NodeConfig node = new NodeConfig();
            node.title = word;
            node.type = KEY_GRID_PLUS;
            // Fold screens get a fenshi node at the top in place of the grid-plus node.
            if (DeviceUtils.isFoldScreen()) {
                node.type = KEY_INDEX_FENSHI;
            }
            nodeConfigs.add(0, node);

            NodeConfig node2 = new NodeConfig();
            node2.type = KEY_INDEX_HEAD_AD;
            nodeConfigs.add(1, node2);
            // position defaults to 1, so with no compatible entry list the ads config lands at
            // index 2, right after the head ad. Otherwise it goes directly after the last
            // compatible entry list.
            if (!DeviceUtils.isFoldScreen()) {
                int position = 1;
                for (int i = 0; i < nodeConfigs.size(); i++) {
                    NodeConfig config3 = nodeConfigs.get(i);
                    if (config3.type == KEY_ENTRY_LIST_COMPATIBLE) {
                        position = i;
                    }
                }
                NodeConfig node3 = new NodeConfig();
                node3.type = KEY_INDEX_ADS_YUNYING;
                nodeConfigs.add(position + 1, node3);
            }
        }

        // Worked example on a non-fold screen. The sorted list [ENTRY_LIST, NEWS, TODAY_HOT,
        // FEEDFLOW] becomes [GRID_PLUS, HEAD_AD, ADS_YUNYING, ENTRY_LIST, NEWS, TODAY_HOT,
        // FEEDFLOW] after the inserts. The block below then moves TODAY_HOT to index 4, right
        // after ENTRY_LIST, and todayHotIndex ends as 4.
        if (todayHotIndex == -1 || selfPanelIndex == -1) {
            return;
        }
        // 今日热点放到宫格之后
        for (int i = 0; i < nodeConfigs.size(); i++) {
            if (nodeConfigs.get(i).type == KEY_TODAY_HOT) {
                todayHotIndex = i;
            }
        }
        NodeConfig todayHotNodeConfig = nodeConfigs.remove(todayHotIndex);
        int index = 0;
        while (index < nodeConfigs.size()) {
            NodeConfig nodeConfig = nodeConfigs.get(index);
            if (nodeConfig.type == KEY_ENTRY_LIST) {
                break;
            }
            index++;
        }
        // Fallback used if no entry-list config is found after removing today-hot. The old
        // selfPanelIndex is used as the anchor.
        if (index >= nodeConfigs.size()) {
            index = selfPanelIndex;
        }
        todayHotIndex = index + 1;
        nodeConfigs.add(index + 1, todayHotNodeConfig);
    }


    /**
     * Reads the current configs, filters and orders them, then inflates one view per config into
     * contentLayout after the zntg page. It finishes by choosing the pull mode and notifying the
     * completion listener. It assumes clearNodes has just emptied the layout and the set.
     */
    private void createAllNodes() {
        Collection<NodeConfig> nodeConfigs = NodeConfigManager.getInstance().getConfigs();
        NodeConfigManager.getInstance().updateConfigs(nodeConfigs);
        // Refreshed here so the filter pass judges every time window against the same moment.
        serverTime = TimeManager.getServerTime();
        List<NodeConfig> newNodeConfigs = filterNodeConfigs(nodeConfigs);
        // filterNodeConfigs returns null for a null or empty source. Both that case and an
        // all-filtered result build nothing and skip the completion listener.
        if (newNodeConfigs != null && newNodeConfigs.size() != 0) {
            // Sorting must come before arrangeNodeConfigs, whose moves and inserts assume the list
            // is already in display order.
            Collections.sort(newNodeConfigs, nodeOrderComparator);
            arrangeNodeConfigs(newNodeConfigs);
            // Recorded up front because the compatible entry list's bottom margin depends on
            // whether an ads-yunying config follows it.
            boolean hasIndexAdsYunying = false;
            for (NodeConfig config : newNodeConfigs) {
                if (config.type == KEY_INDEX_ADS_YUNYING) {
                    hasIndexAdsYunying = true;
                    break;
                }
            }
            // The zntg page becomes child 0, which is why idx starts at 1. It makes idx match the
            // child index while each earlier config has added one view.
            addZntgPage();
            int idx = 1;
            boolean validNewsFeed = false;
            for (NodeConfig entity : newNodeConfigs) {
                // Every type reaching this line has a map entry, since the filter requires one and
                // arrangeNodeConfigs inserts only mapped types. A type without an entry would fail
                // when the null result is unboxed.
                int id = nodeLayoutIdMap.get(entity.type);
                if (id > 0) {
                    if (entity.type == KEY_FEEDFLOW) {
                        validNewsFeed = true;
                    }
                    View v;
                    if (entity.type == KEY_ENTRY_LIST || entity.type == KEY_ENTRY_LIST_COMPATIBLE) {
                        // With duplicates, the last entry-list config wins.
                        entryIndex = idx;
                    }

                    if (id == R.layout.firstpage_node_yunyingcards) {
                        if (yunyingAds == null) {
                            yunyingAds = (AdsYunYing) inflater.inflate(id, null);
                            yunyingAds.setId(R.id.yunyingActivity);
                        }
                        v = yunyingAds;
                    }else if (id == R.layout.firstpage_node_survey) {
                        // surveyNode is nulled by clearNodes, so it is inflated once per rebuild
                        // and reused if the pass sees a second survey config.
                        if (surveyNode == null) {
                            surveyNode = (SurveyNode) inflater.inflate(id, null);
                            surveyNode.setScrollView((FirstpageVerticalScroller) getRefreshableView());
                            surveyNode.setId(R.id.survey);
                        }
                        v = surveyNode;
                    } else if (id == R.layout.firstpage_node_small_ads) {
                        adsNode = (AdsNode) inflater.inflate(id, null);
                        v = adsNode;
                    } else if (id == R.layout.firstpage_node_new_entry) { // 新入口模型兼容
                        newEntryNode = (NewEntryNode) inflater.inflate(id, null);
                        v = newEntryNode;
                    } else if (id == R.layout.firstpage_node_todayhot) { // 今日热点
                        todayHotNode = (TodayHotNode) inflater.inflate(id, null);
                        v = todayHotNode;
                    } else if (id == R.layout.firstpage_node_entrylist) {
                        if (!EntryConfigManager.getInstance().isNewStyle()) {
                            // 旧样式宫格布局
                            id = 2131493386;
                        }
                        // Whichever layout is chosen above, its root must be an EntryList, or this
                        // cast throws.
                        entryList = (EntryList) inflater.inflate(id, null);
                        entryList.setId(R.id.entryList);
                        v = entryList;
                    } else if (id == R.layout.firstpage_node_grid_plus) { // 增加金刚区

                        gridPlusNode = (GridPlusNode) inflater.inflate(id, null);
                        gridPlusNode.setId(R.id.grid_plus);
                        v = gridPlusNode;
                    }
                     else if (entity.type == KEY_INDEX_HEAD_AD) {
                        v = inflater.inflate(id, null);
                        v.setId(R.id.index_ad_node);
                    } else if (id == R.layout.firstpage_node_feedflow) { // 信息流

                    feedFlowContainer = (FeedFlowContainer) inflater.inflate(id, null);
                    feedFlowContainer.setId(R.id.feedflow);
                    v = feedFlowContainer;
                }
                    else if (id == R.layout.firstpage_compatible_entrylist_layout) {
                        // The inflate call gets contentLayout only so its layout params resolve;
                        // false keeps it from attaching here.
                        int realId = DeviceUtils.isFoldScreen() ? R.layout.firstpage_compatible_entrylist_layout_fold_screen : id;
                        v = inflater.inflate(realId, contentLayout, false);
                    } else if (entity.type == KEY_INDEX_FENSHI) {
                        // Created once and reused across rebuilds, because clearNodes never nulls
                        // this field.
                        if (fenshiContainer == null) {
                            fenshiContainer = (FirstPageFenshiContainer) inflater.inflate(id, null);
                        }
                        v = fenshiContainer;
                    } else {
                        v = inflater.inflate(id, null);
                    }
                    // Views that are not AbsFirstpageNode are neither added to the layout nor
                    // tracked. idx still advances for them, so later child indexes can drift from
                    // idx.
                    if (v instanceof AbsFirstpageNode) {
                        AbsFirstpageNode node = (AbsFirstpageNode) v;
                        node.setEnity(entity);
                        // Reused views such as yunyingAds may still be attached to an earlier
                        // parent. Android's addView throws for a child that already has a parent,
                        // so it is detached first.
                        if (node.getParent() instanceof ViewGroup) {
                            ((ViewGroup) node.getParent()).removeView(node);
                        }
                        if (v == yunyingAds) {
                            // The id check keeps a second config of the same type from adding the
                            // shared instance twice.
                            if (contentLayout.findViewById(R.id.yunyingActivity) == null) {
                                nodes.add(node);
                                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                linearParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.firstpage_node_margin);
                                linearParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.firstpage_node_margin);
                                contentLayout.addView(node, linearParams);
                            }
                        } else if (v == surveyNode) {
                            if (contentLayout.findViewById(R.id.survey) == null) {
                                nodes.add(node);
                                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                linearParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.firstpage_node_margin);
                                linearParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.firstpage_node_margin);
                                contentLayout.addView(node, linearParams);
                            }
                        } else if (v == entryList) {
                            if (contentLayout.findViewById(R.id.entryList) == null) {
                                nodes.add(node);
                                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                linearParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.firstpage_node_margin);
                                contentLayout.addView(node, linearParams);
                            }
                        } else if (v == gridPlusNode) {
                            if (contentLayout.findViewById(R.id.grid_plus) == null) {
                                nodes.add(node);
                                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                contentLayout.addView(node, linearParams);
                            }
                        } else if (v instanceof IndexHeadAdView) {
                            if (contentLayout.findViewById(R.id.index_ad_node) == null) {
                                nodes.add(node);
                                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                contentLayout.addView(node, linearParams);
                            }
                        } else if (v == feedFlowContainer) {
                            if (contentLayout.findViewById(R.id.feedflow) == null) {
                                nodes.add(node);
                                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                if (!DeviceUtils.isFoldScreen()) {
                                    linearParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.firstpage_node_margin);
                                }
                                contentLayout.addView(node, linearParams);
                            }
                        } else {
                            // Default branch for every other node type, including the compatible
                            // entry list and the ads-yunying node.
                            nodes.add(node);
                            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // These two sit flush against what precedes them, so no top margin.
                            // Every other default node gets the standard margin.
                            if (id == R.layout.firstpage_compatible_entrylist_layout || id == R.layout.firstpage_node_ads_yunying) {
                                linearParams.topMargin = 0;
                            } else {
                                linearParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.firstpage_node_margin);
                            }
                            // 兼容宫格下方紧接运营广告位时不留下边距
                            if (id != R.layout.firstpage_node_ads_yunying && (id != R.layout.firstpage_compatible_entrylist_layout || !hasIndexAdsYunying && !DeviceUtils.isFoldScreen())) {
                                linearParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.firstpage_node_margin);
                            }
                            contentLayout.addView(node, linearParams);
                        }
                    }
                    idx++;
                }
            }
            // Without a feed flow node, the help and feedback block is appended, pull-to-refresh
            // from the top is enabled and content is centred. With a feed flow node, pulling is
            // disabled and content is top-aligned.
            if (!validNewsFeed) {
                initHelpAndFeedback();
                setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                setGravity(Gravity.CENTER);
            } else {
                setMode(PullToRefreshBase.Mode.DISABLED);
                setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            }
            if (createCompletedListener != null) {
                createCompletedListener.notifyNodeCreateCompleted();
            }
        } else {
            Logger.info("View", "nodeconfigs is null or size == 0 when createAllNode()");
            return;
        }
    }

    /**
     * Adds the zntg page as a tracked node, visible or gone according to ZntgManager at build
     * time. updateZntgVisibility later toggles it as that setting changes.
     */
    private void addZntgPage() {
        if (contentLayout != null) {
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            FristZntgPage fristZntgPage = (FristZntgPage) inflater.inflate(R.layout.firstpage_node_fristzntg, null);
            if (ZntgManager.getInstance().isZntgEnabled()) {
                fristZntgPage.setVisibility(VISIBLE);
            } else {
                fristZntgPage.setVisibility(GONE);
            }
            contentLayout.addView(fristZntgPage, linearParams);
            nodes.add(fristZntgPage);
            if (getRefreshableView() != null) {
                ((FirstpageVerticalScroller) getRefreshableView()).initZntg();
            }
        }
    }

    /**
     * Inflates the help and feedback block once and reuses it. It is appended to contentLayout on
     * every call, so it relies on clearNodes having removed it before the next rebuild.
     */
    public void initHelpAndFeedback() {
        if (helpLayout == null) {
            helpLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                    R.layout.firstpage_node_help_and_feedback, null);
            ThemeDrawableTextView feedbackDrawable = (ThemeDrawableTextView) helpLayout.findViewById(R.id.feedback_jump);
            feedbackDrawable.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
            feedbackDrawable.drawableUpdate();
            feedbackDrawable.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The click records a statistics event, then asks the middleware to open the
                    // feedback URL in the common browser page under the "myproblem" title.
                    ReportEvent reportEvent = new ReportEvent(String.valueOf(2804));
                    Statistics.recordEvent("shouye" + "." + "fankui", reportEvent, false);
                    ActionRequest actionRequest = new ActionRequest(1, 2804, false);
                    String title = getContext().getResources().getString(R.string.myproblem);
                    String url = StringResolver.getInstance().getString(R.string.myself_feedback_url);
                    EQGotoParam gotoParam = new EQGotoParam(19,
                            CommonBrowserLayout.createCommonBrowserEnity(title, url, "no"));
                    actionRequest.setParam(gotoParam);
                    MiddlewareProxy.executorAction(actionRequest);
                }
            });
        }
        contentLayout.addView(helpLayout);
    }

    /**
     * Returns the configs that are visible now, in source order, or null when the source is null
     * or empty. Null entries are skipped.
     */
    private List<NodeConfig> filterNodeConfigs(Collection<NodeConfig> collection) {
        List<NodeConfig> configs = null;
        if (collection != null && collection.size() != 0) {
            configs = new ArrayList<NodeConfig>();
            // Iteration holds the collection's monitor, so writers that lock the same collection
            // cannot change it mid-loop.
            synchronized (collection) {
                Iterator<NodeConfig> iterator = collection.iterator();
                boolean addEntry = false;
                while (iterator.hasNext()) {
                    NodeConfig entity = iterator.next();
                    if (entity != null) {
                        boolean isNodeFit = nodeLayoutIdMap.containsKey(entity.type);
                        // A config is shown only if its type has a layout, its showFromTime and
                        // hideFromTime are both at or before serverTime, and its title or content
                        // is non-null. A non-zero deadline must also be at or after serverTime.
                        // For example, with serverTime 1000, showFrom 900, hideFrom 0 and deadline
                        // 1200 it passes, but with deadline 800 it is dropped.
                        boolean isFutureTime = entity.showFromTime > serverTime;
                        boolean isOutOfDateFisrt = entity.hideFromTime > serverTime;
                        boolean isOutOfDateSecond = entity.deadlineTime < serverTime;
                        boolean haveTitle = entity.title == null;
                        boolean haveContent = entity.content == null;
                        boolean showEntry = entity.deadlineTime == 0
                                && isNodeFit
                                && !isFutureTime
                                && !isOutOfDateFisrt
                                && (!haveTitle || !haveContent)
                                || (entity.deadlineTime != 0 && isNodeFit && !isFutureTime && !isOutOfDateFisrt
                                    && !isOutOfDateSecond && (!haveTitle || !haveContent));

                        if (showEntry) {
                            // A config inside its time window still needs isValid; otherwise it is
                            // only logged.
                            if (entity.isValid()) {
                                // Only the first valid entry-list config is kept; later ones are
                                // silently skipped.
                                if (entity.type != KEY_ENTRY_LIST || !addEntry) {
                                    if (entity.type == KEY_ENTRY_LIST) {
                                        addEntry = true;
                                    }
                                    configs.add(entity);
                                }
                            } else {
                                Logger.debug("AM_FIRSTPAGE", "FirstpageNodeCreator_filterConfig(): can't show tid = "
                                        + entity.type + ", has add gongge = " + addEntry);
                            }
                        }
                    }
                }
            }
        }
        return configs;
    }

    /**
     * Each tracked node loads its content on the thread pool. The pull-to-refresh state is closed
     * at once, without waiting for those loads.
     */
    private void requestAllNodes(final boolean newThread) {
        for (final AbsFirstpageNode node : getAbsFirstPageNode()) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    node.requestContent(newThread);
                }
            });
        }
        onRefreshComplete(true);
        invalidate();
    }

    /**
     * Returns the live set, not a copy, created lazily so callers never see null.
     */
    public Collection<AbsFirstpageNode> getAbsFirstPageNode() {
        if (nodes == null) {
            nodes = new HashSet<AbsFirstpageNode>();
        }
        return nodes;
    }

    public Iterator<AbsFirstpageNode> getIteratorAbsFirstpageNode() {
        if (nodes == null) {
            nodes = new HashSet<AbsFirstpageNode>();
        }
        return nodes.iterator();
    }

    /**
     * Replaces only the tracked set; views already in contentLayout are neither added nor removed.
     */
    public void setAbsFirstpageNode(Collection<AbsFirstpageNode> absFPNodes) {
        removeAllAbsFirstpageNode();
        for (AbsFirstpageNode node : absFPNodes) {
            addAbsFirstpageNode(node);
        }
    }

    /**
     * Null nodes are ignored. A node already present is kept as is.
     */
    public void addAbsFirstpageNode(AbsFirstpageNode node) {
        if (node != null) {
            if (nodes == null) {
                nodes = new HashSet<AbsFirstpageNode>();
            }
            if (!nodes.contains(node)) {
                nodes.add(node);
            }
        }
    }

    public void removeAbsFirstpageNode(AbsFirstpageNode node) {
        if (node != null && nodes != null && nodes.contains(node)) {
            nodes.remove(node);
        }
    }

    public void removeAllAbsFirstpageNode() {
        if (nodes != null) {
            nodes.clear();
        }
    }

    public void setFirstPageNodeCreateCompletedListener(CreateCompletedListener listener) {
        createCompletedListener = listener;
    }

    @Override
    public void notifyNodeConfigDataArrive(final boolean dataArrived) {

        UiThreadHelper.runOnUi(new Runnable() {

            @Override
            public void run() {
                // New data triggers a full rebuild: clear, create, bind, then foreground dispatch
                // and a new request. Without new data, only the zntg visibility is refreshed.
                if (dataArrived) {
                    clearNodes();
                    createAllNodes();
                    bindTabChangeListener();
                    dispatchLifecycle(0);
                    RequestSender.getInstance().sendRequest();
                } else {
                    updateZntgVisibility();
                }
                // Runs after any rebuild, so the value-added node is re-inserted into the freshly
                // built layout. The content requests then go out to every node including it.
                FirstpageNodeCreator.this.addValueAddedServiceNodeIfNeeded();
                requestAllNodes(dataArrived);
            }
        });

    }

    /**
     * Reconciles the zntg page with ZntgManager. When enabled, the page is shown only if the
     * scroller sits at the top, has not shown it yet, and the bottom tab is a visible ImageView.
     * In that case the tab is hidden and zntgShow marks the scroller. When disabled, the page is
     * hidden and the tab made visible again.
     */
    private void updateZntgVisibility() {
        if (ZntgManager.getInstance().isZntgEnabled()) {
            View node = FirstpageNodeCreator.this.findViewById(R.id.znzg);
            if (node instanceof FristZntgPage) {
                if (node.getVisibility() != VISIBLE) {
                    View container = FirstpageNodeCreator.this.findViewById(R.id.scroller_container);
                    if (container instanceof FirstpageVerticalScroller) {
                        FirstpageVerticalScroller scroller = (FirstpageVerticalScroller) container;
                        if (scroller.getScrollY() == 0 && !scroller.zntgShow && getRootView() != null) {
                            View bottomTab = getRootView().findViewById(R.id.tabwidget);
                            if (bottomTab instanceof ImageView && bottomTab.getVisibility() == VISIBLE) {
                                node.setVisibility(VISIBLE);
                                bottomTab.setVisibility(INVISIBLE);
                                scroller.zntgShow = true;
                            }
                        }
                    }
                }
            }
        } else {
            View node = FirstpageNodeCreator.this.findViewById(R.id.znzg);
            if (node instanceof FristZntgPage) {
                if (node.getVisibility() == VISIBLE) {
                    node.setVisibility(GONE);
                }
            }
            if (getRootView() != null) {
                View bottomTab = getRootView().findViewById(R.id.tabwidget);
                if (bottomTab instanceof ImageView && bottomTab.getVisibility() != VISIBLE) {
                    bottomTab.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Orders configs by ascending order value. Collections.sort is stable, so configs with equal
     * order keep their relative source order.
     */
    private Comparator<NodeConfig> nodeOrderComparator = new Comparator<NodeConfig>() {

        @Override
        public int compare(NodeConfig node1, NodeConfig node2) {
            int ret = 0;
            if (node1.order < node2.order) {
                ret = -1;
            } else if (node1.order == node2.order) {
                ret = 0;
            } else if (node1.order > node2.order) {
                ret = 1;
            }
            return ret;
        }
    };

    /**
     * Does nothing until at least one node exists. With a titled value-added config, the node is
     * created once and inserted after its anchor if not yet tracked. Without one, the existing
     * node is told it is removed, dropped from the set and the layout, and forgotten.
     */
    public final void addValueAddedServiceNodeIfNeeded() {
        if (nodes.size() > 0) {
            NodeConfig config = ValueAddedManager.getInstance().getConfig();
            if (config != null && !TextUtils.isEmpty(config.title)) {
                if (valueAddedServiceNode == null) {
                    valueAddedServiceNode = (ValueAddedServiceNode) inflate(getContext(),
                            R.layout.value_added_content, null);
                }
                if (!nodes.contains(valueAddedServiceNode)) {
                    addNodeAfterAnchor(valueAddedServiceNode);
                }
                // The config is applied to the node only in debug mode; otherwise the node gets no
                // entity from here.
                if (ValueAddedManager.getInstance().isDebugMode()) {
                    Logger.debug("ValueAddedService", "设置setEnity()");
                    valueAddedServiceNode.setEnity(config);
                }
            } else {
                if (valueAddedServiceNode != null && nodes.contains(valueAddedServiceNode)) {
                    valueAddedServiceNode.onRemove();
                    nodes.remove(valueAddedServiceNode);
                    contentLayout.removeView(valueAddedServiceNode);
                }
                valueAddedServiceNode = null;
            }
        }
    }

    /**
     * Inserts the node two children after the today-hot position, or else one child after the
     * entry list. For example, todayHotIndex 4 means child index 6, one past today-hot's child 5
     * behind the zntg page. With neither anchor, or while the user info is temporary, the node is
     * neither shown nor tracked.
     */
    private void addNodeAfterAnchor(AbsFirstpageNode node) {
        int kanAfterIdx = 0;
        if (todayHotIndex > -1) {
            kanAfterIdx = todayHotIndex + 2;
        } else if (entryIndex > -1) {
            kanAfterIdx = entryIndex + 1;
        }

        if (node != null && !MiddlewareProxy.isUserInfoTemp() && kanAfterIdx > 0) {
            nodes.add(node);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentLayout.addView(node, kanAfterIdx, linearParams);
        }
    }

    /**
     * Forwards a theme change to every tracked node; it needs nodes to be non-null.
     */
    public void changeTheme() {
        for (AbsFirstpageNode absNode : nodes) {
            absNode.notifyThemeChanged();
        }
    }

    /**
     * 生命周期事件分发
     */
    protected void dispatchLifecycle(int event) {
        dispatchEvent(event, null);
    }

    /**
     * 事件分发：0 前台，1 后台，2 移除，3 运行时参数
     */
    protected void dispatchEvent(int event, EQParam param) {
        // A null or empty set means there is nothing to notify.
        if (this.nodes == null || this.nodes.size() <= 0) {
            return;
        }
        for (AbsFirstpageNode node : this.nodes) {
            if (node != null) {
                switch (event) {
                    case 0:
                        node.onForeground();
                        // On foreground, nodes that are both ContentLoadable and DataReceiver also
                        // start a data request. Event 3 reaches nodes only when a parameter is
                        // given.
                        if ((node instanceof ContentLoadable) && (node instanceof DataReceiver)) {
                            ((DataReceiver) node).request();
                        }
                        break;
                    case 1:
                        node.onBackground();
                        break;
                    case 2:
                        node.onRemove();
                        break;
                    case 3:
                        if (param != null) {
                            node.parseRuntimeParam(param);
                        }
                        break;
                    default:
                        break;
                }

            }
        }
    }
}
