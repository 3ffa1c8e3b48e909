/*
 * Drives a RecyclerView of news, research-report or announcement cards, with one header row at the
 * index held in sortTitleIndex. The caller sets the list, tabType, sortTitleIndex, urlFormat,
 * statPrefix and pageName through setters, and these are read each time rows are bound or clicked.
 * getItemViewType picks header or card; bindItem fills a card's text and colors and hands the
 * quote text, tags, importance badge and target price to helper methods. Clicks send a statistics
 * event first, then run a navigation action through MiddlewareProxy. The tabType strings "xinwen",
 * "gonggao" and "yanbao" decide which tags, browser and quote tab are used.
 */
package com.evtanix.android.component.zx.zixuanzx;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.fenshitab.view.BorderTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import unnamed.ActionParam;
import unnamed.ActionRequest;
import unnamed.NewsDetailParam;
import unnamed.NewsTypeHelper;
import unnamed.Logger;
import unnamed.NumberStringUtil;
import unnamed.ReportEvent;
import unnamed.Statistics;
import unnamed.StockActionRequest;

/**
 * 自选-重要资讯-卡片形式adapter
 * 重要资讯、研报、公告都用这个adapter
 */
public class ZiXuanZXAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 资讯性质标签（利好、利空、中性）的颜色
     **/
    private static final int[] natureColors = {
            2131101702,
            2131100817,
            2131100787
    };

    /**
     * Labels are indexed by nature minus one, parallel to natureColors, so a nature value of 1 to
     * 3 picks both the label and its color.
     */
    private static final String[] natureLabels = {"利好", "利空", "中性"};

    /**
     * Held as given, not copied; the header row takes a list slot too, because row count is the
     * list size and cards read dataList.get(position) directly. setDataList does not notify the
     * adapter, so the caller must refresh the view.
     */
    protected List<ZiXuanDataModel.InnerDataModel> dataList;
    /**
     * Format string whose specifier receives the item's seq when a card is clicked; it must be set
     * before any click.
     */
    private String urlFormat;
    /**
     * When null or empty, event names are sent bare with the last flag true; otherwise they are
     * prefixed and sent with false.
     */
    private String statPrefix;
    private String pageName;
    protected Context context;

    /**
     * Compared against "xinwen", "gonggao" and "yanbao"; any other value gets no tags, no target
     * price, no quote tabid and the news-detail path on click.
     */
    protected String tabType;
    /**
     * Position of the header row and the split for statistics: rows before it report 1-based
     * "lastest" names, rows at or after it report their raw position as "history". For example,
     * with index 3, row 1 sends "lastest.title.2" and row 5 sends "history.title.5".
     */
    protected int sortTitleIndex;
    /**
     * When true, the card at position 1 loses its divider and every card's info line takes a
     * different color.
     */
    protected boolean highlightFirst = false;

    public ZiXuanZXAdapter(Context context) {
        this.context = context;
    }

    public void setTabType(String type) {
        tabType = type;
    }

    public void setSortTitleIndex(int idx) {
        sortTitleIndex = idx;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setDataList(List<ZiXuanDataModel.InnerDataModel> dataList) {
        this.dataList = dataList;
    }

    public void setUrlFormat(String urlFormat) {
        this.urlFormat = urlFormat;
    }

    public void setStatPrefix(String statPrefix) {
        this.statPrefix = statPrefix;
    }

    /**
     * 打开详情
     *
     * @param dataModel 资讯数据
     */
    private void openNewsItem(ZiXuanDataModel.InnerDataModel dataModel, int position) {
        // The seq is substituted into urlFormat; the same URL feeds both branches below.
        String url = String.format(urlFormat, dataModel.getSeq());
        // Announcements open in the common browser, and other tabs open the news detail page; each
        // branch uses one function id for both its statistics event and its action.
        if (TextUtils.equals(tabType, "gonggao")) {
            sendNewsClickStat(position, 2804,"ann_" + dataModel.getSeq());
            ActionParam actionRequest = new ActionRequest(1, 2804);
            actionRequest.setGotoParam(new EQGotoParam(19, CommonBrowserLayout
                    .createCommonBrowserEnity(context.getString(2131821293), url)));
            MiddlewareProxy.executorAction(actionRequest);
        } else {
            NewsDetailParam param = new NewsDetailParam();
            param.setUrl(url);
            param.setSeq(String.valueOf(dataModel.getSeq()));
            param.setTitle(dataModel.getTitle());
            param.setColumnTitle(context.getResources().getString(2131826785));
            sendNewsClickStat(position, 1569,"seq_" + dataModel.getSeq());
            ActionRequest actionRequest = new ActionRequest(1, 1569);
            EQGotoParam gotoParam = new EQGotoParam(24, null);
            gotoParam.setValue(param);
            actionRequest.setGotoParam(gotoParam);
            MiddlewareProxy.executorAction(actionRequest);
        }
        // The flag is set before persisting, so it stays true in memory even when insertNewsReaded
        // throws; the title turns to the read color only when the row is bound again.
        if (!dataModel.isRead()) {
            try {
                dataModel.setRead(true);
                MiddlewareProxy.insertNewsReaded(dataModel.getSeq(), NewsTypeHelper.getNewsType(tabType), dataModel.getCtime());
            } catch (Exception t) {
                Logger.printException(t);
            }
        }
    }

    private void openStockDetail(ZiXuanDataModel.InnerDataModel dataModel, int position) {
        String stockName = dataModel.getStockName();
        String stockCode = dataModel.getStockCode();
        String marketId = dataModel.getStockMarketId();
        //1.发送统计（position, code）
        sendStockClickStat(position, stockCode);
        //2.跳转到跟资讯品种一样的报价
        StockActionRequest actionRequest = new StockActionRequest(
                1, 2205, (byte) 1, marketId);
        EQBasicStockInfo info = new EQBasicStockInfo(stockName, stockCode, marketId);
        HashMap<String, String> map = new HashMap<String, String>();
        // The tabid tells the quote page which tab to open to match this list; for other tab types
        // the map is passed empty.
        if (TextUtils.equals(tabType, "yanbao")) {
            map.put("tabid", String.valueOf(2));
        } else if (TextUtils.equals(tabType, "gonggao")) {
            map.put("tabid", String.valueOf(13));
        } else if (TextUtils.equals(tabType, "xinwen")) {
            map.put("tabid", String.valueOf(4));
        }
        info.setMoreParams(map);
        EQGotoParam gotoParam = new EQGotoParam(1, info);
        gotoParam.setUsedForAll();
        // 当前选中的tab为4时，设置额外的跳转标志
        if (MiddlewareProxy.getSelectTabIndex() == 4) {
            actionRequest.setJumpFlags(true, true);
        }
        actionRequest.setGotoParam(gotoParam);
        MiddlewareProxy.executorAction(actionRequest);
    }

    /**
     * 发送股票点击的CBAS统计
     */
    private void sendStockClickStat(int mPosition, String stockcode) {

        Logger.debug("ZIXUN", "sendStockClickCBAS position == " + mPosition + "mSortTitleIndex == " + sortTitleIndex);

        // Same position rule as sendNewsClickStat, with "stock" in place of "title" in the event
        // name.
        String evenId = "";
        if (mPosition < sortTitleIndex) {
            evenId = "lastest.stock." + (mPosition + 1);
        } else {
            evenId = "history.stock." + mPosition;
        }

        ReportEvent event = new ReportEvent(String.valueOf(2205));
        event.setStockCode(stockcode);
        Statistics.setCurrentPageName(pageName);

        // An empty prefix sends the bare id with flag true, and a prefix is prepended with flag
        // false, as in sendNewsClickStat.
        if (TextUtils.isEmpty(statPrefix)) {
            Statistics.sendClickEvent(evenId, event, true);
        } else {
            Statistics.sendClickEvent(statPrefix + evenId, event, false);
        }
    }

    /**
     * 发送资讯类项目点击的CBAS统计
     *
     * @param mPosition 显示位置
     * @param functionId 功能ID
     */
    private void sendNewsClickStat(int mPosition, int functionId, String addition) {

        Logger.debug("ZIXUN", "sendZixunClickCBAS position == " + mPosition + "mSortTitleIndex == " + sortTitleIndex);

        String evenName = "";
        if (mPosition < sortTitleIndex) {
            evenName = "lastest.title." + (mPosition + 1);
        } else {
            evenName = "history.title." + mPosition;
        }
        Statistics.setCurrentPageName(pageName);

        if (TextUtils.isEmpty(statPrefix)) {
            Statistics.sendClickEvent(evenName,
                    new ReportEvent(String.valueOf(functionId), null, addition), true);
        } else {
            Statistics.sendClickEvent(statPrefix + evenName,
                    new ReportEvent(String.valueOf(functionId), null, addition), false);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only one position can be the header; if sortTitleIndex is past the list end, every row
        // is a card.
        return position == sortTitleIndex ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v = null;
        // Only 0 and 1 come from getItemViewType, so the null fallthrough is not reached in
        // practice.
        if (viewType == 0) {
            v = LayoutInflater.from(context).inflate(2131493749, parent, false);
            viewHolder = new HeaderViewHolder(v);
        } else if (viewType == 1) {
            v = LayoutInflater.from(context).inflate(2131493747, parent, false);
            viewHolder = new ItemViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header gets its theme colors again on every bind, so a theme change shows once rows
        // rebind.
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.rootView.setBackgroundColor(ThemeManager.getColor(context, 2131100809));
            headerViewHolder.titleView.setTextColor(ThemeManager.getColor(context, 2131100408));
            headerViewHolder.dateView.setTextColor(ThemeManager.getColor(context, 2131100774));
        } else if (holder instanceof ItemViewHolder) {
            bindItem((ItemViewHolder) holder, position);
        }
    }

    private void bindItem(ItemViewHolder holder, int position) {
        final ZiXuanDataModel.InnerDataModel dataModel = dataList.get(position);
        // The divider is hidden on the card right after the header, and on position 1 when
        // highlightFirst is set. For example, with sortTitleIndex 3, row 4 has none; an index of 0
        // is excluded, so row 1 keeps its divider unless highlightFirst is on.
        boolean sorted = sortTitleIndex > 0 && position == sortTitleIndex + 1 ? true : false;
        boolean first = highlightFirst && position == 1 ? true : false;
        if (sorted || first) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setBackgroundColor(ThemeManager.getColor(context, 2131101858));
            holder.divider.setVisibility(View.VISIBLE);
        }

        // Read items use the same color as the neutral nature label and the "--" quote text.
        if (dataModel.isRead()) {
            holder.titleView.setTextColor(ThemeManager.getColor(context, 2131100787));
        } else {
            holder.titleView.setTextColor(ThemeManager.getColor(context, 2131100408));
        }
        holder.titleView.setText(dataModel.getTitle());
        holder.stockNameView.setTextColor(ThemeManager.getColor(context, 2131100774));
        holder.stockNameView.setText(dataModel.getStockName() + "  " + dataModel.getStockCode());
        if (highlightFirst) {
            holder.zxInfoView.setTextColor(ThemeManager.getColor(context, 2131100795));
        } else {
            holder.zxInfoView.setTextColor(ThemeManager.getColor(context, 2131100787));
        }
        holder.zxInfoView.setText(dataModel.getZxInfo());

        bindHqData(holder, dataModel);
        bindNatureTags(holder, dataModel);
        bindImportance(holder, dataModel);
        bindTargetPrice(holder, dataModel);

        // Listeners are rebuilt on every bind and capture this bind's model and position, so a
        // recycled view never opens a stale item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewsItem(dataModel, position);
            }
        });
        // Both the stock name and the quote text open the stock quote page.
        holder.stockNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStockDetail(dataModel, position);
            }
        });
        holder.hqDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStockDetail(dataModel, position);
            }
        });
    }

    private void bindHqData(ItemViewHolder holder, ZiXuanDataModel.InnerDataModel dataModel) {
        // Visibility and color are reset first because views are recycled; a quote string with no
        // sign keeps this default color.
        holder.hqDataView.setVisibility(View.VISIBLE);
        String hqData = dataModel.getHqDataString();
        holder.hqDataView.setTextColor(ThemeManager.getColor(context, 2131100774));
        holder.hqDataView.setText(hqData);
        if (!TextUtils.isEmpty(hqData)) {
            // The "--" placeholder is tested first because it also contains "-". Then "+" takes
            // the 利好 color and "-" the 利空 color, so "+1.2%" and "-0.5%" differ while "--" stays
            // neutral.
            if (hqData.contains("--")) {
                holder.hqDataView.setTextColor(ThemeManager.getColor(context, 2131100787));
            } else if (hqData.contains("+")) {
                holder.hqDataView.setTextColor(ThemeManager.getColor(context, 2131101702));
            } else if (hqData.contains("-")) {
                holder.hqDataView.setTextColor(ThemeManager.getColor(context, 2131100817));
            }
        }
    }

    private void bindNatureTags(ItemViewHolder holder, ZiXuanDataModel.InnerDataModel dataModel) {
        // Only a numeric nature from 1 to 3 shows a label and returns. Other numbers hide the tag;
        // both they and non-numeric values then fall through to the final hide, since no later tab
        // check matches "xinwen".
        if (TextUtils.equals("xinwen", tabType) && NumberStringUtil.isInteger(dataModel.getNature())) {
            int nature = Integer.valueOf(dataModel.getNature());
            if (nature >= 1 && nature <= natureLabels.length) {
                holder.natureView.setVisibility(View.VISIBLE);
                holder.natureView.setText(natureLabels[nature - 1]);
                holder.natureView.setTextColor(ThemeManager.getColor(context, natureColors[nature - 1]));
                return;
            } else {
                holder.natureView.setVisibility(View.GONE);
            }
        }

        // Announcements show at most two type tags, one per tag view. A "其他" tag is not shown, so
        // ["A", "其他", "B"] shows only A, because the cap stops before B.
        if (TextUtils.equals("gonggao", tabType)) {
            String[] tags = dataModel.getType();
            if (tags != null && tags.length > 0) {
                int length = tags.length > 2 ? 2 : tags.length;
                // Both views are hidden first, so whatever a loop step does not fill stays hidden
                // on a recycled card.
                holder.natureView.setVisibility(View.GONE);
                holder.ratingView.setVisibility(View.GONE);
                TextView[] views = {holder.natureView, holder.ratingView};
                int offset = 0;
                for (int i = 0; i < length; i++) {
                    if (!TextUtils.equals(tags[i], "其他")) {
                        views[offset].setVisibility(View.VISIBLE);
                        views[offset].setText(tags[i]);
                        views[offset].setTextColor(ThemeManager.getColor(context, 2131102335));
                        ++offset;
                    } else {
                        // A "其他" tag hides the view at the current offset without advancing, so
                        // the next real tag can still use it.
                        views[offset].setVisibility(View.GONE);
                    }
                }
                return;
            }
        }

        // A report with an empty trend shows neither view, even when it has a rating.
        if (TextUtils.equals("yanbao", tabType)) {
            String trend = dataModel.getTrend();
            String rating = dataModel.getLevel();
            if (!TextUtils.isEmpty(trend)) {
                holder.natureView.setVisibility(View.VISIBLE);
                holder.natureView.setText(trend);
                holder.natureView.setTextColor(ThemeManager.getColor(context, 2131102440));
                bindRating(holder, rating);
                return;
            }
        }

        holder.natureView.setVisibility(View.GONE);
        holder.ratingView.setVisibility(View.GONE);
    }

    private void bindRating(ItemViewHolder holder, String rating) {
        if (!TextUtils.isEmpty(rating)) {
            holder.ratingView.setVisibility(View.VISIBLE);
            int color = ThemeManager.getColor(context, 2131100774);
            // Known ratings are cut to their first two characters and colored like 利好, neutral or
            // 利空; any other non-empty rating is shown whole in the default color.
            switch (rating) {
                case "买入评级":
                case "增持评级":
                    rating = rating.substring(0, 2);
                    color = ThemeManager.getColor(context, 2131101702);
                    break;
                case "中性评级":
                    rating = rating.substring(0, 2);
                    color = ThemeManager.getColor(context, 2131100774);
                    break;
                case "卖出评级":
                case "减持评级":
                    rating = rating.substring(0, 2);
                    color = ThemeManager.getColor(context, 2131100817);
                    break;
            }
            holder.ratingView.setText(rating);
            holder.ratingView.setTextColor(color);
        } else {
            holder.ratingView.setVisibility(View.GONE);
        }
    }

    private void bindImportance(ItemViewHolder holder, ZiXuanDataModel.InnerDataModel dataModel) {
        // isInteger guards Integer.valueOf from throwing; only the value 3 shows the white badge.
        if (NumberStringUtil.isInteger(dataModel.getImportance())
                && Integer.valueOf(dataModel.getImportance()) == 3) {
            holder.importanceView.setVisibility(View.VISIBLE);
            holder.importanceView.setTextColor(Color.WHITE);
            holder.importanceView.setBackgroundResource(ThemeManager.getDrawableRes(context, 2131235417));
        } else {
            holder.importanceView.setVisibility(View.GONE);
        }
    }

    private void bindTargetPrice(ItemViewHolder holder, ZiXuanDataModel.InnerDataModel dataModel) {
        if (TextUtils.equals("yanbao", tabType)) {
            holder.targetPriceView.setVisibility(View.VISIBLE);
            holder.targetPriceView.setTextColor(ThemeManager.getColor(context, 2131100774));
            // A decimal priceTop is shown with two decimals, so "12.5" becomes "目标价：12.50";
            // missing or non-numeric values show "--".
            if (NumberStringUtil.isDecimal(dataModel.getPriceTop())) {
                double dPrice = Double.parseDouble(dataModel.getPriceTop());
                DecimalFormat decimalFormat = new DecimalFormat("0.00");//格式化设置
                holder.targetPriceView.setText("目标价：" + decimalFormat.format(dPrice));
            } else {
                holder.targetPriceView.setText("目标价：--");
            }
        } else {
            holder.targetPriceView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the header row's views, which are looked up once at creation.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView titleView;
        TextView dateView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = (TextView) itemView.findViewById(2131303692);
            dateView = (TextView) itemView.findViewById(2131303616);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the same root view that the base class stores in its own itemView field.
         */
        View itemView;
        TextView stockNameView;
        TextView hqDataView;
        TextView targetPriceView;
        TextView titleView;
        TextView zxInfoView;
        TextView importanceView;
        /**
         * The two bordered views serve as nature or trend tag and rating, or as the first and
         * second announcement tags, depending on tabType.
         */
        BorderTextView natureView;
        BorderTextView ratingView;
        View divider;

        ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            divider = itemView.findViewById(2131300307);
            stockNameView = (TextView) itemView.findViewById(2131304092);
            hqDataView = (TextView) itemView.findViewById(2131304096);
            targetPriceView = (TextView) itemView.findViewById(2131304101);
            titleView = (TextView) itemView.findViewById(2131303616);
            zxInfoView = (TextView) itemView.findViewById(2131303807);
            importanceView = (TextView) itemView.findViewById(2131303788);
            natureView = (BorderTextView) itemView.findViewById(2131303513);
            ratingView = (BorderTextView) itemView.findViewById(2131303514);
        }
    }
}
