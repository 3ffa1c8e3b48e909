/*
 * Shows account statement records grouped by month in a pull-to-refresh expandable list whose top
 * group header stays pinned. parseReceiveData builds one group per month from the config start
 * time up to the server's current date, sorts the groups newest first, and asks DzdDataManager for
 * the newest month; other months are fetched only when their group is tapped. Results come back
 * through the Callback methods. On success the parsed records go into childDataMap under the month
 * key, the group is marked loaded and it expands; on failure or timeout the group is marked
 * unloaded and collapses. The adapter reads groupItems and childDataMap directly, and
 * expandableListView is assigned in onFinishInflate, which must therefore run before
 * parseReceiveData or any callback.
 */
package com.evtanix.android.weituo.ykfx.View;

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
import com.evtanix.android.weituo.component.TradeFeedback;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ServerTimeManager;
import unnamed.NumberFormatter;
import unnamed.DzdRecord;
import unnamed.DzdDataManager;
import unnamed.DataListener;
import unnamed.ActionRequest;
import unnamed.AccountDataProvider;
import unnamed.AccountInfo;
import unnamed.ToastHelper;
import unnamed.DateUtils;
import unnamed.ResourceManager;
import unnamed.StringUtils;
import unnamed.StatHelper;

/**
 * 对账单信息列表展示视图
 *
 * @deprecated 该类已废弃使用
 */
@Deprecated
public class YKDuiZhangDanPullRefreshListView extends PullToRefreshExpandableListView implements PinnedHeaderExpandableListView.HeaderUpdateListener, PullToRefreshExpandableListView.OnRefreshListener, DzdDataManager.Callback {

    /**
     * Assigned in onFinishInflate only when the superclass list is a
     * PinnedHeaderExpandableListView; loading, callbacks and pinned-header binding use it without
     * a null check, and only removeHeaderUpdateListener checks it.
     */
    private PinnedHeaderExpandableListView expandableListView;
    /**
     * The one adapter instance, attached in onFinishInflate and attached again in parseReceiveData
     * after the footer is replaced.
     */
    public ExpandableAdapter mSimpleAdapter;
    /**
     * Value of start_time from the config; it is the first month of the group range and is also
     * handed to DzdDataManager.
     */
    private String startTime;
    /**
     * Built once in onFinishInflate; parseReceiveData removes it and adds it again, so repeated
     * calls keep a single copy.
     */
    private TextView footView;

    // 数据相关
    private List<GroupItem> groupItems = new ArrayList<GroupItem>();
    /**
     * Maps a month key (the same string as GroupItem.date) to the records parsed for that month; a
     * success replaces the month's list, and a failure leaves any earlier list in place.
     */
    private Map<String, List<DzdRecord>> childDataMap = new HashMap<String, List<DzdRecord>>();
    /**
     * Epoch milliseconds of the last request made by parseReceiveData or onRefresh; while it is
     * still zero, getLastRequstTime formats the epoch start in the local zone.
     */
    private long lastRequestTime = 0;
    /**
     * Passed to every requestDzdData call, both for group taps and for refresh; after
     * removeLocalDataFetchListener those calls pass null.
     */
    private DataListener dataListener;

    // 状态标志
    private boolean needRequest = true;

    /**
     * 对账单日期分组项
     */
    class GroupItem {
        /**
         * Month key taken from DateUtils.getMonthList; DateComparator orders by it, childDataMap
         * is keyed by it, and it is compared against getCurrentYM.
         */
        String date;
        /**
         * Becomes true when applyDzdData stores this month's records and false again on failure or
         * timeout; a tap on a collapsed group then either just expands it or requests the data
         * first.
         */
        boolean expanded = false;
    }

    /**
     * 按月份降序比较器
     */
    class DateComparator implements Comparator {
        @Override
        public int compare(Object obj1, Object obj2) {
            return compareDates((GroupItem) obj1, (GroupItem) obj2);
        }

