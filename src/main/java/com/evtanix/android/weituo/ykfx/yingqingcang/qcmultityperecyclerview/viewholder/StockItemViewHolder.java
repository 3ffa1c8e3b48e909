/*
 * Binds one cleared stock row: its date range, trade count, holding days, index change over the
 * same period, amount and profit. The item view's click opens a stock detail action for the last
 * bound item and records a statistics event first. Amount and profit are colored by sign through
 * the base helpers. The three text lines fall back to "--" when their value is the missing-value
 * marker.
 */
package com.evtanix.android.weituo.ykfx.yingqingcang.qcmultityperecyclerview.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.weituo.ykfx.YKStockInfo;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.Locale;

import unnamed.ActionRequest;
import unnamed.DateUtils;
import unnamed.NumberFormatUtils;
import unnamed.QingCangItem;
import unnamed.QingCangManager;
import unnamed.ReportEvent;
import unnamed.ResourceUtil;
import unnamed.StockItemData;
import unnamed.Statistics;

public class StockItemViewHolder extends QingCangBaseViewHolder {
    private TextView dateRangeView;
    private TextView amountView;
    private TextView tradeCountView;
    private TextView holdDaysView;
    private TextView sameDateIndexView;
    private TextView profitView;
    private View dividerView;

    /**
     * Last bound item. The click listener reads this field at click time, so it always acts on the
     * most recent bind and gets null before the first one.
     */
    private StockItemData stockInfo;

    public StockItemViewHolder(@NonNull View itemView) {
        super(itemView);
        this.setViewType(7);
    }

    @Override
    public void init2() {
        // Dimension minus one pixel, then halved for both the amount and profit views. For
        // example, a 121 px dimension gives 120 px, and each view gets 60 px.
        int arrowHeight = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.qingcang_page_item_stock_view_detail_height) - 1;
        int itemHeight = arrowHeight / 2;

        dateRangeView = itemView.findViewById(R.id.qingcang_page_item_stock_daterange);
        amountView = itemView.findViewById(R.id.qingcang_page_item_stock_amount);
        tradeCountView = itemView.findViewById(R.id.qingcang_page_item_stock_tradecount);
        holdDaysView = itemView.findViewById(R.id.qingcang_page_item_stock_holddays);
        sameDateIndexView = itemView.findViewById(R.id.qingcang_page_item_stock_samedateindex);
        profitView = itemView.findViewById(R.id.qingcang_page_item_stock_profit);
        dividerView = itemView.findViewById(R.id.divider_view);

