/*
 * Shows a stock's operation records as a list with a caller-supplied header and optional footers,
 * and opens the stock's page when a record is tapped. init must run first, since it creates the
 * OptRecordAdapter; the setters that forward to the adapter check for it and do nothing before
 * then. The adapter binds each row's title, prices and tips. The title marks the clear-out row
 * given by qingCangPos and the last row when it holds the whole volume. The clear-out row can also
 * carry a percentage tip that compares the price passed to updateOptTipsPrice with the record's
 * average price. Records of type 6 and 16 hide their price panels and show their tip only after
 * the row's reveal button is tapped; reveals are tracked by position until the next data update.
 */
package com.evtanix.android.weituo.ykfx.mingxi;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.view.ThemeDrawableTextView;
import com.evtanix.android.weituo.component.TradeFeedback;
import com.evtanix.android.weituo.ykfx.YKStockInfo;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import unnamed.BaseListAdapter;
import unnamed.DateUtils;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.OptRecord;
import unnamed.ResourceUtil;
import unnamed.StockActionRequest;
import unnamed.Statistics;

public class CommonStocksOptRecordListView extends ListView implements AdapterView.OnItemClickListener {
    protected OptRecordAdapter adapter;
    private View headerView;
    /**
     * This price is compared with the clear-out row's average price in getTipsText; a value of
     * zero or below suppresses the tip.
     */
    private double optTipsPrice;
    /**
     * optTipsCanShow gates every tip. tipsFromXianJia picks between the since-clear and the T+3
     * message format, and defaults to the first.
     */
    private boolean optTipsCanShow, tipsFromXianJia = true;

