package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.PinnedHeaderExpandableListView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.CbasReporter;
import unnamed.ComponentPage;
import unnamed.DataReceiver;
import unnamed.DataStruct;
import unnamed.InstanceManager;
import unnamed.ProductStatInfo;
import unnamed.Statistics;
import unnamed.ThemeChangeListener;

/**
 * A market page (the Hong Kong page GangGuPage, the US page MeiGuPage): an index strip in the list's
 * header (headerContainer), above groups of quotes that expand and collapse under a pinned label bar.
 * Each group's list comes from the server through its GroupRequest; only the groups that are expanded
 * and on screen are asked for, again whenever the list scrolls or a group opens or closes
 * (refreshVisibleGroups, which the page writes).
 */
public abstract class PinnedHeaderExpandablePage extends LinearLayout implements ComponentPage, ThemeChangeListener,
        AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener {

    /** The frame that both market pages ask under (their mFrameid). */
    public static final int FRAME_ID = 2371;
    /** The page id of the quote lists (the stocks list's, 1208) that the groups ask for. */
    public static final int LIST_PAGE_ID = 1208;
    /** The page type of GangGuPage's requests and label bars. */
    public static final int TYPE_HK = 5;
    /** The page type of MeiGuPage's. */
    public static final int TYPE_US = 6;

    /** Told when the page shows. */
    public interface VisibleChangeListener {
        void visibleChanged(boolean visible);
    }

    protected PinnedHeaderExpandableListView expandableListView;
    /** The list's header: the page puts its index strip here. */
    protected LinearLayout headerContainer;
    protected BaseExpandableListAdapter adapter;
    /** The flat list position of each group's label bar, and one past the last group. */
    protected int[] groupPositions;
    protected boolean[] groupExpandStates;
    /** The groups that were asked for with the last request. */
    protected boolean[] requestedGroups;
    protected HQDataModel[] groupModels;
    /** The ETF sectors' lists, one a cell (MeiGuPage's ETF group). */
    protected HQDataModel[] etfModels;
    protected int dividerColor;
    /** The kind of quote the index strip's items show (HangQingGuZhiItemView.updateView). */
    protected int itemType;
    /** The statistics id that the page reports next. */
    protected String cbasId;
    protected boolean naviCbasEnabled;
    protected String cbasPrefix;
    protected String moreCbasFormat;
    protected VisibleChangeListener visibleListener;

    public PinnedHeaderExpandablePage(Context context) {
        super(context);
    }

    public PinnedHeaderExpandablePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderExpandablePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        expandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.hangqing_expandable_list);
        headerContainer = new LinearLayout(getContext());
        headerContainer.setOrientation(VERTICAL);
        headerContainer.setVisibility(GONE);
        expandableListView.addHeaderView(headerContainer);
    }

    /** Sets the list up with the page's adapter, once the page has filled the list's header. */
    protected void initListView() {
        expandableListView.setGroupIndicator(null);
        initModels();
        expandableListView.setAdapter(adapter);
        expandableListView.setOnScrollListener(this);
        expandableListView.setOnGroupClickListener(this);
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                onGroupStateChanged(true, groupPosition);
            }
        });
        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                onGroupStateChanged(false, groupPosition);
            }
        });
        refreshBaseTheme();
    }

    /** Makes the adapter and the group arrays. */
    protected abstract void initModels();

    /** Makes the groups' requests (GroupRequest a group); nothing is asked before. */
    protected abstract void initPages();

    /** Drops the groups' requests: their answers no longer reach the page. */
    protected abstract void releasePages();

    /** Whether every group has its request. */
    protected abstract boolean isPagesReady();

    /** Asks for the groups on screen when they changed, or always when forced. */
    protected abstract void refreshVisibleGroups(boolean forceChange, boolean sendNow);

    protected abstract void bindRightClick(View view, int groupIndex, boolean expanded);

    protected abstract String getCurrentPageCbas();

    protected abstract String getCurrentPageMoreCbas();

    /** Whether the pinned label bar is made again with the theme's colours. */
    protected abstract boolean isPinnedHeaderEnabled();

    /** Whether an expanded group's label bar shows its "more" area, which opens the group's list page. */
    protected abstract boolean hasMorePage();

    public abstract void notifyScrollerVisibleChanged(boolean visible);

    /** A group opened or closed: the groups on screen are asked for once the list has laid out. */
    protected void onGroupStateChanged(boolean expanded, int index) {
        post(new Runnable() {
            @Override
            public void run() {
                if (expandableListView != null && isPagesReady()) {
                    refreshVisibleGroups(false, true);
                }
            }
        });
    }

    /** Whether a group has no list yet. */
    protected boolean needsData() {
        if (groupModels == null) {
            return true;
        }
        for (HQDataModel model : groupModels) {
            if (model == null || model.totalSize == 0) {
                return true;
            }
        }
        return false;
    }

    /** The groups that show open the first time: all of them. */
    protected void expandDefaultGroup() {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    /**
     * The page comes to the front: the page's statistics name is set, nothing counts as asked for, and
     * the first time the default groups open.
     */
    protected void onPrepareForeground() {
        Statistics.setCurrentPageName(getCurrentPageCbas());
        requestedGroups = new boolean[groupModels.length];
        boolean anyExpanded = false;
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            anyExpanded |= expandableListView.isGroupExpanded(i);
        }
        if (!anyExpanded) {
            expandDefaultGroup();
        }
    }

    /** The list's colours from the theme. */
    protected void refreshBaseTheme() {
        dividerColor = ThemeManager.getColor(getContext(), R.color.hangqing_tableitem_divider);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.hangqing_page_bg));
        expandableListView.setDivider(null);
        if (isPinnedHeaderEnabled() && this instanceof PinnedHeaderExpandableListView.OnHeaderUpdateListener) {
            expandableListView.setOnHeaderUpdateListener((PinnedHeaderExpandableListView.OnHeaderUpdateListener) this);
        }
        adapter.notifyDataSetChanged();
    }

    /** A group's label bar: its name, its arrow, and the "more" area while it is open. */
    protected void bindChildRow(View convertView, int childType, int groupPosition, boolean isExpanded) {
        String[] names = getResources().getStringArray(childType == TYPE_HK ? R.array.hangqing_ganggu_groups
                : R.array.hangqing_meigu_groups);
        TextView name = (TextView) convertView.findViewById(R.id.showtext);
        name.setText(groupPosition < names.length ? names[groupPosition] : "");
        name.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((ImageView) convertView.findViewById(R.id.expand_button)).setImageResource(ThemeManager.getDrawableRes(getContext(),
                isExpanded ? R.drawable.duizhangdan_arrow_up : R.drawable.duizhangdan_arrow_down));
        convertView.findViewById(R.id.label_bar_content).setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.hangqing_label_bar_bg));
        convertView.findViewById(R.id.rightCklick).setVisibility(hasMorePage() && isExpanded ? VISIBLE : INVISIBLE);
    }

    protected void sendStandardFunctionCbasByClick(String id, boolean flag) {
        CbasReporter.sendClick(id, flag);
    }

    /** Reports a jump to toPage under the page's "more" name. */
    protected void sendStandardJumpPageCbas(String id, int toPage, boolean flag) {
        CbasReporter.sendCbas(id, new ProductStatInfo(String.valueOf(toPage), null, getCurrentPageMoreCbas()), flag);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        expandableListView.onScrollStateChanged(view, scrollState);
    }

    /** The pinned label bar follows the group at the top, and the groups now on screen are asked for. */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        expandableListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (isPagesReady()) {
            refreshVisibleGroups(false, true);
        }
    }

    /** A table answer as a group's list: its columns by id, and all its rows. */
    static HQDataModel toModel(DataStruct data) {
        if (!(data instanceof StuffTableStruct)) {
            return null;
        }
        StuffTableStruct table = (StuffTableStruct) data;
        int[] ids = table.getColumnIds();
        int rows = table.getRowCount();
        HQDataModel model = new HQDataModel();
        model.ids = ids;
        model.rows = rows;
        model.cols = ids.length;
        model.values = new String[rows][ids.length];
        model.colors = new int[rows][ids.length];
        for (int c = 0; c < ids.length; c++) {
            String[] column = table.getData(ids[c]);
            int[] colors = table.getDataColor(ids[c]);
            for (int r = 0; r < rows; r++) {
                model.values[r][c] = column[r];
                model.colors[r][c] = colors == null ? 0 : colors[r];
            }
        }
        model.totalSize = rows;
        return model;
    }

    /**
     * The request of a group's list: the list that param names ("list=bankuai|ah|etf|stock") for the
     * page's market (its page type) and the group. The answer becomes the group's model.
     */
    public class GroupRequest implements DataReceiver {

        private final int pageType;
        private final int groupIndex;
        private final String param;

        public GroupRequest(int pageType, int groupIndex, String param) {
            this.pageType = pageType;
            this.groupIndex = groupIndex;
            this.param = param;
        }

        /** Type 1 puts the request in the buffer that the next flush sends; any other sends it now. */
        public void request(int type) {
            String text = param + "\r\nmarket=" + pageType + "\r\ngroup=" + groupIndex;
            int id = InstanceManager.getInstanceId(this);
            if (type == 1) {
                MiddlewareProxy.addRequestToBuffer(FRAME_ID, LIST_PAGE_ID, id, text);
            } else {
                MiddlewareProxy.request(FRAME_ID, LIST_PAGE_ID, id, text);
            }
        }

        @Override
        public void receive(DataStruct data) {
            HQDataModel model = toModel(data);
            if (model != null && groupModels != null) {
                groupModels[groupIndex] = model;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /** The request of one ETF sector (a cell of the ETF group): its answer's first row is the sector. */
    public class EtfRequest implements DataReceiver {

        private final int index;

        public EtfRequest(int index) {
            this.index = index;
        }

        @Override
        public void request() {
            MiddlewareProxy.addRequestToBuffer(FRAME_ID, LIST_PAGE_ID, InstanceManager.getInstanceId(this),
                    "list=etf\r\nmarket=" + TYPE_US + "\r\netf=" + index);
        }

        @Override
        public void receive(DataStruct data) {
            HQDataModel model = toModel(data);
            if (model != null && etfModels != null) {
                etfModels[index] = model;
                adapter.notifyDataSetChanged();
            }
        }
    }
}
