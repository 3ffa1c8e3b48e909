/*
 * Binds a stock group header showing the stock code, a count and the group's profit, and toggles
 * the group open or closed on click. The arrow's tag holds the state, 1 for expanded and 2 for
 * collapsed. bindData sets that state from StockGroupData and remembers the code. onClick flips
 * the state and reports it to QingCangManager under that code. The arrow icon and divider change
 * only in updateExpandState, which runs from bindData.
 */
package com.evtanix.android.weituo.ykfx.yingqingcang.qcmultityperecyclerview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Locale;

import unnamed.NumberFormatUtils;
import unnamed.QingCangItem;
import unnamed.QingCangManager;
import unnamed.ResourceUtil;
import unnamed.StockGroupData;
import unnamed.Statistics;

public class StockGroupViewHolder extends QingCangBaseViewHolder implements View.OnClickListener {
    private TextView titleView;
    private ImageView arrowView;
    private TextView countView;
    private TextView priceView;
    private View dividerView;
    /**
     * Code of the last bound group, which onClick passes to QingCangManager. It is null until the
     * first bind.
     */
    private String currentCode;

    public StockGroupViewHolder(@NonNull View itemView) {
        super(itemView);
        // Runs after super, so init2 and initTheme2 have already run. The type matters only later,
        // in dispatchData.
        this.setViewType(6);
    }

    @Override
    public void init2() {
        dividerView = itemView.findViewById(R.id.divider_view);
        titleView = itemView.findViewById(R.id.yqc_stock_item_header_title);
        arrowView = itemView.findViewById(R.id.yqc_stock_item_header_arrow);
        countView = itemView.findViewById(R.id.qingcang_page_item_cangci);
        priceView = itemView.findViewById(R.id.qingcang_page_item_price);
        priceView.setTag(2131299337, true);
        // One pixel less than the stock name height dimension. For example, a 97 px dimension
        // gives 96 px.
        priceView.getLayoutParams().height = priceView.getContext().getResources().getDimensionPixelSize(R.dimen.qingcang_page_item_stock_name_height) - 1;
        itemView.setOnClickListener(this);
        // Defaults to the collapsed state 2, so a click before any bind still finds a tag to
        // switch on.
        if (arrowView.getTag() == null) {
            arrowView.setTag(2);
        }
    }

    @Override
    public void initTheme2() {
        itemView.setBackgroundColor(ResourceUtil.getColor(itemView.getContext(), R.color.second_background));
        titleView.setTextColor(ResourceUtil.getColor(itemView.getContext(), R.color.text_dark_color));
        countView.setTextColor(ResourceUtil.getColor(itemView.getContext(), R.color.text_light_color));
        dividerView.setBackgroundColor(ResourceUtil.getColor(itemView.getContext(), R.color.global_line));
        applyColorByType(itemView.getContext(), priceView, 3);
    }

    @Override
    public void bindData(QingCangItem dataInfo) {
        StockGroupData stockGroupData = (StockGroupData) dataInfo.getData();
        // Expanded shows the collapse icon and hides the divider. Collapsed shows the expand icon
        // and the divider.
        this.updateExpandState(stockGroupData.isExpanded());
        titleView.setText(stockGroupData.getCode());
        currentCode = stockGroupData.getCode();
        arrowView.setTag(stockGroupData.isExpanded() ? 1 : 2);
        countView.setText(String.format(Locale.getDefault(), "\u6e05\u4ed3%s\u6b21",
                String.valueOf(stockGroupData.getCount())));
        priceView.setText(NumberFormatUtils.formatAmount(stockGroupData.getProfit()));
        // Must follow setText: for the missing-value marker it overwrites the formatted profit
        // with the default text.
        applyRateColor(priceView.getContext(), priceView, stockGroupData.getProfit());
    }

    @Override
    public void onClick(View v) {
        String eventKey = null;
        // Only the tag and the manager change here. The arrow icon and divider change when
        // bindData runs again with the new flag.
        Integer tag = (Integer) arrowView.getTag();
        switch (tag) {
            case 1:
                arrowView.setTag(2);
                QingCangManager.getInstance().updateExpanded(currentCode, false);
                eventKey = "jiaoyi_chaxun_yiqingcang_agu.gupshouqi";
                break;
            case 2:
                arrowView.setTag(1);
                QingCangManager.getInstance().updateExpanded(currentCode, true);
                eventKey = "jiaoyi_chaxun_yiqingcang_agu.gupzhankai";
                break;
        }
        // The event key differs for collapse and expand, so each toggle direction is counted
        // separately.
        Statistics.recordAction(1, eventKey, null, false);
    }

    private void updateExpandState(boolean isExpand) {
        if (isExpand) {
            arrowView.setImageResource(ResourceUtil.getDrawableResId(arrowView.getContext(), R.drawable.yqc_arrow_collapse_icon));
            dividerView.setVisibility(View.INVISIBLE);
        } else {
            arrowView.setImageResource(ResourceUtil.getDrawableResId(arrowView.getContext(), R.drawable.yqc_arrow_expand_icon));
            dividerView.setVisibility(View.VISIBLE);
        }
    }
}
