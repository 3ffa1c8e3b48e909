/*
 * A record list that shows two kinds of rows through a single adapter: DRCJModel trade records
 * first, then YkRecord rows from the inherited data list. setData passes both lists to the
 * adapter. The adapter copies the trade records into the outer chiCangRecords and keeps the rest
 * as its data list. The row count, type, price and binding all split positions at the trade-record
 * count. A tap resolves a stock from whichever list the position falls in and opens a stock page
 * through MiddlewareProxy.
 */
package com.evtanix.android.weituo.ykfx.mingxi;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plugininterface.DRCJModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.ListUtils;
import unnamed.OptRecord;
import unnamed.YkRecord;
import unnamed.StockActionRequest;
import unnamed.DateUtils;

/**
 * <pre>
 *     desc   : 持仓交易明细适配器
 * </pre>
 */
public class ChiCangStocksOptRecordListView extends CommonStocksOptRecordListView {

    /**
     * The outer view owns this list, but the adapter fills it. onItemClick and the adapter both
     * index it, and its rows always come before the YkRecord rows.
     */
    private final List<DRCJModel> chiCangRecords = new ArrayList<>();

    public ChiCangStocksOptRecordListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * setData casts the adapter to ChiCangAdapter, which relies on this override.
     */
    @Override
    protected OptRecordAdapter createAdapter() {
        return new ChiCangAdapter(getContext());
    }

    /**
     * Does nothing while the adapter is null. buyRecords must not be null, because updateData
     * passes it to addAll.
     */
    public void setData(List<? extends YkRecord> yingkuiList, List<DRCJModel> buyRecords) {
        if (adapter != null) {
            ((ChiCangAdapter) adapter).updateData(yingkuiList, buyRecords);
        }
    }

    /**
     * position includes the list headers, so they are subtracted first. With one header and two
     * trade records, position 3 gives index 2, which is the first YkRecord.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - this.getHeaderViewsCount();
        if (index >= 0) {
            int buySize = ListUtils.size(chiCangRecords);
            int sellSize = ListUtils.size(adapter.getDataList());

            String stockCode = null;
            String stockName = null;

            if (index < buySize) {
                DRCJModel record = chiCangRecords.get(index);
                stockCode = record.stockCode;
                stockName = record.stockName;
            } else if (index - buySize < sellSize) {
                YkRecord record = (YkRecord) adapter.getDataList().get(index - buySize);
                stockCode = record.getStockCode();
                stockName = record.getStockName();
            }

            StockActionRequest request = new StockActionRequest(1, 2216, (byte) 1, null);

            int pageId = MiddlewareProxy.getCurrentPageId();
            // Outside pages 2455, 2454 and 2462, the stock page opens as a new page.
            if (pageId != 2455 && pageId != 2454 && pageId != 2462) {
                request.setOpenInNewPage(true);
            }

            EQGotoParam gotoParam = new EQGotoParam(1, new EQBasicStockInfo(stockName, stockCode));
            gotoParam.setUsedForAll();
            request.setParam(gotoParam);

            MiddlewareProxy.executorAction(request);
        }
    }

    /**
     * Every position lookup treats indices below chiCangRecords.size() as trade rows and shifts
     * the rest down by that size.
     */
    class ChiCangAdapter extends CommonStocksOptRecordListView.OptRecordAdapter {

        ChiCangAdapter(Context context) {
            super(context);
        }

        public void updateData(List<? extends YkRecord> yingkuiList, List<DRCJModel> buyRecords) {
            chiCangRecords.clear();
            chiCangRecords.addAll(buyRecords);
            setDataList(yingkuiList);
        }

        /**
         * The base count plus the trade records, so both kinds of rows are counted.
         */
        @Override
        public int getCount() {
            return super.getCount() + chiCangRecords.size();
        }

        /**
         * Trade rows give 1 when isBuy is set and 2 otherwise. Later rows use the record's own
         * type, and any position beyond both lists gives 0.
         */
        @Override
        protected int getItemType(int position) {
            int buySize = ListUtils.size(chiCangRecords);
            int sellSize = ListUtils.size(dataList);
            // 1: 买 2: 卖
            return (position < buySize) ? (chiCangRecords.get(position).isBuy ? 1 : 2) : ((position - buySize < sellSize) ? dataList.get(position - buySize).getType() : 0);
        }

        /**
         * Trade rows use shiXianYingKui and later rows use getYingKui. Any position past both
         * lists returns -1.
         */
        @Override
        protected double getItemPrice(int position) {
            int buySize = ListUtils.size(chiCangRecords);
            int sellSize = ListUtils.size(dataList);
            return ((position < buySize) ? chiCangRecords.get(position).shiXianYingKui : ((position - buySize < sellSize) ? dataList.get(position - buySize).getYingKui() : -1));
        }

        @Override
        protected void bindRow(ViewHolder holder, int position) {
            // Here titleLength holds the trade-record count and buySize holds the data-list size.
            int titleLength = ListUtils.size(chiCangRecords);
            int buySize = ListUtils.size(dataList);
            if (position < titleLength) {
                bindBuyRecord(holder, chiCangRecords.get(position));
            } else if (position - titleLength < buySize) {
                bindRowData(holder, dataList.get(position - titleLength), position);
            }

            // Hides the divider on the last row only.
            holder.dividerView.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        }

        /**
         * A chengjiaoDate in yyyyMMdd form is shown as yyyy-MM-dd; a missing date shows today
         * instead. The price string is parsed twice, and a non-numeric value throws. The balance
         * is count times price, so "100" at "10.5" gives 1050. Only sell rows show a realized
         * amount: it becomes "--" in the default color when fromXianJia is set. Buy rows clear the
         * amount.
         */
        private void bindBuyRecord(ViewHolder holder, DRCJModel record) {
            String text = record.isBuy ? "买入" : "卖出";
            holder.titleView.setText(text);
            holder.titleView.setTextColor(getTypeColor(record.isBuy ? 1 : 2));

            if (!TextUtils.isEmpty(record.chengjiaoDate)) {
                holder.dateView.setText(DateUtils.convertDate(record.chengjiaoDate, "yyyyMMdd", "yyyy-MM-dd"));
            } else {
                Date currentDate = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                String formattedDate = dateFormat.format(currentDate);
                holder.dateView.setText(formattedDate);
            }

            double priceNum = Double.valueOf(record.chengjiaoPrice);

            holder.costView.setText(ListUtils.formatPrice(priceNum));
            holder.volumeView.setText(record.chengjiaoNum);
            double balance = ListUtils.parseNumber(record.chengjiaoNum) * Float.valueOf(record.chengjiaoPrice);
            holder.highView.setText(ListUtils.formatAmount(balance));

            holder.tipsText.setText("--");

            holder.tipsLayout.setVisibility(View.GONE);

            if (!record.isBuy) {
                String showYk = ListUtils.formatAmount(record.shiXianYingKui);
                if (fromXianJia) {
                    showYk = "--";
                }
                if ("--".equals(showYk)) {
                    holder.amountView.setTextColor(defaultColor);
                }
                holder.amountView.setText(showYk);
            } else {
                holder.amountView.setText("");
            }
        }

        /**
         * Rows from the data list reuse the base formatting for the title, prices and tips.
         */
        private void bindRowData(ViewHolder holder, OptRecord record, int position) {
            holder.titleView.setText(getTitleText(record, position, false));
            holder.titleView.setTextColor(getTypeColor(record.getType()));

            bindPrices(holder, record);
            bindTips(holder, record, position);
        }
    }
}
