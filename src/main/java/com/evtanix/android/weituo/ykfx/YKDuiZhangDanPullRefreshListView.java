/*
 * Shows account records month by month as an expandable list with a pinned header. There is one
 * group per month from the server's start_time up to the current server date, newest first.
 * parseReceiveData builds and sorts the month groups, attaches the footer and adapter, then asks
 * DzdDataManager for the newest month; opening any other month sends the same request.
 * DzdDataManager answers through onDzdDataSuccess, onDzdDataFail or onDzdTimeout, which store the
 * parsed rows in childItemsByDate, set the group's loaded flag and open or close the matching
 * group. The adapter reads groupItems and childItemsByDate directly, so both must be updated
 * before notifyDataSetChanged.
 */
package com.evtanix.android.weituo.ykfx;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.PinnedHeaderExpandableListView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.PullToRefreshExpandableListView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.StringResources;
import unnamed.CustomToast;
import unnamed.ServerTimeManager;
import unnamed.DzdRecord;
import unnamed.PositionInfo;
import unnamed.PositionManager;
import unnamed.DzdDataManager;
import unnamed.ActionRequest;
import unnamed.RuntimeParam;
import unnamed.DateUtils;
import unnamed.CbasReporter;

/**
 * Acts as the data listener, the pinned-header listener and its own refresh listener; all three
 * roles share groupItems and childItemsByDate.
 */