        amountView.setTag(2131299337, true);
        amountView.getLayoutParams().height = itemHeight;
        profitView.getLayoutParams().height = itemHeight;
        // The lambda reads the field when clicked, not when registered, so rebinding a recycled
        // holder needs no new listener.
        itemView.setOnClickListener(v -> openStockDetail(stockInfo));
    }

    @Override
    public void initTheme2() {
        itemView.setBackgroundResource(ResourceUtil.getDrawableResId(itemView.getContext(), R.drawable.yqc_custom_item_selector));
        dividerView.setBackgroundColor(ResourceUtil.getColor(itemView.getContext(), R.color.global_line));
        dateRangeView.setTextColor(ResourceUtil.getColor(itemView.getContext(), R.color.text_dark_color));
        tradeCountView.setTextColor(ResourceUtil.getColor(itemView.getContext(), R.color.text_light_color));
        holdDaysView.setTextColor(ResourceUtil.getColor(itemView.getContext(), R.color.text_light_color));
        sameDateIndexView.setTextColor(ResourceUtil.getColor(itemView.getContext(), R.color.text_light_color));
        applyColorByType(itemView.getContext(), amountView, 3);
        applyColorByType(itemView.getContext(), profitView, 3);
    }

    @Override
    public void bindData(QingCangItem dataInfo) {
        stockInfo = (StockItemData) dataInfo.getData();
        // Both dates are reformatted from yyyy-MM-dd to yyyy.MM.dd and joined with a hyphen into
        // one range.
        dateRangeView.setText(String.format(Locale.getDefault(), "%s-%s",
                DateUtils.reformatDate(stockInfo.getStartDate(), "yyyy-MM-dd", "yyyy.MM.dd"),
                DateUtils.reformatDate(stockInfo.getEndDate(), "yyyy-MM-dd", "yyyy.MM.dd")));
        // The full string is formatted even when the value is the marker; setTextOrDash then
        // discards it in favor of "--".
        setTextOrDash(tradeCountView, stockInfo.getTradeCount(), String.format(Locale.getDefault(), "\u4ea4\u6613%d\u7b14,", stockInfo.getTradeCount()));
        setTextOrDash(holdDaysView, stockInfo.getHoldDays(), String.format(Locale.getDefault(), "\u6301\u80a1%d\u5929,", stockInfo.getHoldDays()));
        setTextOrDash(sameDateIndexView, stockInfo.getSameDateIndex(), String.format(Locale.getDefault(), "\u540c\u671f\u4e0a\u8bc1%s", NumberFormatUtils.formatPercent(stockInfo.getSameDateIndex())));
        amountView.setText(NumberFormatUtils.formatAmount(stockInfo.getAmount()));
        applyRateColor(amountView.getContext(), amountView, stockInfo.getAmount());
        // Profit is a percent with a leading plus when positive, while amount uses the amount
        // format. Each is colored after its text is set, so the marker placeholder wins.
        profitView.setText(formatProfit(stockInfo.getProfit()));
        applyRateColor(profitView.getContext(), profitView, stockInfo.getProfit());
    }

    private void openStockDetail(StockItemData info) {
        // Reached when the row is clicked before any bind.
        if (info == null) {
            return;
        }
        String stockName = info.getStockName();
        String stockCode = info.getStockCode();
        // Rows with an empty or null stock code do nothing on click and record no event.
        if (!TextUtils.isEmpty(stockCode)) {
            // This local shadows the stockInfo field. It is the YKStockInfo sent with the request,
            // not the bound StockItemData.
            YKStockInfo stockInfo = new YKStockInfo(stockName, stockCode);
            stockInfo.amount = NumberFormatUtils.formatAmount(info.getAmount());
            // Profit goes as the raw number's string, unlike amount, which is formatted first. The
            // end date is rewritten to yyyyMMdd.
            stockInfo.profit = String.valueOf(info.getProfit());
            stockInfo.endDate = DateUtils.formatDate(info.getEndDate(), DateUtils.DEFAULT_FORMAT, "yyyyMMdd");
            stockInfo.holdDays = info.getHoldDays();
            stockInfo.isHolding = false;
            ActionRequest request = new ActionRequest(1, 2152);
            request.addParam(new EQParam(52, stockInfo));
            // The click is recorded before the action runs.
            trackStockClick(info);
            MiddlewareProxy.executorAction(request);
        }
    }

    private void trackStockClick(StockItemData info) {
        int sequence = QingCangManager.getInstance().getSequence(info.getStockCode());
        ReportEvent event = new ReportEvent(String.valueOf(2152));
        event.setCode(info.getStockCode());
        String pageName = "jiaoyi_chaxun_yiqingcang_agu" + QingCangManager.getInstance().getPageSuffix();
        // The event name is the page name plus the manager's page suffix, a dot and the stock's
        // sequence number. The event's id is the same 2152 used for the request.
        Statistics.recordEvent(String.format(Locale.getDefault(), "%s.%s", pageName, sequence), event, false);
    }

    private String formatProfit(double value) {
        // Zero and negative values return the formatPercent result unchanged; only positive values
        // gain a plus sign.
        String format = NumberFormatUtils.formatPercent(value);
        if (value > 0) {
            return String.format(Locale.getDefault(), "+%s", format);
        }
        return format;
    }
}