        /**
         * Sorts descending: it returns 1 when the first value is smaller and -1 when it is larger,
         * so for values 3 and 7 compare(3, 7) gives 1 and 7 sorts ahead. If either string is not
         * numeric it returns 0, and the stable Collections.sort keeps that pair in input order.
         */
        public int compareDates(GroupItem dateItem1, GroupItem dateItem2) {
            int flag = 0;
            if (StringUtils.isNumeric(dateItem1.date) && StringUtils.isNumeric(dateItem2.date)) {
                long long1 = Long.parseLong(dateItem1.date);
                long long2 = Long.parseLong(dateItem2.date);
                if (long1 < long2)
                    flag = 1;
                else if (long1 > long2)
                    flag = -1;
            }
            return flag;
        }
    }

    // ViewHolder类
    static class GroupViewHolder {
        TextView actionText;
        TextView titleText;
        ImageView indicatorImage;
    }

    static class ChildViewHolder {
        LinearLayout container;
        TextView titleText;
        TextView priceText;
        TextView timeText;
        TextView amountText;
        TextView feeText;
        TextView profitText;
        ImageView arrowImage;
        TextView emptyText;
    }

    /**
     * ExpandableListView 适配器
     */
    class ExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Looks up the month's list in childDataMap and then the record. The month must
            // already have an entry, and applyDzdData stores it before it expands the group.
            return childDataMap.get(groupItems.get(groupPosition).date).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Counts the records stored for the month; an empty or missing table_data still gives
            // one placeholder record, so the group shows an empty-state row.
            return childDataMap.get(groupItems.get(groupPosition).date).size();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            // Inflates a row only when nothing was recycled; the holder is kept in the view tag so
            // recycled rows skip the findViewById lookups.
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = LayoutInflater.from(getContext())
                        .inflate(2131495124, parent, false);
                convertView.setBackgroundColor(ThemeManager.getColor(getContext(), 2131102227));

                holder.container = (LinearLayout) convertView.findViewById(2131296258);
                holder.emptyText = (TextView) convertView.findViewById(2131303151);
                holder.arrowImage = (ImageView) convertView.findViewById(2131299209);
                holder.titleText = (TextView) convertView.findViewById(2131298031);
                holder.timeText = (TextView) convertView.findViewById(2131298016);
                holder.priceText = (TextView) convertView.findViewById(2131298005);
                holder.amountText = (TextView) convertView.findViewById(2131298006);
                holder.profitText = (TextView) convertView.findViewById(2131298030);
                holder.feeText = (TextView) convertView.findViewById(2131298012);

                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            // The divider is not kept in the holder, so it is looked up again and recoloured on
            // every bind, recycled rows included.
            View vline = convertView.findViewById(2131298007);
            vline.setBackgroundColor(ThemeManager.getColor(getContext(), 2131100308));

