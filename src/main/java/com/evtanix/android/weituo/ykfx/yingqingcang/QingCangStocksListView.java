/*
 * Shows cleared stocks as an expandable list of named groups with a pinned header. init must be
 * called before use: it registers this view as the header-update and child-click listener, sets
 * the dividers and installs a StocksAdapter. changeData then replaces the adapter's groups and the
 * stock lists keyed by group name. The pinned header is inflated from the same layout as the group
 * rows and is re-bound for the first visible group. Tapping a stock reports a click and sends an
 * action request through MiddlewareProxy. hideJine and showJine walk the view tree to swap profit
 * texts for a placeholder and back, caching the originals in view tags.
 */
package com.evtanix.android.weituo.ykfx.yingqingcang;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.component.PinnedHeaderExpandableListView;
import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.ykfx.YKStockInfo;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.ListUtils;
import unnamed.QingCangStock;
import unnamed.QingCangGroup;
import unnamed.ActionRequest;
import unnamed.ReportEvent;
import unnamed.ResourceUtil;
import unnamed.DateUtils;
import unnamed.Statistics;

/**
 * 已清仓个股列表视图
 */
public class QingCangStocksListView extends PinnedHeaderExpandableListView
        implements ExpandableListView.OnChildClickListener, PinnedHeaderExpandableListView.OnHeaderUpdateListener {

    /** 适配器 */
    private StocksAdapter adapter;
    
    /** 上涨颜色 */
    private int upColor = ThemeManager.getColor(getContext(), R.color.red_E93030);
    
    /** 下跌颜色 */
    private int downColor = ThemeManager.getColor(getContext(), R.color.green_xieyi);
    
    /** 置顶头视图 */
    private View pinnedHeaderView = null;
    
    /**
     * upColor and downColor are field initializers, so they run after the super constructor has
     * set the context and getContext() is usable. They are resolved once per instance and are not
     * refreshed afterwards.
     */
    public QingCangStocksListView(Context context) {
        super(context);
    }
    
    public QingCangStocksListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public QingCangStocksListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * 初始化
     */
    public void init() {
        // adapter is created only in init, so before init changeData, expandFirstGroup and
        // onChildClick do nothing.
        setOnHeaderUpdateListener(this);
        setOnChildClickListener(this);
        // 取消展开指示器
        setGroupIndicator(null);
        
        // 设置组分隔线
        setDivider(new ColorDrawable(ThemeManager.getColor(
                getContext(), R.color.gray_DBDBDB)));
        // ListView divider height is given in pixels, so group rows are separated by a 1-pixel
        // line.
        setDividerHeight(1);
        
        // 设置子项分隔线
        setChildDivider(new ColorDrawable(ThemeManager.getColor(
                getContext(), R.color.white_FFFFFF)));
        
        // 禁用底部分隔线
        setFooterDividersEnabled(false);
        
        adapter = new StocksAdapter();
        setAdapter(adapter);
    }
    
    @Override
    public View getPinnedHeader() {
        // Inflates a new header on each call. The parent is null, so the inflated root gets no
        // layout params from XML, and full width with wrapped height is set explicitly. The
        // reference is kept for hideJine and showJine.
        View headerView = LayoutInflater.from(getContext())
                .inflate(R.layout.qingcang_item_yingqingcang, null);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        pinnedHeaderView = headerView;
        return headerView;
    }
    
    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        // Skips binding when there is no header view or the first visible group position is
        // negative.
        if (headerView == null || firstVisibleGroupPos < 0) {
            return;
        }
        updateHeaderView(firstVisibleGroupPos, headerView);
        pinnedHeaderView = headerView;
    }
    
    /**
     * 更新头视图内容
     */
    private void updateHeaderView(final int groupPosition, View headerView) {
        // isExpanded only selects the triangle icon. The click listener below calls
        // isGroupExpanded again at click time, so the toggle stays correct even if the group
        // changed state after this bind.
        final boolean isExpanded = isGroupExpanded(groupPosition);
        final QingCangGroup group = adapter.getGroupData(groupPosition);

        // 设置背景
        headerView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white_FFFFFF));

        // 获取视图组件
        TextView groupName = headerView.findViewById(R.id.group_name_text);
        TextView profitText = headerView.findViewById(R.id.group_profit_text);
        ImageView indicator = headerView.findViewById(R.id.triangle_indicator);

        // 设置组名称
        groupName.setText(group.getName());
        groupName.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color2));

        // 设置盈亏
        double profit = group.getProfit();
        profitText.setText(ListUtils.formatAmount(profit));
        // A profit of zero or more gets upColor and a negative one gets downColor, so a profit of
        // 0.0 is drawn in upColor.
        profitText.setTextColor(profit >= 0 ? upColor : downColor);
        // Clearing the cached original text makes showAmountText skip this view until hideJine
        // caches a new value, so a freshly bound amount is never overwritten by an older one.
        profitText.setTag(R.id.tag_original_text, null);

        // 设置展开图标
        if (isExpanded) {
            indicator.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.ic_triangle_down));
        } else {
            indicator.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.ic_triangle_right));
        }

        // 设置点击事件
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isGroupExpanded(groupPosition)) {
                    expandGroup(groupPosition);
                } else {
                    collapseGroup(groupPosition);
                }
            }
        });
    }
    
    /**
     * 更新数据
     */
    public void changeData(List<QingCangGroup> groups, Map<String, List<QingCangStock>> stockMap) {
        // Does nothing before init, because adapter is still null.
        if (adapter != null) {
            adapter.setData(groups, stockMap);
        }
    }
    
    /**
     * 展开第一组
     */
    public void expandFirstGroup() {
        // Expands group 0 only when the adapter holds at least one group, so an empty list is left
        // untouched.
        if (adapter != null && adapter.getGroupCount() > 0) {
            expandGroup(0);
        }
    }
    
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (adapter == null) {
            return false;
        }

        // The stock is found through the adapter's map, keyed by the clicked group's name.
        QingCangStock stock = adapter.getChildData(groupPosition, childPosition);
        String stockName = stock.getName();
        String stockCode = stock.getCode();

        // A stock with an empty code consumes the click without reporting it or navigating.
        if (TextUtils.isEmpty(stockCode)) {
            return true;
        }

        // 携带盈亏信息跳转
        YKStockInfo info = new YKStockInfo(stockName, stockCode);
        // Profit is passed on as a formatted string. flag becomes true for any non-zero getFlag
        // value.
        info.profit = ListUtils.formatAmount(stock.getProfit());
        info.profitRate = stock.getProfitRate();
        info.clearDate = stock.getDate();
        info.holdDays = stock.getHoldDays();
        info.flag = stock.getFlag() != 0;
        reportStockClick(stock, groupPosition, childPosition);

        // 发送跳转
        ActionRequest request = new ActionRequest(1, 2152);
        request.setParam(new EQParam(52, info));
        MiddlewareProxy.executorAction(request);

        return true;
    }

    /**
     * 上报个股点击埋点。
     *
     * @param stock      股票数据
     * @param groupPos   分组位置
     * @param childPos   子项位置
     */
    private void reportStockClick(QingCangStock stock, int groupPos, int childPos) {
        // 计算该子项在整个列表中的序号（从 1 开始）
        int prevCount = 0;
        // depth is the 1-based position of the stock across all groups, counted whether or not
        // those groups are expanded. For example, with groups of 3 and 5 stocks, a click on group
        // 1, child 2 gives prevCount 3 and depth 3 + 2 + 1 = 6, reported as "stock.6".
        for (int i = 0; i < groupPos; i++) {
            if (adapter != null) {
                prevCount += adapter.getChildrenCount(i);
            }
        }
        int depth = prevCount + childPos + 1;

        // The event is keyed by the same 2152 used in the action request and carries the stock
        // code.
        ReportEvent reportEvent = new ReportEvent(String.valueOf(2152));
        reportEvent.setStockCode(stock.getCode());
        Statistics.reportClick(String.format(Locale.getDefault(), "stock.%s", depth), reportEvent);
    }
    
    /**
     * 隐藏金额
     * 将列表和置顶标题中的金额替换为占位文本
     */
    public void hideJine() {
        // 隐藏列表中的金额
        hideAmountsInGroup(this);
        // 隐藏置顶标题中的金额
        hideAmountsInGroup((ViewGroup) pinnedHeaderView);
    }
    
    /**
     * 隐藏组内的金额
     */
    private void hideAmountsInGroup(ViewGroup group) {
        // Walks the tree depth-first and stops at null. Only AutoAdaptContentTextView leaves are
        // inspected, and other TextViews are ignored. Only rows attached at call time are
        // affected, and rows the adapter binds later show plain amounts because binding resets
        // their text.
        if (group == null) return;
        
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                hideAmountsInGroup((ViewGroup) child);
            } else if (child instanceof AutoAdaptContentTextView) {
                AutoAdaptContentTextView item = (AutoAdaptContentTextView) child;
                hideAmountText(item);
            }
        }
    }

    /**
     * 隐藏金额文本
     */
    private void hideAmountText(AutoAdaptContentTextView item) {
        // Only the group and stock profit ids are hidden. Those views must be
        // AutoAdaptContentTextView for the tree walk to reach them.
        boolean isRemovable = item.getId() == R.id.group_profit_text || item.getId() == R.id.stock_profit_text;
        if (isRemovable) {
            // 缓存原始文本和颜色
            item.setTag(R.id.tag_original_text, item.getText() == null ? "" : item.getText());
            item.setTag(R.id.tag_original_color, item.getCurrentTextColor());
            
            // 隐藏显示
            item.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));
            item.setText(getResources().getString(R.string.ykfx_hide_amount_placeholder));
        }
    }
    
    /**
     * 显示金额
     * 从缓存中恢复原始文本和颜色
     */
    public void showJine() {
        // 显示列表中的金额
        showAmountsInGroup(this);
        // 显示置顶标题中的金额
        showAmountsInGroup((ViewGroup) pinnedHeaderView);
    }
    
    /**
     * 显示组内的金额
     */
    private void showAmountsInGroup(ViewGroup group) {
        // Same traversal as hideAmountsInGroup, restoring instead of hiding.
        if (group == null) return;
        
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                showAmountsInGroup((ViewGroup) child);
            } else if (child instanceof AutoAdaptContentTextView) {
                AutoAdaptContentTextView item = (AutoAdaptContentTextView) child;
                showAmountText(item);
            }
        }
    }

    /**
     * 显示金额文本
     */
    private void showAmountText(AutoAdaptContentTextView item) {
        boolean isRemovable = item.getId() == R.id.group_profit_text || item.getId() == R.id.stock_profit_text;
        // Restores only views that still hold a cached text, so rows re-bound since hiding (whose
        // tag was cleared) are skipped. The color tag is unboxed to int, which relies on
        // hideAmountText storing it together with the text.
        if (isRemovable && item.getTag(R.id.tag_original_text) != null) {
            item.setText(item.getTag(R.id.tag_original_text).toString());
            item.setTextColor((int) item.getTag(R.id.tag_original_color));
        }
    }

    /**
     * 适配器类
     */
    class StocksAdapter extends BaseExpandableListAdapter {
        
        /** 数据 */
        private final List<QingCangGroup> groups = new ArrayList<QingCangGroup>();
        
        /** 子项数据 */
        private final Map<String, List<QingCangStock>> children = new HashMap<String, List<QingCangStock>>();
        
        /**
         * Inner, non-static class, because it inflates with the list's context and reads its
         * upColor and downColor.
         */
        private StocksAdapter() {}
        
        /**
         * 设置数据
         */
        public void setData(List<QingCangGroup> groups, Map<String, List<QingCangStock>> stockMap) {
            // Both collections are cleared first, and contents are copied only when both arguments
            // are non-null. If either is null, the list becomes empty. Either way
            // notifyDataSetChanged runs. Copying into the adapter's own collections means later
            // changes to the caller's list or map do not reach the adapter, though the elements
            // are shared.
            this.groups.clear();
            this.children.clear();
            
            if (groups != null && stockMap != null) {
                this.groups.addAll(groups);
                this.children.putAll(stockMap);
            }
            notifyDataSetChanged();
        }
        
        @Override
        public int getGroupCount() {
            return groups.size();
        }
        
        @Override
        public int getChildrenCount(int groupPosition) {
            // Children are found by group name. A group with no entry in the map reports 0
            // children, and groups with the same name share one list.
            String groupName = groups.get(groupPosition).getName();
            List<QingCangStock> stocks = children.get(groupName);
            return stocks == null ? 0 : stocks.size();
        }
        
        @Override
        public Object getGroup(int groupPosition) {
            return getGroupData(groupPosition);
        }
        
        /**
         * 获取组
         */
        public QingCangGroup getGroupData(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChildData(groupPosition, childPosition);
        }
        
        /**
         * 获取子项
         */
        public QingCangStock getChildData(int groupPosition, int childPosition) {
            String groupName = groups.get(groupPosition).getName();
            List<QingCangStock> stocks = children.get(groupName);
            return stocks == null ? null : stocks.get(childPosition);
        }
        
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }
        
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }
        
        @Override
        public boolean hasStableIds() {
            return true;
        }
        
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;

            // Inflates and looks up the views only for a new row. A reused row gets its views back
            // from the holder stored in its tag.
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.qingcang_item_yingqingcang, null);
                convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white_FFFFFF));

                holder.nameText = convertView.findViewById(R.id.group_name_text);
                holder.arrowImage = convertView.findViewById(R.id.triangle_indicator);
                holder.profitText = convertView.findViewById(R.id.group_profit_text);

                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            QingCangGroup group = groups.get(groupPosition);
            holder.nameText.setText(group.getName());
            holder.nameText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color2));

            double profit = group.getProfit();
            holder.profitText.setText(ListUtils.formatAmount(profit));
            int profitColor = profit >= 0 ? upColor : downColor;
            holder.profitText.setTextColor(profitColor);
            // Clears the cache left by hideJine, so showJine will not restore an older value onto
            // this newly bound text.
            holder.profitText.setTag(R.id.tag_original_text, null);

            if (isExpanded) {
                holder.arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.ic_triangle_down));
            } else {
                holder.arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.ic_triangle_right));
            }

            return convertView;
        }
        
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.qingcang_item_yingqingcang_stock, null);
                convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white_FFFFFF));
                
                holder.nameText = convertView.findViewById(R.id.stock_name_text);
                holder.holdDaysText = convertView.findViewById(R.id.stock_hold_days_text);
                holder.profitText = convertView.findViewById(R.id.stock_profit_text);
                holder.profitRateText = convertView.findViewById(R.id.stock_profit_rate_text);
                
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            
            // When no stock is found, the row is returned without re-binding and keeps whatever it
            // showed before.
            QingCangStock stock = getChildData(groupPosition, childPosition);
            if (stock != null) {
                // 设置股票名称
                holder.nameText.setText(stock.getName());
                
                // 设置日期和持股天数
                holder.holdDaysText.setText(formatHoldDays(stock));
                
                // 设置金额
                holder.profitText.setText(ListUtils.formatAmount(stock.getProfit()));
                holder.profitText.setTag(R.id.tag_original_text, null);
                
                // 设置盈亏比
                holder.profitRateText.setText(stock.getProfitRate());

                // 设置标签文字颜色
                holder.nameText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                holder.holdDaysText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color2));

                // 根据盈亏正负设置数据颜色
                int color = stock.getProfit() >= 0 ? upColor : downColor;
                holder.profitText.setTextColor(color);
                holder.profitRateText.setTextColor(color);
                
                // 设置分隔线颜色
                View divider = convertView.findViewById(R.id.divider_line);
                // The divider is looked up on every bind rather than kept in the holder. It is
                // hidden only on the group's last child, and visibility is set in both branches so
                // reused rows are reset.
                divider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.line_color));
                
                // 最后一个子项不显示分隔线
                if (childPosition == getChildrenCount(groupPosition) - 1) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
            }
            
            return convertView;
        }
        
        /**
         * 格式化日期和持股天数
         */
        private String formatHoldDays(QingCangStock stock) {
            // Builds one line from the converted date and the hold days, using the layout text of
            // the format string.
            String date = formatDate(stock.getDate());
            return String.format(Locale.getDefault(), "%s清仓 持股%d天", 
                    date, stock.getHoldDays());
        }
        
        /**
         * 格式化日期
         * 例如: 20230211 -> 02-11
         */
        private String formatDate(String dateStr) {
            // Converts a yyyyMMdd string to MM-dd through DateUtils. An empty or null result shows
            // "--".
            String formatted = DateUtils.convertFormat(dateStr, "yyyyMMdd", "MM-dd");
            
            return TextUtils.isEmpty(formatted) ? "--" : formatted;
        }
        
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true keeps every child selectable, which ExpandableListView needs before
            // it passes child clicks to onChildClick.
            return true;
        }
    }
    
    /**
     * 组视图持有者
     */
    static class GroupViewHolder {
        /**
         * Holds the three views of a group row, found once at inflation and kept in the row's tag.
         */
        TextView nameText;
        ImageView arrowImage;
        TextView profitText;
    }
    
    /**
     * 子项视图持有者
     */
    static class ChildViewHolder {
        /**
         * Holds the four views of a stock row. The divider is looked up separately on each bind.
         */
        TextView nameText;
        TextView holdDaysText;
        TextView profitText;
        TextView profitRateText;
    }
}