public class YKDuiZhangDanPullRefreshListView extends PullToRefreshExpandableListView
        implements DzdDataManager.Listener,
        PinnedHeaderExpandableListView.OnHeaderUpdateListener,
        PullToRefreshExpandableListView.OnRefreshListener {
    /**
     * Set in onFinishInflate only when the inner list is a PinnedHeaderExpandableListView; the
     * other methods expect it to be set by then.
     */
    private PinnedHeaderExpandableListView pinnedListView;
    /**
     * Month groups in display order; their positions are the group positions the list uses, and
     * index 0 is the newest month once parseReceiveData has sorted them.
     */
    private List<GroupItem> groupItems = new ArrayList();
    /**
     * Parsed rows keyed by month string; an entry exists only after a successful load, and each
     * new load for the same month replaces it.
     */
    private Map<String, List<DzdRecord>> childItemsByDate = new HashMap();
    /**
     * start_time from the last non-null payload given to parseGroups; an empty string when that
     * key is absent.
     */
    private String startTime;
    /**
     * Wall-clock millis of the last request for the newest month, shown by getLastRequstTime; 0
     * until one is made.
     */
    private long lastRequestTime = 0L;
    private TextView footView;
    public DuiZhangAdapter mSimpleAdapter;
    /**
     * Starts true; within this class it is changed only to false, by the group row's statement
     * button.
     */
    private boolean needRequestFlag = true;

    /**
     * Three decimals for the trade price, so 12.5 shows as 12.500; the two-decimal format below is
     * for the money change, so 0 shows as 0.00.
     */
    public DecimalFormat mDecimalFormatThree = new DecimalFormat("#0.000");
    public DecimalFormat mDecimalFormatTwo = new DecimalFormat("#0.00");

    public YKDuiZhangDanPullRefreshListView(Context context) {
        super(context);
    }

    public YKDuiZhangDanPullRefreshListView(Context context, int refreshMode) {
        super(context, refreshMode);
    }

    public YKDuiZhangDanPullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs after inflation, when the inner list exists. The adapter and footer are built before
     * the list is wired, and pull-to-refresh is switched off even though this view registers
     * itself as the refresh listener.
     */
    protected void onFinishInflate() {
        mSimpleAdapter = new DuiZhangAdapter();
        footView = getFootView();
        if (listView instanceof PinnedHeaderExpandableListView) {
            pinnedListView = (PinnedHeaderExpandableListView) listView;
            pinnedListView.setAdapter(mSimpleAdapter);
            pinnedListView.setGroupIndicator(null);
            pinnedListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
            pinnedListView.setOnHeaderUpdateListener(this);
            pinnedListView.setDividerHeight(1);
            pinnedListView.setClickable(true);
            pinnedListView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
            pinnedListView.setChildDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.page_dzd_head_bg)));
            // Returns true so the list's own toggle never runs. A month opens here only if its
            // rows are already loaded; otherwise it opens later, from onDzdDataSuccess, once the
            // request answers.
            pinnedListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                    GroupItem groupItem = groupItems.get(groupPosition);
                    String ksn = null;
                    if (!pinnedListView.isGroupExpanded(groupPosition)) {
                        ksn = String.format("open.%s", groupItem.date);
                        // expanded on GroupItem means the month's rows are loaded, not that the
                        // group is open on screen.
                        if (groupItem.expanded) {
                            pinnedListView.expandGroup(groupPosition);
                        } else {
                            DzdDataManager.getInstance().requestDzdData(groupItem.date);
                        }
                    } else {
                        ksn = String.format("close.%s", groupItem.date);
                        pinnedListView.collapseGroup(groupPosition);
                    }
                    CbasReporter.sendClickEvent(1, ksn, null, true);
                    return true;
                }
            });


        }
        setOnRefreshListener(this);
        setPullToRefreshEnabled(false);
    }


    /**
     * Reloads only the newest month, and only while DzdDataManager accepts requests; the refresh
     * event is still reported when there are no groups.
     */
    public void onRefresh(int mode) {
        if (DzdDataManager.getInstance().isRequestable()) {
            if (groupItems.size() > 0) {
                GroupItem groupItem = groupItems.get(0);
                DzdDataManager.getInstance().requestDzdData(groupItem.date);
                this.lastRequestTime = System.currentTimeMillis();
            }
            CbasReporter.sendClickEvent(1, "refresh", null, true);
        }
    }

    /**
     * Serves as the inner list for the pull-to-refresh base; its id is set to android.R.id.list
     * and its cache hint to transparent before it is returned.
     */
    public ListView createRefreshableView(Context context, AttributeSet attrs) {
        PinnedHeaderExpandableListView listView = new PinnedHeaderExpandableListView(context, attrs);
        listView.setCacheColorHint(getResources().getColor(R.color.transparent));
        listView.setId(android.R.id.list);
        return listView;
    }

    /**
     * Labels the time of the last newest-month request. Before any request the field is 0, so the
     * epoch instant is formatted in the default time zone.
     */
    public String getLastRequstTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return "更新于："+dateFormat.format(this.lastRequestTime);
    }

    /**
     * Entry point for the month-list payload. It replaces groupItems and loads the newest month's
     * rows. Old childItemsByDate entries are kept, so a month loaded earlier keeps its rows under
     * the same key.
     */
    public void parseReceiveData(JSONObject jsonObject) {
        groupItems = parseGroups(jsonObject);

        // The sort must come before the adapter refresh and the request below, because index 0 is
        // taken as the newest month.
        Collections.sort(this.groupItems, new DateComparator());


        pinnedListView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        pinnedListView.setDividerHeight(1);

        pinnedListView.setFooterDividersEnabled(false);
        // Only footView is ever added as a footer, so a count above zero means it is attached;
        // removing it first prevents a second copy.
        if (pinnedListView.getFooterViewsCount() > 0) {
            pinnedListView.removeFooterView(footView);
        }
        // false makes the footer not selectable; setAdapter follows so the list picks up the
        // footer together with the adapter.
        pinnedListView.addFooterView(footView, null, false);
        pinnedListView.setAdapter(mSimpleAdapter);
        mSimpleAdapter.notifyDataSetChanged();

        if (groupItems.size() > 0) {
            final GroupItem groupItem = groupItems.get(0);
            DzdDataManager.getInstance().requestDzdData(groupItem.date);
            lastRequestTime = System.currentTimeMillis();
        }
    }

    /**
     * Creates one GroupItem for each month string DateUtils.getMonthsBetween returns from
     * start_time to the current server date. A null payload gives an empty list and leaves
     * startTime unchanged.
     */
    private List<GroupItem> parseGroups(JSONObject json) {

        List<GroupItem> groups = new ArrayList();
        if (json != null) {
            startTime = json.optString("start_time");
            String[] dates = DateUtils.getMonthsBetween(startTime, ServerTimeManager.getInstance().getServerDate(true, true));
            for (String date : dates) {
                GroupItem item = new GroupItem();
                item.date = date;
                groups.add(item);
            }
        }
        return groups;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Rows are stored before the adapter is notified, because getChildrenCount looks them up by
     * date; the matching group is then flagged as loaded and opened.
     */
    public void onDzdDataSuccess(String ksn, JSONObject jsonObject, String curDate) {
        resetHeader();

        List<DzdRecord> items = parseDzdData(jsonObject);
        childItemsByDate.put(curDate, items);
        GroupItem curGroup = null;
        // The loop does not stop at a match, so with duplicate dates the last one is opened;
        // indexOf finds that same object because GroupItem keeps identity equality.
        for (GroupItem group : groupItems) {
            if (TextUtils.equals(group.date, curDate)) {
                group.expanded = true;
                curGroup = group;
            }
        }
        mSimpleAdapter.notifyDataSetChanged();
        if (curGroup != null) {
            int position = groupItems.indexOf(curGroup);
            pinnedListView.expandGroup(position);
        }

    }

    /**
     * Clears the month's loaded flag, so the next tap on it requests the data again.
     */
    public void onDzdDataFail(String ksn, String curDate) {
        collapseDate(curDate);
    }

    public void onDzdTimeout(String ksn) {
        // Passes ksn as the date to close. When no group has that date, only the header reset and
        // list refresh happen, and the toast still shows.
        collapseDate(ksn);

        CustomToast toast = CustomToast.makeText(getContext(),
                getResources().getString(R.string.dzd_timeout),
                1000,
                4,
                Gravity.CENTER, 0);

        toast.show();
    }

    /**
     * Marks each group with the given date as not loaded and closes the last one found; its rows
     * stay in childItemsByDate.
     */
    private void collapseDate(String curDate) {
        resetHeader();
        GroupItem curGroup = null;
        for (GroupItem group : groupItems) {
            if (TextUtils.equals(group.date, curDate)) {
                group.expanded = false;
                curGroup = group;
            }
        }
        mSimpleAdapter.notifyDataSetChanged();
        if (curGroup != null) {
            int position = groupItems.indexOf(curGroup);
            pinnedListView.collapseGroup(position);
        }
    }

    /**
     * Each non-null object in table_data becomes a record of type "0". A missing or empty array
     * gives one placeholder of type "1", which getChildView shows as a no-data row. An array whose
     * entries are all non-objects still sets hasData, but it adds nothing, so the month has zero
     * children.
     */
    public List<DzdRecord> parseDzdData(JSONObject json) {
        List<DzdRecord> items = new ArrayList();
        boolean hasData = false;
        if (json != null) {
            JSONArray data = json.optJSONArray("table_data");
            if (data != null && data.length() > 0) {
                hasData = true;
                JSONObject item;
                DzdRecord chartItem;
                for (int i = 0; i < data.length(); i++) {
                    item = data.optJSONObject(i);
                    if (item != null) {
                        chartItem = new DzdRecord();
                        chartItem.jyrq = item.optString("jyrq");
                        chartItem.zjjc = item.optString("zjjc");
                        chartItem.op = item.optInt("op");
                        chartItem.zqmc = item.optString("zqmc");
                        // optDouble gives NaN when the key is missing or not numeric, while optInt
                        // gives 0 and optString gives an empty string.
                        chartItem.zjfss = item.optDouble("zjfss");
                        chartItem.zjye = item.optDouble("zjye");
                        chartItem.fy = item.optString("fy");
                        chartItem.cjsj = item.optString("cjsj");
                        chartItem.cjsl = item.optInt("cjsl");
                        chartItem.zqdm = item.optString("zqdm");
                        chartItem.cjjg = item.optDouble("cjjg");
                        chartItem.ywmc = item.optString("ywmc");
                        chartItem.dataType = "0";
                        items.add(chartItem);
                    }
                }
            }
        }

        if (!hasData) {
            DzdRecord chartItem = new DzdRecord();
            chartItem.dataType = "1";
            items.add(chartItem);
        }
        return items;
    }

    /**
     * Uses the same layout as the group rows, so bindPinnedHeader can fill it through the same
     * ids; -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
     */
    public View getPinnedHeader() {
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_wtyk_duizhangdan_listitem, null);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        return headerView;
    }

    /**
     * A negative position means no group is visible, so the header is left as it is.
     */
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        if (headerView != null) {
            if (firstVisibleGroupPos >= 0) {
                bindPinnedHeader(firstVisibleGroupPos, headerView);
            }
        }
    }


    /**
     * Mirrors getGroupView for the floating header. That header is a separate view outside the
     * adapter, so it needs its own arrow, button styling and click handlers. The listeners are
     * rebuilt on every bind and capture position i.
     */
    private void bindPinnedHeader(final int i, View headerView) {


        boolean isExpanded = pinnedListView.isGroupExpanded(i);
        final GroupItem groupItem = groupItems.get(i);
        headerView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.dzd_groupview_bg_color));


        TextView tv = (TextView) headerView.findViewById(R.id.dzd_date);
        ImageView iv = (ImageView) headerView.findViewById(R.id.dzd_img);
        tv.setText(DateUtils.formatDate(groupItem.date, "yyyy年MM月", false));
        tv.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_change_account_title));
        if (isExpanded) {
            iv.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.duizhangdan_arrow_up));
        } else {
            iv.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.duizhangdan_arrow_down));
        }

        TextView button = (TextView) headerView.findViewById(R.id.dzd_yzd);
        // 0 is View.VISIBLE.
        button.setVisibility(0);
        button.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_yuezhangdan_button_color));
        button.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_account_fontcolor));

        RelativeLayout rl = (RelativeLayout) headerView.findViewById(R.id.right_click);
        rl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CbasReporter.sendJumpEvent(1, String.format("zcfx.%s", groupItem.date), true, null, null, null);
                // Months are compared as yyyyMM strings; the current month gets a toast instead of
                // a statement page.
                String currentDate = DateUtils.formatDate(ServerTimeManager.getInstance().getServerDate(true, true), "yyyyMM", true);

                if (TextUtils.equals(currentDate, groupItem.date)) {

                    CustomToast toast = CustomToast.makeText(getContext(),
                            getResources().getString(R.string.yzd_no_data),
                            2000,
                            1,
                            Gravity.CENTER, 0);
                    toast.show();
                } else {
                    PositionInfo positionInfo = PositionManager.getInstance().getCurrentPosition();
                    if (positionInfo != null) {
                        // The template is filled in order with the month, user id, account id and
                        // broker id; when there is no current position, nothing is dispatched.
                        String urlTemp = StringResources.getInstance().getString(R.string.yzd_url);

                        String url = String.format(urlTemp, groupItem.date,
                                MiddlewareProxy.getUserId(), positionInfo.accountId, positionInfo.brokerId);

                        ActionRequest request = new ActionRequest(1, 2932);
                        request.setParam(new RuntimeParam(19, url));
                        MiddlewareProxy.executorAction(request);
                    }

                }
            }
        });

        RelativeLayout rl2 = (RelativeLayout) headerView.findViewById(R.id.left_click);
        rl2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String ksn = null;
                // Same open and close logic as the group click listener, applied to the captured
                // position i.
                if (!pinnedListView.isGroupExpanded(i)) {
                    ksn = String.format("open.%s", groupItem.date);
                    GroupItem curGroup = groupItems.get(i);
                    if (curGroup.expanded) {
                        pinnedListView.expandGroup(i);
                    } else {
                        DzdDataManager.getInstance().requestDzdData(curGroup.date);
                    }
                } else {
                    ksn = String.format("close.%s", groupItem.date);

                    pinnedListView.collapseGroup(i);
                }
                CbasReporter.sendClickEvent(1, ksn, null, true);
            }
        });

    }

    /**
     * Detaches this view from header updates; it does nothing before onFinishInflate has set
     * pinnedListView.
     */
    public void removeHeaderUpdateListener() {
        if (pinnedListView != null) {
            pinnedListView.setOnHeaderUpdateListener(null);
        }
    }

    /**
     * A fixed-height row of centered text, not clickable, coloured like the other no-data text.
     */
    private TextView getFootView() {

        AbsListView.LayoutParams noData = new AbsListView.LayoutParams(-1,
                getResources().getDimensionPixelSize(R.dimen.shen_gou_bottom_height));

        TextView textView = new TextView(getContext());
        textView.setLayoutParams(noData);
        textView.setGravity(Gravity.CENTER);
        textView.setClickable(false);
        textView.setText(getResources().getString(R.string.dzd_no_data));
        textView.setTextColor(ThemeManager.getColor(getContext(), R.color.wt_qsname_text_color));
        return textView;
    }

    /**
     * Orders groups newest first by numeric date: comparing 12 with 7 returns -1, so 12 sorts
     * ahead.
     */
    class DateComparator implements java.util.Comparator {
        public int compare(Object o1, Object o2) {
            return compareGroups((GroupItem) o1, (GroupItem) o2);
        }

        public int compareGroups(GroupItem dataItem, GroupItem dataItem2) {
            int result = 0;
            // If either date is not numeric the pair compares as equal, so those groups keep their
            // relative order under the stable Collections.sort.
            if (HexinUtils.isNumerical(dataItem.date) && HexinUtils.isNumerical(dataItem2.date)) {
                long time1 = Long.parseLong(dataItem.date);
                long time2 = Long.parseLong(dataItem2.date);
                if (time1 < time2) {
                    result = 1;
                } else if (time1 > time2) {
                    result = -1;
                }
            }
            return result;
        }
    }

    /**
     * date is the month key shared with childItemsByDate and DzdDataManager; expanded becomes true
     * when the month's rows load and false when a load fails.
     */
    class GroupItem {
        public String date;
        public boolean expanded = false;
    }

    /**
     * Reads the outer fields on each call, so it sees a groupItems list that parseReceiveData has
     * replaced as soon as the data is refreshed.
     */
    class DuiZhangAdapter extends BaseExpandableListAdapter {
        public DuiZhangAdapter() {
        }

        public int getGroupCount() {
            return groupItems.size();
        }

        public int getChildrenCount(int groupPosition) {
            // Needs a stored list for the month. Groups are opened only after onDzdDataSuccess has
            // stored the rows, or when the loaded flag says they are present.
            return childItemsByDate.get(groupItems.get(groupPosition).date).size();
        }

        public Object getGroup(int groupPosition) {
            return groupItems.get(groupPosition);
        }

        public Object getChild(int groupPosition, int childPosition) {
            return childItemsByDate.get(groupItems.get(groupPosition).date).get(childPosition);
        }

        /**
         * Positional ids are reported as stable; they hold only while groupItems and each month's
         * list keep their order.
         */
        public long getGroupId(int groupPosition) {
            return (long) groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return (long) childPosition;
        }

        public boolean hasStableIds() {
            return true;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Reuses convertView through SimpleViewHolder. The date text, arrow, button style and
         * click handler are reset on every bind, so a recycled row shows the current month.
         */
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            SimpleViewHolder holder = null;
            if (convertView == null) {
                holder = new SimpleViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_wtyk_duizhangdan_listitem, null);
                convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.dzd_groupview_bg_color));


                holder.dateTV = (TextView) convertView.findViewById(R.id.dzd_date);
                holder.iconIV = (ImageView) convertView.findViewById(R.id.dzd_img);
                holder.yzdBtn = (TextView) convertView.findViewById(R.id.dzd_yzd);
                convertView.setTag(holder);

            } else {
                holder = (SimpleViewHolder) convertView.getTag();
            }
            final GroupItem groupItem = groupItems.get(groupPosition);
            holder.dateTV.setText(DateUtils.formatDate(groupItem.date, "yyyy年MM月", false));
            holder.dateTV.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_change_account_title));

            if (isExpanded) {
                holder.iconIV.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.duizhangdan_arrow_up));
            } else {
                holder.iconIV.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.duizhangdan_arrow_down));
            }

            holder.yzdBtn.setVisibility(0);
            holder.yzdBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_yuezhangdan_button_color));
            holder.yzdBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_account_fontcolor));
            // Same as the pinned header's right-side handler, except that this one also clears
            // needRequestFlag before dispatching the action.
            holder.yzdBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CbasReporter.sendJumpEvent(1, String.format("zcfx.%s", groupItem.date), true, null, null, null);
                    String currentDate = getCurrentYM();

                    if (TextUtils.equals(currentDate, groupItem.date)) {

                        CustomToast toast = CustomToast.makeText(getContext(),
                                getResources().getString(R.string.yzd_no_data),
                                2000,
                                1,
                                Gravity.CENTER, 0);
                        toast.show();
                    } else {
                        PositionInfo positionInfo = PositionManager.getInstance().getCurrentPosition();
                        if (positionInfo != null) {
                            setNeedRequestFlag(false);
                            String urlTemp = StringResources.getInstance().getString(R.string.yzd_url);

                            String url = String.format(urlTemp, groupItem.date,
                                    MiddlewareProxy.getUserId(), positionInfo.accountId, positionInfo.brokerId);

                            ActionRequest request = new ActionRequest(1, 2932);
                            request.setParam(new RuntimeParam(19, url));

                            MiddlewareProxy.executorAction(request);
                        }

                    }
                }
            });

            return convertView;
        }

        /**
         * The row kind follows dataType: "0" binds a record, while "1" hides the data layout and
         * shows the no-data text. Both paths set the visibility of both parts, so a recycled row
         * switches fully.
         */
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {


            ChildViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ChildViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_wtyk_duizhangdan_data_listitem, null);
                convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.page_dzd_head_bg));

                viewHolder.dataLayout = (LinearLayout) convertView.findViewById(R.id.Dzd_Data_layout);
                viewHolder.noDataTV = (TextView) convertView.findViewById(R.id.tv_Dzd_noData);
                viewHolder.typeIV = (ImageView) convertView.findViewById(R.id.imag_dzd_data);
                viewHolder.zqmcTV = (TextView) convertView.findViewById(R.id.dzd_zqmc);
                viewHolder.jyrqTV = (TextView) convertView.findViewById(R.id.dzd_jyrq);
                viewHolder.cjjgTV = (TextView) convertView.findViewById(R.id.dzd_cjjg);
                viewHolder.cjslTV = (TextView) convertView.findViewById(R.id.dzd_cjsl);
                viewHolder.zjfssTV = (TextView) convertView.findViewById(R.id.dzd_zjfss);
                viewHolder.fyTV = (TextView) convertView.findViewById(R.id.dzd_fy);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ChildViewHolder) convertView.getTag();
            }

            // The divider is looked up on each bind because the holder does not keep it.
            View divider = convertView.findViewById(R.id.dzd_data_divier);
            divider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.dzd_divider_color));

            DzdRecord chartItem = (DzdRecord) getChild(groupPosition, childPosition);
            if (chartItem.dataType.equals("0")) {
                bindChildRow(viewHolder, chartItem);
            } else if (chartItem.dataType.equals("1")) {
                // 8 is View.GONE.
                viewHolder.dataLayout.setVisibility(8);
                viewHolder.noDataTV.setVisibility(0);
                viewHolder.noDataTV.setTextColor(ThemeManager.getColor(getContext(), R.color.wt_qsname_text_color));
                viewHolder.noDataTV.setText(R.string.dzd_nodata_text);
            }

            return convertView;
        }

        private void bindChildRow(ChildViewHolder viewHolder, DzdRecord chartItem) {

            viewHolder.dataLayout.setVisibility(0);
            viewHolder.noDataTV.setVisibility(GONE);
            // Op values outside 1 to 6 show no icon, so a recycled row does not keep the icon it
            // showed before.
            switch (chartItem.op) {
                case 1:
                    viewHolder.typeIV.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.duizhangdan_buy));
                    break;
                case 2:
                    viewHolder.typeIV.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.duizhangdan_sell));
                    break;
                case 3:
                    viewHolder.typeIV.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.duizhangdan_new));
                    break;
                case 4:
                    viewHolder.typeIV.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.duizhangdan_yin));
                    break;
                case 5:
                    viewHolder.typeIV.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.duizhangdan_red));
                    break;
                case 6:
                    viewHolder.typeIV.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.duizhangdan_other));
                    break;
                default:
                    viewHolder.typeIV.setImageDrawable(null);
                    break;
            }


            viewHolder.zqmcTV.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_new_fontcolor));
            viewHolder.jyrqTV.setTextColor(ThemeManager.getColor(getContext(), R.color.costline_guide_textcolor_gray));
            viewHolder.cjjgTV.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_new_fontcolor));
            viewHolder.cjslTV.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_new_fontcolor));
            // The sign picks the colour and prefix: 120.5 shows as +120.50, -3.456 as -3.46, and 0
            // as 0.00 in the neutral colour.
            if (chartItem.zjfss > 0) {
                viewHolder.zjfssTV.setTextColor(ThemeManager.getColor(getContext(), R.color.ggt_cj_text_color));
                viewHolder.zjfssTV.setText("+" + mDecimalFormatTwo.format(chartItem.zjfss));
            } else if (chartItem.zjfss < 0) {
                viewHolder.zjfssTV.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
                viewHolder.zjfssTV.setText(mDecimalFormatTwo.format(chartItem.zjfss));
            } else {
                viewHolder.zjfssTV.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_change_account_title));
                viewHolder.zjfssTV.setText(mDecimalFormatTwo.format(chartItem.zjfss));
            }

            viewHolder.fyTV.setTextColor(ThemeManager.getColor(getContext(), R.color.costline_guide_textcolor_gray));


            // Rows with op 4 show only ywmc; every other op shows ywmc and zqmc joined by a dash.
            if (chartItem.op == 4) {
                viewHolder.zqmcTV.setText(chartItem.ywmc);
            } else {
                viewHolder.zqmcTV.setText(chartItem.ywmc + "-" + chartItem.zqmc);
            }
            // jyrq and cjsj are joined with a space to fit the yyyyMMdd HH:mm:ss pattern, then
            // shown as MM-dd HH:mm, which drops the year and seconds.
            viewHolder.jyrqTV.setText(DateUtils.convertFormat(chartItem.jyrq + " " + chartItem.cjsj, "yyyyMMdd HH:mm:ss", "MM-dd HH:mm"));
            viewHolder.cjjgTV.setText(mDecimalFormatThree.format(chartItem.cjjg));
            // cjsl is an int, so a missing value shows as 0.
            viewHolder.cjslTV.setText(chartItem.cjsl + "");
            viewHolder.fyTV.setText(chartItem.fy);
        }


    }

    /**
     * Cached child-row views; dataLayout and noDataTV are the two alternatives shown per row.
     */
    static class ChildViewHolder {
        LinearLayout dataLayout;
        TextView noDataTV;
        ImageView typeIV;
        TextView zqmcTV;
        TextView jyrqTV;
        TextView cjjgTV;
        TextView cjslTV;
        TextView zjfssTV;
        TextView fyTV;
    }


    static class SimpleViewHolder {
        TextView dateTV;
        ImageView iconIV;
        TextView yzdBtn;
    }

    /**
     * Current server month as yyyyMM, the same form as GroupItem.date, so the two can be compared
     * with TextUtils.equals.
     */
    private String getCurrentYM() {
        String currentTime = ServerTimeManager.getInstance().getServerDate(true, true);
        return DateUtils.formatDate(currentTime, "yyyyMM", true);
    }

    public void setNeedRequestFlag(boolean flag) {
        this.needRequestFlag = flag;
    }

    public boolean isNeedRequestFlag() {
        return needRequestFlag;
    }

}