            DzdRecord record = (DzdRecord) getChild(groupPosition, childPosition);
            // parseDzdData produces only two status values. "0" is a real record bound through
            // bindChildItem; "1" is the placeholder, which hides the record container and shows
            // the empty message instead.
            if (record.status.equals("0")) {
                bindChildItem(holder, record);
            } else if (record.status.equals("1")) {
                holder.container.setVisibility(View.GONE);
                holder.emptyText.setVisibility(View.VISIBLE);
                holder.emptyText.setTextColor(ThemeManager.getColor(getContext(), 2131102282));
                holder.emptyText.setText(2131821915);
            }
            return convertView;
        }

        private void bindChildItem(ChildViewHolder holder, DzdRecord record) {
            // Both visibilities are reset because a recycled row may last have shown the
            // placeholder.
            holder.container.setVisibility(View.VISIBLE);
            holder.emptyText.setVisibility(View.GONE);

            // opTypes 1 to 6 each pick a themed icon; any other value leaves the icon already on
            // the view untouched.
            switch (record.opType) {
                case 1:
                    holder.arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(), 2131232890));
                    break;
                case 2:
                    holder.arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(), 2131232900));
                    break;
                case 3:
                    holder.arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(), 2131232896));
                    break;
                case 4:
                    holder.arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(), 2131232904));
                    break;
                case 5:
                    holder.arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(), 2131232894));
                    break;
                case 6:
                    holder.arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(), 2131232898));
                    break;
            }

            int color = ThemeManager.getColor(getContext(), 2131102002);
            holder.titleText.setTextColor(color);
            holder.timeText.setTextColor(color);
            holder.priceText.setTextColor(color);
            holder.amountText.setTextColor(color);
            holder.feeText.setTextColor(color);

            // The sign of amount picks the colour, and positive values get an explicit "+" prefix.
            // A missing amount is NaN from optDouble; it fails both comparisons and falls to the
            // neutral branch.
            if (record.amount > 0.0) {
                holder.profitText.setTextColor(ThemeManager.getColor(getContext(), 2131100710));
                holder.profitText.setText("+" + NumberFormatter.formatAmount(record.amount));
            } else if (record.amount < 0.0) {
                holder.profitText.setTextColor(ThemeManager.getColor(getContext(), 2131101419));
                holder.profitText.setText(NumberFormatter.formatAmount(record.amount));
            } else {
                holder.profitText.setTextColor(color);
                holder.profitText.setText(NumberFormatter.formatAmount(record.amount));
            }

            // opType 4 shows only the business name. Other types join the business name and the
            // stock name with "-", so business "A" and stock "B" show as "A-B".
            if (record.opType == 4) {
                holder.titleText.setText(record.businessName);
            } else {
                holder.titleText.setText(record.businessName + "-" + record.stockName);
            }

            // With both fields present, tradeDate in yyyyMMdd becomes MM-dd and dealTime in
            // HH:mm:ss becomes HH:mm, joined by a space; otherwise only the converted date is
            // shown.
            if (!TextUtils.isEmpty(record.tradeDate) && !TextUtils.isEmpty(record.dealTime)) {
                String dateStr = DateUtils.convertDateFormat(record.tradeDate, "yyyyMMdd", "MM-dd");
                String timeStr = DateUtils.convertDateFormat(record.dealTime, "HH:mm:ss", "HH:mm");
                holder.timeText.setText(dateStr + " " + timeStr);
            } else {
                String dateStr = DateUtils.convertDateFormat(record.tradeDate, "yyyyMMdd", "MM-dd");
                holder.timeText.setText(dateStr);
            }

            holder.priceText.setText(NumberFormatter.formatPrice(record.dealPrice));
            // dealVolume is an int, so the volume shows as a plain integer with no formatting.
            holder.amountText.setText(String.valueOf(record.dealVolume));
            holder.feeText.setText(NumberFormatter.formatFee(record.fee));
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupItems.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groupItems.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            if (convertView == null) {
                holder = new GroupViewHolder();

                convertView = LayoutInflater.from(getContext()).inflate(
                        2131495125, null);
                convertView.setBackgroundColor(ThemeManager.getColor(getContext(),
                        2131102227));
                holder.titleText = (TextView) convertView.findViewById(2131298008);
                holder.indicatorImage = (ImageView) convertView.findViewById(2131298014);
                holder.actionText = (TextView) convertView.findViewById(2131298029);

                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            // item is final because the click listener below captures it. The listener is set
            // again on every bind, so a recycled header always acts on the month it now shows.
            final GroupItem item = groupItems.get(groupPosition);
            holder.titleText.setText(DateUtils.formatDate(item.date, "yyyy年MM月", false));
            holder.titleText.setTextColor(ThemeManager.getColor(getContext(), 2131102117));

            // The arrow follows the list's real expansion state, not item.expanded, which only
            // records whether the data has been loaded.
            if (isExpanded) {
                holder.indicatorImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
                        2131231697));
            } else {
                holder.indicatorImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
                        2131231695));
            }

            holder.actionText.setVisibility(View.VISIBLE);
            holder.actionText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    2131235080));
            holder.actionText.setTextColor(ThemeManager.getColor(getContext(), 2131102106));
            holder.actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tracks the tap under "zcfx." plus the month key before deciding what to do.
                    StatHelper.track(1, String.format("zcfx.%s", item.date), true, null, null, null);

                    // The current server month (yyyyMM from getCurrentYM) only shows a toast; any
                    // other month goes on to dispatch the action.
                    if (TextUtils.equals(getCurrentYM(), item.date)) {
                        ToastHelper.make(getContext(), getResources().getString(2131826503), 2000, 1, Gravity.CENTER, 0).show();
                    } else {
                        // The action needs an account from AccountDataProvider; if none is
                        // returned, the tap does nothing beyond the tracking call.
                        AccountInfo accountInfo = AccountDataProvider.getAccount(119);

                        if (accountInfo != null) {
                            // Clears the flag that callers read through isNeedRequestFlag before
                            // dispatching; the pinned-header version of this handler leaves it
                            // unchanged.
                            needRequest = false;
                            String listTitle = ResourceManager.getInstance().getString(2131826505);
                            String userId = MiddlewareProxy.getUserId();
                            // The resource string is a format filled with the month, user id,
                            // account id and account name in that order, and the result is sent as
                            // parameter 19 of the action.
                            String pid = String.format(listTitle, item.date, userId, accountInfo.getAccountId(), accountInfo.getAccountName());
                            ActionRequest action = new ActionRequest(1, 2932);
                            action.addParam(new EQParam(19, pid));
                            MiddlewareProxy.executorAction(action);
                        }
                    }
                }
            });
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    public YKDuiZhangDanPullRefreshListView(Context context) {
        super(context);
    }

    public YKDuiZhangDanPullRefreshListView(Context context, int mode) {
        super(context, mode);
    }

    public YKDuiZhangDanPullRefreshListView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The adapter and footer are created here, after inflation, because both need getContext
        // and getResources.
        mSimpleAdapter = new ExpandableAdapter();
        footView = getFootView();

        // createRefreshableView builds this type. If listView is some other type, no list setup
        // happens and expandableListView stays null.
        if (listView instanceof PinnedHeaderExpandableListView) {
            expandableListView = (PinnedHeaderExpandableListView) listView;
            expandableListView.setAdapter(mSimpleAdapter);
            expandableListView.setGroupIndicator(null);
            expandableListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), 2131101222)));
            expandableListView.setOnHeaderUpdateListener(this);
            expandableListView.setDividerHeight(1);
            expandableListView.setClickable(true);
            expandableListView.setSelector(ThemeManager.getDrawableRes(getContext(), 2131233243));
            expandableListView.setChildDivider(new ColorDrawable(ThemeManager.getColor(getContext(), 2131101470)));

            // Returning true stops the default expand and collapse, so a group opens only through
            // expandGroup, either here or in applyDzdData once data arrives.
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    GroupItem item = groupItems.get(groupPosition);
                    String statsKey;

                    if (!expandableListView.isGroupExpanded(groupPosition)) {
                        statsKey = String.format("open.%s", item.date);
                        // An already loaded month expands at once. An unloaded month only starts a
                        // request, and the group stays collapsed until onDzdDataSuccess expands
                        // it.
                        if (item.expanded) {
                            expandableListView.expandGroup(groupPosition);
                        } else {
                            DzdDataManager.getInstance().requestDzdData(item.date, dataListener);
                        }
                    } else {
                        statsKey = String.format("close.%s", item.date);
                        expandableListView.collapseGroup(groupPosition);
                    }
                    // Tracks "open." or "close." plus the month key for both branches.
                    StatHelper.trackAction(1, statsKey, null, true);
                    return true;
                }
            });
        }

        // The listener is registered but pull-to-refresh starts disabled, so onRefresh runs only
        // if refresh is enabled later.
        setOnRefreshListener(this);
        setPullToRefreshEnabled(false);
    }

    @Override
    public void onRefresh(int refreshType) {
        // Refresh reloads only the newest month, at index 0 after sorting, and does nothing while
        // DzdDataManager refuses requests. lastRequestTime moves only when a request is sent, yet
        // the stat is tracked even when there are no groups.
        if (DzdDataManager.getInstance().canRequest()) {
            if (groupItems.size() > 0) {
                GroupItem groupItem = groupItems.get(0);
                DzdDataManager.getInstance().requestDzdData(groupItem.date, dataListener);
                lastRequestTime = System.currentTimeMillis();
            }
            StatHelper.trackAction(1, "refresh", null, true);
        }
    }

    @Override
    public String getLastRequstTime() {
        // The boxed long is formatted as epoch milliseconds using the device's default locale and
        // time zone.
        return "更新于：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastRequestTime);
    }

    /**
     * 创建刷新视图
     */
    @Override
    public ListView createRefreshableView(Context context, AttributeSet attrs) {
        // Builds the PinnedHeaderExpandableListView that onFinishInflate later casts; it gets the
        // standard list id.
        PinnedHeaderExpandableListView listView = new PinnedHeaderExpandableListView(context, attrs);
        listView.setCacheColorHint(getResources().getColor(2131102052));
        listView.setId(android.R.id.list);
        return listView;
    }

    /**
     * 解析接收的本地配置及数据
     */
    public void parseReceiveData(JSONObject configObj, DataListener listener) {
        // Stored for later group taps and refreshes, not only for the request made below.
        dataListener = listener;
        // Replaces the group list wholesale with new items whose expanded flag is false, so every
        // month is fetched again on its first tap while older childDataMap entries stay in place.
        groupItems = buildGroupItems(configObj);
        Collections.sort(groupItems, new DateComparator());

        expandableListView.setSelector(ThemeManager.getDrawableRes(getContext(), 2131233243));
        expandableListView.setDividerHeight(1);
        expandableListView.setFooterDividersEnabled(false);
        // Removes footView only if a footer exists, then adds it as non-selectable, so repeated
        // calls end with a single copy.
        if (expandableListView.getFooterViewsCount() > 0) {
            expandableListView.removeFooterView(footView);
        }
        expandableListView.addFooterView(footView, null, false);
        expandableListView.setAdapter(mSimpleAdapter);
        mSimpleAdapter.notifyDataSetChanged();

        // Only the newest month is loaded automatically; with no config the list is empty and
        // nothing is requested.
        if (groupItems.size() > 0) {
            GroupItem item = groupItems.get(0);
            DzdDataManager.getInstance().requestDzdData(item.date, listener);
            lastRequestTime = System.currentTimeMillis();
        }
    }

    private List<GroupItem> buildGroupItems(JSONObject configObj) {
        List<GroupItem> items = new ArrayList<GroupItem>();
        // A null config gives an empty list, and startTime keeps its previous value.
        if (configObj != null) {
            startTime = configObj.optString("start_time");
            DzdDataManager.getInstance().setStartTime(startTime);
            // The month range runs from startTime to the server's current date, so the current
            // month is included as a group.
            String endTime = ServerTimeManager.getInstance().getCurrentDate(true, true);
            List<String> monthList = DateUtils.getMonthList(startTime, endTime);

            for (String date : monthList) {
                GroupItem groupItem = new GroupItem();
                groupItem.date = date;
                items.add(groupItem);
            }
        }
        return items;
    }

    public String getStartTime() {
        return startTime;
    }

    // ========== DzdDataManager.Callback 实现 ==========

    @Override
    public void onDzdDataSuccess(String requestTag, JSONObject data, String date) {
        // requestTag is ignored; the records are filed under the date argument.
        applyDzdData(data, date);
    }

    private void applyDzdData(JSONObject dzdJson, String date) {
        // Ends the refresh indicator before the records are applied.
        onRefreshComplete(Boolean.valueOf(true));
        List<DzdRecord> dzdDataList = parseDzdData(dzdJson);
        GroupItem expandedItem = null;

        // Stored before notifyDataSetChanged and expandGroup so that getChildrenCount finds the
        // month's list.
        childDataMap.put(date, dzdDataList);

        // Every group with this date is marked loaded. GroupItem does not override equals, so the
        // indexOf below finds that exact object's position.
        for (GroupItem item : groupItems) {
            if (TextUtils.equals(item.date, date)) {
                expandedItem = item;
                expandedItem.expanded = true;
            }
        }

        mSimpleAdapter.notifyDataSetChanged();
        // If no group matches, for example after parseReceiveData replaced the groups, the records
        // are stored but nothing expands.
        if (expandedItem != null) {
            int index = groupItems.indexOf(expandedItem);
            expandableListView.expandGroup(index);
        }
    }

    @Override
    public void onDzdDataFail(String requestTag, String date) {
        // Failure only resets the group; any records already stored for the month stay in
        // childDataMap.
        resetGroupState(date);
    }

    @Override
    public void onDzdTimeout(String date) {
        resetGroupState(date);
        // A timeout also shows a toast, after the group has been reset.
        ToastHelper.make(getContext(),
                getResources().getString(2131821936),
                1000, 4, Gravity.CENTER, 0).show();
    }

    private void resetGroupState(String date) {
        onRefreshComplete();
        GroupItem collapsedItem = null;

        for (GroupItem item : groupItems) {
            if (TextUtils.equals(item.date, date)) {
                collapsedItem = item;
                // With expanded false, the next tap on this month sends a new request instead of
                // just expanding.
                collapsedItem.expanded = false;
            }
        }

        mSimpleAdapter.notifyDataSetChanged();
        if (collapsedItem != null) {
            int index = groupItems.indexOf(collapsedItem);
            expandableListView.collapseGroup(index);
        }
    }

    /**
     * 解析对账单 json 数据
     */
    public List<DzdRecord> parseDzdData(JSONObject resultJson) {
        // Missing keys fall back to the org.json defaults: an empty string from optString, 0 from
        // optInt and NaN from optDouble.
        List<DzdRecord> dataList = new ArrayList<DzdRecord>();
        if (resultJson != null) {
            JSONArray jsonArray = resultJson.optJSONArray("table_data");

            // A null result or an empty or missing table_data becomes a single placeholder record
            // with status "1", which getChildView renders as the empty message.
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject recordJson = jsonArray.optJSONObject(i);
                    if (recordJson != null) {
                        DzdRecord record = new DzdRecord();
                        record.tradeDate = recordJson.optString("jyrq");
                        record.fundAccount = recordJson.optString("zjjc");
                        record.opType = recordJson.optInt("op");
                        record.stockName = recordJson.optString("zqmc");
                        record.amount = recordJson.optDouble("zjfss");
                        record.balance = recordJson.optDouble("zjye");
                        record.fee = recordJson.optString("fy");
                        record.dealTime = recordJson.optString("cjsj");
                        record.dealVolume = recordJson.optInt("cjsl");
                        record.stockCode = recordJson.optString("zqdm");
                        record.dealPrice = recordJson.optDouble("cjjg");
                        record.businessName = recordJson.optString("ywmc");
                        // Marks a real record, so getChildView binds it with bindChildItem.
                        record.status = "0";
                        dataList.add(record);
                    }
                }
            } else {
                DzdRecord zeroRecord = new DzdRecord();
                zeroRecord.status = "1";
                dataList.add(zeroRecord);
            }
        } else {
            DzdRecord zeroRecord = new DzdRecord();
            zeroRecord.status = "1";
            dataList.add(zeroRecord);
        }
        return dataList;
    }

    // ========== PinnedHeaderExpandableListView.HeaderUpdateListener 置顶头实现 ==========

    @Override
    public View getPinnedHeader() {
        // Uses the same layout as getGroupView; its content and click handlers are filled in later
        // by updatePinnedHeader.
        View headerView = LayoutInflater.from(getContext()).inflate(2131495125, null);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return headerView;
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        // A negative position means no group is visible, so the header is left as it is.
        if (headerView != null && firstVisibleGroupPos >= 0) {
            bindPinnedHeader(firstVisibleGroupPos, headerView);
        }
    }

    /**
     * The pinned header is a separate view from the list rows, so it needs its own text, arrow and
     * click handlers, bound again each time the first visible group changes.
     */
    private void bindPinnedHeader(final int firstVisibleGroupPos, View headerView) {
        boolean isExpanded = expandableListView.isGroupExpanded(firstVisibleGroupPos);
        final GroupItem item = groupItems.get(firstVisibleGroupPos);

        headerView.setBackgroundColor(ThemeManager.getColor(getContext(), 2131102227));

        TextView txt = (TextView) headerView.findViewById(2131298008);
        ImageView image = (ImageView) headerView.findViewById(2131298014);
        txt.setText(DateUtils.formatDate(item.date, "yyyy年MM月", false));
        txt.setTextColor(ThemeManager.getColor(getContext(), 2131102117));

        if (isExpanded) {
            image.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    2131231697));
        } else {
            image.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    2131231695));
        }

        TextView tvExportAction = (TextView) headerView.findViewById(2131298029);
        tvExportAction.setVisibility(View.VISIBLE);
        tvExportAction.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131235080));
        tvExportAction.setTextColor(ThemeManager.getColor(getContext(), 2131102106));

        // The export tap is attached to this container rather than to the action text, and it runs
        // the same month check and action as the row version.
        RelativeLayout placeLayout = (RelativeLayout) headerView.findViewById(2131301568);
        placeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatHelper.track(1, String.format("zcfx.%s", item.date), true, null, null, null);

                if (TextUtils.equals(getCurrentYM(), item.date)) {
                    ToastHelper.make(getContext(), getResources().getString(2131826503), 2000, 1, Gravity.CENTER, 0).show();
                } else {
                    AccountInfo accountInfo = AccountDataProvider.getAccount(119);

                    if (accountInfo != null) {
                        String listTitle = ResourceManager.getInstance().getString(2131826505);
                        String userId = MiddlewareProxy.getUserId();
                        String pid = String.format(listTitle, item.date, userId, accountInfo.getAccountId(), accountInfo.getAccountName());
                        ActionRequest action = new ActionRequest(1, 2932);
                        action.addParam(new EQParam(19, pid));
                        MiddlewareProxy.executorAction(action);
                    }
                }
            }
        });

        RelativeLayout container = (RelativeLayout) headerView.findViewById(2131299996);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String statsKey;
                // Uses the position captured at bind time, and mirrors the group click listener:
                // expand a loaded month, request an unloaded one, or collapse an open one.
                if (!expandableListView.isGroupExpanded(firstVisibleGroupPos)) {
                    statsKey = String.format("open.%s", item.date);
                    GroupItem groupItem = groupItems.get(firstVisibleGroupPos);
                    if (groupItem.expanded) {
                        expandableListView.expandGroup(firstVisibleGroupPos);
                    } else {
                        DzdDataManager.getInstance().requestDzdData(groupItem.date, dataListener);
                    }
                } else {
                    statsKey = String.format("close.%s", item.date);
                    expandableListView.collapseGroup(firstVisibleGroupPos);
                }
                StatHelper.trackAction(1, statsKey, null, true);
            }
        });
    }

    /**
     * 移除列表滚动更新置顶头监听
     */
    public void removeHeaderUpdateListener() {
        // The null check covers the case where onFinishInflate never assigned the list.
        if (expandableListView != null) {
            expandableListView.setOnHeaderUpdateListener(null);
        }
    }

    private TextView getFootView() {
        // FILL_PARENT is the older name for MATCH_PARENT; the height comes from a dimension
        // resource.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                getResources().getDimensionPixelSize(2131167449));
        TextView footView = new TextView(getContext());
        footView.setLayoutParams(layoutParams);
        footView.setGravity(Gravity.CENTER);
        footView.setClickable(false);
        footView.setText(getResources().getString(2131821912));
        footView.setTextColor(ThemeManager.getColor(getContext(), 2131102282));
        return footView;
    }

    /**
     * 添加交易反馈页面
     */
    public void addFeedbackView(TradeFeedback tradeFeedback) {
        // Removes tradeFeedback first if any footer exists, so calling this again does not add it
        // twice; footView is not touched.
        if (expandableListView.getFooterViewsCount() > 0) {
            expandableListView.removeFooterView(tradeFeedback);
        }
        tradeFeedback.setLayoutParams(getFeedbackFooterLayoutParams());
        expandableListView.addFooterView(tradeFeedback);
        mSimpleAdapter.notifyDataSetChanged();
    }

    private AbsListView.LayoutParams getFeedbackFooterLayoutParams() {
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                getResources().getDimensionPixelSize(2131165993));
        return layoutParams;
    }

    /**
     * 移除本地数据加载监听
     */
    public void removeLocalDataFetchListener() {
        if (dataListener != null) {
            dataListener = null;
        }
    }

    private String getCurrentYM() {
        // Formats the server's current date as yyyyMM for comparison with GroupItem.date in the
        // export handlers.
        return DateUtils.formatDate(
                ServerTimeManager.getInstance().getCurrentDate(true, true),
                "yyyyMM", true);
    }

    /**
     * Within this class only the row export handler clears the flag; it is set and read from
     * outside through this setter and its getter.
     */
    public void setNeedRequestFlag(boolean need) {
        needRequest = need;
    }

    public boolean isNeedRequestFlag() {
        return needRequest;
    }

    /**
     * 获取对账单日期条目数据
     */
    public List<GroupItem> getDuiZhangDanDateItemModelList() {
        // Returns the live list, not a copy; parseReceiveData swaps in a new list, so a reference
        // held from an earlier call no longer reflects the groups.
        return groupItems;
    }
}