    public CommonStocksOptRecordListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Can be called again with a new header. The previous header is removed first, and a new
     * adapter replaces the old one, so earlier data, reveals and qingCangPos are lost until they
     * are set again.
     */
    public void init(View header) {
        setDivider(null);
        if (headerView != null) {
            removeHeaderView(headerView);
        }
        headerView = header;
        refreshHeaderView();
        adapter = createAdapter();
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    /**
     * 重新调用header刷新一下
     */
    private void refreshHeaderView() {
        // Removes the current header whenever the list has any header, then adds it, so repeated
        // calls keep a single copy.
        if (getHeaderViewsCount() > 0) {
            removeHeaderView(headerView);
        }
        addHeaderView(headerView);
    }

    /**
     * Subclasses can override this to supply an adapter subclass; init calls it each time it runs.
     */
    protected OptRecordAdapter createAdapter() {
        return new OptRecordAdapter(getContext());
    }

    public void updateListData(List<OptRecord> items) {
        if (adapter != null) {
            // Reveals are keyed by position, so they are cleared before new data arrives.
            // Otherwise a reveal would carry over to whatever record lands at that position.
            adapter.revealedPositions.clear();
            adapter.setData(items);
        }
    }

    public void updateOptTipsPrice(double opt) {
        Logger.info("cleared_stocks", "updateOptTipsPrice: " + opt);
        this.optTipsPrice = opt;
    }

    private double getOptTipsPrice() {
        return optTipsPrice;
    }

    public boolean isOptTipsCanShow() {
        return optTipsCanShow;
    }

    public void setIsOptTipsCanShow(boolean optTipsCanShow) {
        this.optTipsCanShow = optTipsCanShow;
    }

    public void setIsTipsDataFromXianJia(boolean fromXianJia) {
        tipsFromXianJia = fromXianJia;
    }

    public boolean isTipsDataFromXianJia() {
        return tipsFromXianJia;
    }

    public void setYKStockInfo(YKStockInfo stockInfo) {
        if (adapter != null) adapter.setStockInfo(stockInfo);
    }

    public void setHasBadData(boolean hasBadData) {
        // Forwards to the adapter's fromXianJia field; it does not change tipsFromXianJia.
        if (adapter != null) adapter.setFromXianJia(hasBadData);
    }

    public void setQingCangPos(int qingCangPos) {
        if (adapter != null) {
            adapter.setQingCangPos(qingCangPos);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int clickedPos, long l) {
        // Subtracting the header count turns the list position into an adapter index, and taps on
        // the header or footers fall outside 0 to count-1 and are ignored. Example: with one
        // header, clickedPos 3 selects item 2 and clickedPos 0 is ignored.
        int headerViewsCount = clickedPos - getHeaderViewsCount();
        if (headerViewsCount < 0 || headerViewsCount >= adapter.getCount()) {
            return;
        }
        OptRecord optRecord = adapter.getItem(headerViewsCount);
        if (optRecord != null) {
            final String code = optRecord.getStockCode();
            final String market = optRecord.getMarket();
            StockActionRequest stockActionRequest = new StockActionRequest(1, 2216, (byte) 1, null);
            int curPageId = MiddlewareProxy.getCurrentPageId();
            // The flag is set unless the current page id is 2455, 2454 or 2462.
            if (curPageId != 2455 && curPageId != 2454 && curPageId != 2462) {
                stockActionRequest.setFlag(true);
            }
            // The target param carries the tapped record's name, code and market; setUsedForAll is
            // applied to it before it is attached.
            EQGotoParam param = new EQGotoParam(1, new EQBasicStockInfo(optRecord.getStockName(), code, market));
            param.setUsedForAll();
            stockActionRequest.setParam(param);

            MiddlewareProxy.executorAction(stockActionRequest);
        }
    }

    /**
     * 操作记录adapter
     */
    public class OptRecordAdapter extends BaseListAdapter<OptRecord> implements View.OnClickListener {
        /**
         * %s receives the direction word followed by the formatted number, and %% prints a literal
         * percent sign.
         */
        private static final String SINCE_CLEAR_FORMAT = "清仓后至今，股价%s%%";
        private static final String T3_CLEAR_FORMAT = "清仓后至第3日(T+3)收盘，股价%s%%";
        /**
         * All colors are read once in the constructor. buyColor marks buy types and non-negative
         * prices, and sellColor marks sell types and negative prices.
         */
        int defaultColor;

        private int secondaryTextColor;
        private int panelColor, buyColor, sellColor, itemBackgroundColor;
        /**
         * Keyed by adapter position, not by record. Entries are cleared when new data is set
         * through updateListData.
         */
        private final Set<Integer> revealedPositions = new HashSet<>();
        boolean fromXianJia;
        /**
         * Adapter position of the clear-out record. The default -1 matches no row, so no row gets
         * the clear-out title or tip until a position is set.
         */
        private int qingCangPos = -1;
        YKStockInfo stockInfo;

        OptRecordAdapter(Context ctx) {
            super(ctx);
            defaultColor = ResourceUtil.getColor(getContext(), 2131100758);
            secondaryTextColor = ResourceUtil.getColor(getContext(), 2131100774);
            panelColor = ResourceUtil.getColor(getContext(), 2131100807);
            buyColor = ResourceUtil.getColor(getContext(), 2131101702);
            sellColor = ResourceUtil.getColor(getContext(), 2131099801);
            itemBackgroundColor = ResourceUtil.getColor(getContext(), 2131102244);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only a StockOptRecordItemView is reused with the holder in its tag; any other
            // convertView, including null, causes a fresh inflate.
            if (convertView instanceof StockOptRecordItemView) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(getContext()).inflate(2131495048, parent, false);
                convertView.setBackgroundColor(itemBackgroundColor);

                holder = new ViewHolder();
                holder.titleView = convertView.findViewById(2131303973);
                holder.dateView = convertView.findViewById(2131303976);

                holder.amountView = convertView.findViewById(2131298139);
                holder.costView = convertView.findViewById(2131298138);
                holder.highView = convertView.findViewById(2131298136);
                holder.volumeView = convertView.findViewById(2131298137);
                holder.lowView = convertView.findViewById(2131298135);

                holder.shortView = convertView.findViewById(2131303975);
                holder.cashView = convertView.findViewById(2131303972);
                holder.leftLayout = convertView.findViewById(2131297437);
                holder.changeView = convertView.findViewById(2131303974);
                holder.rightLayout = convertView.findViewById(2131297434);
                holder.labelView = convertView.findViewById(2131303970);

                holder.revealedText = convertView.findViewById(2131303971);
                holder.tipsLayout = convertView.findViewById(2131297439);
                holder.tipsText = convertView.findViewById(2131303977);
                holder.tipsButtonLayout = convertView.findViewById(2131297440);

                holder.tipsButton = convertView.findViewById(2131303978);
                holder.revealButton = convertView.findViewById(2131302946);
                holder.dividerView = convertView.findViewById(2131303969);

                convertView.setTag(holder);
            }

            // Colors and listeners are set again on every bind, because a recycled view may still
            // carry another row's state.
            holder.dateView.setTextColor(defaultColor);
            holder.amountView.setTextColor(getPriceColor(position));
            holder.amountView.setTag(2131299330, true);
            holder.shortView.setTextColor(secondaryTextColor);
            holder.cashView.setTextColor(secondaryTextColor);
            holder.changeView.setTextColor(secondaryTextColor);
            holder.labelView.setTextColor(secondaryTextColor);

            holder.tipsButtonLayout.setBackgroundColor(panelColor);
            holder.tipsButton.setTextColor(defaultColor);
            holder.revealedText.setTextColor(secondaryTextColor);
            holder.tipsLayout.setBackgroundColor(panelColor);
            holder.tipsText.setTextColor(defaultColor);
            holder.tipsButton.setOnClickListener(this);
            holder.revealButton.drawableUpdate();
            holder.revealButton.setTextColor(secondaryTextColor);
            // The lambda captures the position of this bind, so a tap reveals the row shown at
            // that moment. The entry stays through scrolling until updateListData clears it.
            holder.revealButton.setOnClickListener((v) -> {
                revealedPositions.add(position);
                notifyDataChanged();
            });

            holder.costView.setTextColor(secondaryTextColor);
            holder.highView.setTextColor(secondaryTextColor);
            holder.volumeView.setTextColor(secondaryTextColor);
            holder.lowView.setTextColor(secondaryTextColor);
            holder.dividerView.setBackgroundColor(panelColor);

            // Subclasses can override bindRow to change how a row's data is bound.
            bindRow(holder, position);
            return convertView;
        }

        protected void bindRow(ViewHolder holder, int position) {
            bindRowData(holder, getItem(position), position);
        }

        @Override
        public void onClick(View v) {
            Statistics.sendClickEvent(1, "tips", null);
        }

        /**
         * Types 1 and 235 use the buy color, 2 and 236 the sell color, and anything else the
         * default color.
         */
        int getTypeColor(int type) {
            switch (type) {
                case 1:
                case 235:
                    return buyColor;
                case 2:
                case 236:
                    return sellColor;
                default:
                    return defaultColor;
            }
        }

        private int getPriceColor(int position) {
            double gainLoss = getItemPrice(position);
            // A price of zero counts as a gain and gets buyColor.
            return gainLoss < 0 ? sellColor : buyColor;
        }

        protected int getItemType(int position) {
            return getItem(position).getType();
        }

        protected double getItemPrice(int position) {
            return getItem(position).getPrice();
        }

        private void bindRowData(ViewHolder holder, OptRecord optRecord, int position) {
            holder.titleView.setText(getTitleText(optRecord, position, true));
            holder.titleView.setTextColor(getTypeColor(getItemType(position)));
            // The last row hides its divider.
            holder.dividerView.setVisibility((position == getCount() - 1) ? GONE : VISIBLE);

            bindPrices(holder, optRecord);

            // The tip button shows only when getTipsText returns text, which happens only on the
            // clear-out row.
            String tipsText = getTipsText(position);
            if (!TextUtils.isEmpty(tipsText)) {
                holder.tipsButtonLayout.setVisibility(VISIBLE);
                holder.tipsButtonLayout.setTag(2131299326, true);
                holder.tipsButton.setText(tipsText);
            } else {
                holder.tipsButtonLayout.setVisibility(GONE);
            }
            bindTips(holder, optRecord, position);
        }


        /**
         * There are three outcomes. Types 6 and 16 with tips put the text behind the reveal
         * button, other types with tips show the tips panel, and records without tips hide all
         * three views.
         */
        void bindTips(ViewHolder holder, OptRecord optRecord, int position) {
            String tipsText = optRecord.getTips();
            if (!TextUtils.isEmpty(tipsText)) {
                int type = optRecord.getType();
                if (type == 6 || type == 16) {
                    holder.tipsLayout.setVisibility(GONE);
                    holder.revealedText.setText(tipsText);

                    if (revealedPositions.contains(position)) {
                        holder.revealedText.setVisibility(VISIBLE);
                        holder.revealButton.setVisibility(GONE);
                    } else {
                        holder.revealedText.setVisibility(GONE);
                        holder.revealButton.setVisibility(VISIBLE);

                    }
                } else {
                    holder.revealedText.setVisibility(GONE);
                    holder.revealButton.setVisibility(GONE);
                    holder.tipsText.setText(tipsText);
                    holder.tipsLayout.setVisibility(VISIBLE);
                }
            } else {
                holder.revealedText.setVisibility(GONE);
                holder.revealButton.setVisibility(GONE);
                holder.tipsLayout.setVisibility(GONE);
            }
        }


        void bindPrices(ViewHolder holder, OptRecord optRecord) {
            int type = optRecord.getType();
            // Types 6 and 16 hide both price panels; every other type shows them.
            if (type == 6 || type == 16) {
                holder.leftLayout.setVisibility(GONE);
                holder.rightLayout.setVisibility(GONE);
            } else {
                holder.leftLayout.setVisibility(VISIBLE);
                holder.rightLayout.setVisibility(VISIBLE);
            }

            // Status 0 shows the real values. Any other status shows dashes, and the amount is
            // left blank unless the type is 2.
            if (optRecord.getStatus() == 0) {
                holder.dateView.setText(formatDate(optRecord.getDate()));
                holder.amountView.setText(getPriceText(optRecord));
                holder.costView.setText(ListUtils.formatPrice(optRecord.getAvgPrice()));
                holder.highView.setText(ListUtils.formatNumber(optRecord.getHighPrice()));
                holder.volumeView.setText(String.valueOf(optRecord.getVolume()));
                holder.lowView.setText(ListUtils.formatNumber(optRecord.getLowPrice()));
            } else {
                holder.amountView.setText((2 == optRecord.getType()) ? "--" : "");
                holder.costView.setText("--");
                holder.highView.setText("--");
                holder.volumeView.setText("--");
                holder.lowView.setText("--");
                holder.dateView.setText("--");
            }
        }

        /**
         * Returns empty unless tips are enabled, the row is the clear-out row, and both the
         * average price and the tip price are above zero. Example: an average of 10 and a price of
         * 12 give diff 20, so the format gets 上涨 followed by the formatted 20. A price of 8 gives
         * diff -20, which produces 下跌 and the formatted absolute value 20.
         */
        private String getTipsText(int position) {
            if (!isOptTipsCanShow()) {
                return "";
            }
            if (getItem(position) == null || position != getQingCangPos()) {
                return "";
            }
            double avgPrice = getItem(position).getAvgPrice();
            if (avgPrice <= 0) {
                return "";
            }
            double xianjia = getOptTipsPrice();
            if (xianjia <= 0) {
                return "";
            }
            double diff = (xianjia - avgPrice) / avgPrice * 100;
            double absDiff = Math.abs(diff);
            String stockPrice = ListUtils.formatNumber(absDiff);
            return String.format(Locale.getDefault(), tipsFromXianJia ? SINCE_CLEAR_FORMAT : T3_CLEAR_FORMAT, (diff < 0 ? "下跌" : "上涨") + stockPrice);
        }


        String getTitleText(OptRecord optRecord, int position, boolean optType) {
            if (optRecord == null) {
                return "";
            }

            // The clear-out check runs first, so a last row that is also the clear-out row gets
            // the clear-out title. Passing optType false skips this check.
            if (position == this.getQingCangPos() && optType) {
                if (optRecord.getType() == 2) {
                    return "清仓";
                }
                return String.format("%s(清仓)", optRecord.getTypeName());
            }

            // The opening label needs the last row, status 0, and a positive volume equal to the
            // total volume. Type 1 shows the label alone, and other types append it to their type
            // name.
            if (position == this.getCount() - 1 && optRecord.getStatus() == 0 && optRecord.getVolume() > 0 && optRecord.getVolume() == optRecord.getTotalVolume()) {
                if (optRecord.getType() == 1) {
                    return "建仓";
                }
                return String.format("%s(建仓)", optRecord.getTypeName());
            }

            switch (optRecord.getType()) {
                case 1:
                    return "买入";
                case 2:
                    return "卖出";
                case 6:
                    return "分红";
                case 16:
                    return "送股";
                default:
                    return optRecord.getTypeName();
            }
        }


        String formatDate(String dateStr) {
            // When DateUtils gives empty for a value it cannot convert from yyyyMMdd, the row
            // shows dashes instead.
            String date = DateUtils.convertFormat(dateStr, "yyyyMMdd", "yyyy-MM-dd");
            if (TextUtils.isEmpty(date)) {
                date = "--";
            }
            return date;
        }


        String getPriceText(OptRecord optRecord) {
            // Only type 2 records show a price; any other type, and a null record, give an empty
            // string.
            return optRecord == null || optRecord.getType() != 2 ? "" : ListUtils.formatNumber(optRecord.getPrice());
        }

        public void setStockInfo(YKStockInfo yk) {
            stockInfo = yk;
        }

        void setFromXianJia(boolean fromXianJia) {
            this.fromXianJia = fromXianJia;
        }

        class ViewHolder {
            TextView titleView, dateView, amountView, costView, highView, volumeView, lowView;
            TextView shortView, cashView, changeView, labelView;
            TextView tipsText, revealedText, tipsButton;
            LinearLayout tipsButtonLayout, tipsLayout;
            ThemeDrawableTextView revealButton;
            LinearLayout leftLayout, rightLayout;
            View dividerView;
        }

        int getQingCangPos() {
            return qingCangPos;
        }

        void setQingCangPos(int qingCangPos) {
            this.qingCangPos = qingCangPos;
        }
    }

    public void notifyDataChanged() {
        // Does nothing before init creates the adapter.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void addMoreJianCangView(RelativeLayout view) {
        if (view != null) {
            // The view is removed first whenever the list has any footer, so adding the same view
            // again leaves one copy.
            if (getFooterViewsCount() > 0) {
                removeFooterView(view);
            }
            addFooterView(view);
        }
    }

    public void addFeedbackView(TradeFeedback view) {
        if (view != null) {
            if (getFooterViewsCount() > 0) {
                removeFooterView(view);
            }
            // The footer gets full width and a fixed height from getFeedbackFooterLayoutParams.
            // The adapter, when one exists, is notified after the footer is added.
            view.setLayoutParams(getFeedbackFooterLayoutParams());
            view.setBackgroundColor(ResourceUtil.getColor(getContext(), 2131100809));
            view.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(2131165541));
            addFooterView(view);
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }

    private AbsListView.LayoutParams getFeedbackFooterLayoutParams() {
        return new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(2131165993));
    }
}
