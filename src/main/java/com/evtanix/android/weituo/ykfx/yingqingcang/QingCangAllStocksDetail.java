/*
 * Shows the detail of one cleared stock: cost, quantity, unit price, available quantity, sell and
 * float sell values, margin and short amounts and a signed, colored profit, plus a collapsible
 * panel and a two-tab selector. After XML inflation, onFinishInflate binds every child view and
 * routes clicks to this view. initTheme applies colors and drawables, and updateData fills the
 * texts from a QingCangDetail and keeps a reference to it. Clicks on the arrow and the tabs write
 * the expand and long-selected flags back to that same object and persist them through
 * QingCangManager, so later updateData or initTheme calls draw the same state.
 */
package com.evtanix.android.weituo.ykfx.yingqingcang;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.Locale;

import unnamed.ListUtils;
import unnamed.QingCangManager;
import unnamed.QingCangDetail;
import unnamed.ResourceUtil;
import unnamed.Statistics;
import unnamed.Logger;
import unnamed.DialogBuilder;
import unnamed.DimensionHelper;

/**
 * 已清仓个股详情视图
 * 显示某只股票的详细盈亏信息
 */
public class QingCangAllStocksDetail extends LinearLayout implements View.OnClickListener {
    
    // ========== 常量 ==========
    /** 空值显示 */
    private static final String EMPTY_VALUE = "--";
    
    // ========== 顶部区域 ==========
    /** 顶部分隔线 */
    private View topLine;
    
    /** 底部分隔线 */
    private View bottomLine;
    
    /** 展开/收起背景 */
    private View expandBackground;
    
    // ========== 成本/数量区域 ==========
    /** 成本价数值 */
    private TextView costText;
    
    /** 清仓数量数值 */
    private TextView quantityText;
    
    /** 单价数值 */
    private TextView unitPriceText;
    
    /** 可用数量数值 */
    private TextView availableText;
    
    /** 成本价标签 */
    private TextView costLabelText;
    
    /** 清仓数量标签 */
    private TextView quantityLabelText;
    
    /** 单价标签 */
    private TextView unitPriceLabelText;
    
    /** 可用数量标签 */
    private TextView availableLabelText;
    
    // ========== 卖出价/浮卖价区域 ==========
    /** 卖出价数值 */
    private TextView sellPriceText;
    
    /** 浮卖价数值 */
    private TextView floatSellPriceText;
    
    /** 卖出价标签 */
    private TextView sellPriceLabelText;
    
    /** 浮卖价标签 */
    private TextView floatSellPriceLabelText;
    
    // ========== 融资/融券区域 ==========
    /** 融资数值 */
    private TextView marginText;
    
    /** 融券数值 */
    private TextView shortText;
    
    /** 融资标签 */
    private TextView marginLabelText;
    
    /** 融券标签 */
    private TextView shortLabelText;
    
    // ========== 日期/盈亏区域 ==========
    /** 日期文本 */
    private TextView dateText;
    
    /** 盈亏金额文本 */
    private TextView profitText;
    
    // ========== 帮助按钮 ==========
    /** 帮助按钮 */
    private ImageView expandIcon;
    
    // ========== 切换按钮 ==========
    /** 左侧切换按钮 */
    private TextView tabLongText;
    
    /** 右侧切换按钮 */
    private TextView tabShortText;
    
    // ========== 展开内容区域 ==========
    /** 展开内容容器 */
    private View detailPanel;
    
    /** 分隔线 */
    private View divider;

    /** 空白分割线 */
    private View detailPanelDivider;
    
    // ========== 箭头图标 ==========
    /** 展开/收起箭头 */
    private ImageView arrowIcon;
    
    // ========== 数据 ==========
    /** 当前数据 */
    private QingCangDetail stockData;
    
    // ========== 构造方法 ==========
    public QingCangAllStocksDetail(Context context) {
        super(context);
    }
    
    /**
     * Every constructor only delegates to LinearLayout. All view fields stay null until initView
     * runs, which onFinishInflate does after the layout's children exist. Code that builds this
     * view without inflating it must call initView itself before initTheme or updateData.
     */
    public QingCangAllStocksDetail(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    
    public QingCangAllStocksDetail(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initView has to run here because findViewById can only find children that have already
        // been inflated.
        initView();
    }
    
    /**
     * Binds each field by id, so every id must exist in the inflated layout or the listener and
     * tag calls below throw NullPointerException. Calling initView again re-binds the fields and
     * replaces the click listeners rather than adding more.
     */
    public void initView() {
        bottomLine = findViewById(R.id.bottom_divider);
        topLine = findViewById(R.id.top_divider);
        expandBackground = findViewById(R.id.expand_background);

        // 展开详情区域
        detailPanel = findViewById(R.id.detail_panel);
        detailPanelDivider = findViewById(R.id.detail_panel_divider);
        
        // 顶部成本/清仓数量/单价/可用数量
        costText = findViewById(R.id.tv_cost_label);
        quantityText = findViewById(R.id.tv_quantity_label);
        unitPriceText = findViewById(R.id.tv_unit_price_label);
        availableText = findViewById(R.id.tv_available_label);
        
        // 卖出价/浮卖价
        sellPriceText = findViewById(R.id.tv_sell_price_label);
        floatSellPriceText = findViewById(R.id.tv_float_sell_price_label);

        // 融资/融券
        marginText = findViewById(R.id.tv_margin_label);
        shortText = findViewById(R.id.tv_short_text);

        // 字段标签（顶部）
        costLabelText = findViewById(R.id.tv_cost_text);
        quantityLabelText = findViewById(R.id.tv_quantity_text);
        unitPriceLabelText = findViewById(R.id.tv_unit_price_text);
        availableLabelText = findViewById(R.id.tv_available_text);

        // 字段标签（卖出价/浮动卖出价）
        sellPriceLabelText = findViewById(R.id.tv_sell_price_text);
        floatSellPriceLabelText = findViewById(R.id.tv_float_sell_price_text);

        // 字段标签（融资/融券）
        marginLabelText = findViewById(R.id.tv_margin_text);
        shortLabelText = findViewById(R.id.tv_short_label);
        
        // 日期/盈亏
        dateText = findViewById(R.id.tv_date_text);
        profitText = findViewById(R.id.tv_profit_text);
        
        // 帮助按钮
        expandIcon = findViewById(R.id.expand_icon);
        
        // 分隔线
        divider = findViewById(R.id.divider);
        
        // 箭头图标
        arrowIcon = findViewById(R.id.iv_expand_arrow);
        
        // 切换按钮
        tabLongText = findViewById(R.id.tv_tab_finance);
        tabShortText = findViewById(R.id.tv_tab_slot);
        
        // 设置点击监听
        tabLongText.setOnClickListener(this);
        tabShortText.setOnClickListener(this);
        expandIcon.setOnClickListener(this);
        arrowIcon.setOnClickListener(this);
        
        // 为金额文本设置标记
        profitText.setTag(R.id.tag_removable, true);
        sellPriceText.setTag(R.id.tag_removable, true);
        floatSellPriceText.setTag(R.id.tag_removable, true);
        marginText.setTag(R.id.tag_removable, true);
        shortText.setTag(R.id.tag_removable, true);

        // COMPLEX_UNIT_PX takes the value as exact pixels, so the size DimensionHelper resolves
        // from the dimension resource is not scaled a second time.
        tabLongText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.INSTANCE.getDimenPx(R.dimen.ykfx_tab_text_size));
        tabShortText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.INSTANCE.getDimenPx(R.dimen.ykfx_tab_text_size));
    }
    
    /**
     * 初始化主题
     */
    public void initTheme() {
        // 顶部分隔线
        topLine.setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.white_FFFFFF));
        // Dereferences fields that initView binds, so it must run after inflation. Each call
        // resolves every color and drawable through ResourceUtil with the current context, so
        // calling it again re-applies the whole look.
        bottomLine.setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.white_FFFFFF));
        expandBackground.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.qingcang_shouqibeijing_icon));
        
        // 数字颜色
        costText.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));
        quantityText.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));
        unitPriceText.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));
        availableText.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));
        sellPriceText.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));
        floatSellPriceText.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));
        marginText.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));
        shortText.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));
        
        // 标签颜色
        costLabelText.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color2));
        quantityLabelText.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color2));
        unitPriceLabelText.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color2));
        availableLabelText.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color2));
        sellPriceLabelText.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color2));
        floatSellPriceLabelText.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color2));
        marginLabelText.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color2));
        shortLabelText.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color2));
        
        // 日期颜色
        dateText.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));
        
        // 分隔线
        divider.setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.yingqingcang_devider_color));
        
        // 帮助按钮
        expandIcon.setImageResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.qingcang_geguzhankai_icon));

        // The arrow follows the panel's actual visibility, not stockData, using the same mapping
        // as updateData and onClick: GONE gives the left arrow, anything else gives the right
        // arrow.
        if (detailPanel.getVisibility() == View.GONE) {
            arrowIcon.setImageResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ykfx_list_left_arrow));
        } else {
            arrowIcon.setImageResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ykfx_list_right_arrow));   
        }
        // stockData stays null until the first updateData, so before that the tabs keep the look
        // they were given in the layout.
        if (stockData != null) {
            updateTabState(stockData.isLongSelected());
        }
    }
    
    /**
     * 显示帮助对话框
     */
    private void showDialog(String title, String msg) {
        // The dialog gets a title, a message, two null arguments and the confirm text. The
        // dialog's view with id R.id.dialog_cancel_button must exist, because its click listener
        // is set without a null check and simply dismisses the dialog.
        Dialog dialog = DialogBuilder.createDialog(getContext(), title, msg, null, null, getResources().getString(R.string.dialog_confirm));
        if (dialog != null) {
            dialog.findViewById(R.id.dialog_cancel_button).setOnClickListener(v -> dialog.dismiss());
            // Any exception from show is logged and swallowed, so a failed display leaves no
            // dialog open and does not break the click that triggered it.
            try {
                dialog.show();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }
    
    /**
     * 更新数据
     */
    public void updateData(QingCangDetail stock) {
        // Stores a reference, not a copy, so the expand and tab clicks later change the caller's
        // object. stock must not be null, because every getter below is called on it directly.
        this.stockData = stock;

        costText.setText(ListUtils.formatCost(stock.getCost()));
        // Quantities are printed as raw numbers through String.valueOf, while prices and amounts
        // go through ListUtils formatters.
        quantityText.setText(String.valueOf(stock.getQuantity()));
        availableText.setText(String.valueOf(stock.getAvailableQuantity()));
        unitPriceText.setText(ListUtils.formatUnitPrice(stock.getUnitPrice()));

        sellPriceText.setText(ListUtils.formatAmount(stock.getPrice()));
        floatSellPriceText.setText(ListUtils.formatAmount(stock.getFloatPrice()));

        // Margin and short fall back to "--" when hasMargin or hasShort is false. Otherwise the
        // value is formatted like the other amounts.
        marginText.setText(stock.hasMargin() ? ListUtils.formatAmount(stock.getMarginValue()) : EMPTY_VALUE);
        shortText.setText(stock.hasShort() ? ListUtils.formatAmount(stock.getShortValue()) : EMPTY_VALUE);

        profitText.setText(formatSigned(stock.getProfit()));
        
        // 盈亏颜色
        int color;
        // The color is chosen by the sign of the profit. Greater than 0 gives red_E93030, less
        // than 0 gives green_xieyi, and exactly 0.0 gives the neutral text_dark_color, so zero is
        // not shown as a gain here.
        if (stock.getProfit() > 0) {
            color = ResourceUtil.getColor(getContext(), R.color.red_E93030);
        } else if (stock.getProfit() < 0) {
            color = ResourceUtil.getColor(getContext(), R.color.green_xieyi);
        } else {
            color = ResourceUtil.getColor(getContext(), R.color.text_dark_color);
        }
        profitText.setTextColor(color);
        
        // 根据 expanded 状态更新展开内容显示
        if (stock.isExpanded()) {
            // The panel, its divider and the arrow are set from the model's expanded flag in both
            // branches. The view therefore shows the state of the detail passed last, whatever its
            // visibility was before.
            detailPanel.setVisibility(View.VISIBLE);
            detailPanelDivider.setVisibility(View.VISIBLE);
            arrowIcon.setImageResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ykfx_list_right_arrow));
        } else {
            detailPanel.setVisibility(View.GONE);
            detailPanelDivider.setVisibility(View.GONE);
            arrowIcon.setImageResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ykfx_list_left_arrow));
        }
        
        // Restyles the tabs from the model flag so they match the stored long or short selection.
        updateTabState(stock.isLongSelected());
    }
    
    /**
     * 格式化带符号的金额
     */
    private String formatSigned(double amount) {
        // A positive amount gets a leading "+". For example, 12.5 becomes "+" followed by
        // formatAmount(12.5). Negative and zero amounts are returned exactly as ListUtils formats
        // them.
        String s = ListUtils.formatAmount(amount);
        if (amount > 0) {
            return String.format(Locale.getDefault(), "+%s", s);
        }
        return s;
    }
    
    /**
     * 更新左右切换按钮的选中状态
     */
    private void updateTabState(boolean isLongSelected) {
        // The selected tab gets white text and a left or right selected background. The other tab
        // gets text_dark_color3 and no background. The white color is read from getResources
        // directly, while the other resources go through ResourceUtil.
        if (isLongSelected) {
            // 左侧选中
            tabLongText.setTextColor(getResources().getColor(R.color.white_FFFFFF));
            tabLongText.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.l2_gplist_dengji_selected_item_left_bg));
            tabShortText.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color3));
            tabShortText.setBackground(null);
        } else {
            // 右侧选中
            tabLongText.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color3));
            tabLongText.setBackground(null);
            tabShortText.setTextColor(getResources().getColor(R.color.white_FFFFFF));
            tabShortText.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.l2_gplist_dengji_selected_item_right_bg));
        }
    }
    
    @Override
    public void onClick(View v) {
        // Handles each clickable view by its resource id. Unknown ids fall through to default and
        // do nothing.
        switch (v.getId()) {
            case R.id.iv_expand_arrow:
                String actionId;
                // Toggles based on the panel's current visibility, not on the model flag. The
                // panel and divider, the arrow, the model flag (if data exists) and the saved
                // state all change together. With stockData still null, the view and saved state
                // still change and only the model update is skipped.
                if (detailPanel.getVisibility() == View.GONE) {
                    actionId = "jiaoyi_chaxun_yiqingcang_agu.zhankai";
                    detailPanel.setVisibility(View.VISIBLE);
                    detailPanelDivider.setVisibility(View.VISIBLE);
                    arrowIcon.setImageResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ykfx_list_right_arrow));
                    if (stockData != null) {
                        stockData.setExpanded(true);
                    }
                    QingCangManager.getInstance().saveExpandState(true);
                } else {
                    actionId = "jiaoyi_chaxun_yiqingcang_agu.shouqi";
                    if (stockData != null) {
                        stockData.setExpanded(false);
                    }
                    detailPanel.setVisibility(View.GONE);
                    detailPanelDivider.setVisibility(View.GONE);
                    QingCangManager.getInstance().saveExpandState(false);
                    arrowIcon.setImageResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ykfx_list_left_arrow));
                }
                // Exactly one action is reported per toggle, with the expand or collapse id chosen
                // above, after the state has changed.
                Statistics.reportAction(1, actionId, null, false);
                break;
            case R.id.expand_icon:
                Statistics.reportAction(1, "jiaoyi_chaxun_yiqingcang_agu.bangzhu", null, false);
                // A help tap reports its action first and then opens the confirm-only dialog built
                // from the help title and content strings.
                showDialog(getResources().getString(R.string.dialog_help), getResources().getString(R.string.qingcang_help_content));
                break;
            case R.id.tv_tab_finance:
                // Acts only when data exists and the left tab is not already selected, so tapping
                // the selected tab again does nothing. The styling matches updateTabState(true),
                // and both the model and the saved state are updated. No action is reported on
                // this branch.
                if (stockData != null && !stockData.isLongSelected()) {
                    tabLongText.setTextColor(getResources().getColor(R.color.white_FFFFFF));
                    tabLongText.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.l2_gplist_dengji_selected_item_left_bg));
                    tabShortText.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color3));
                    tabShortText.setBackground(null);
                    stockData.setLongSelected(true);
                    QingCangManager.getInstance().saveLongState(true);
                }
                break;
            case R.id.tv_tab_slot:
                // The mirror of the left-tab case. It runs only when the left tab is currently
                // selected, reports an action, styles the right tab as selected and stores false
                // in both the model and the saved state.
                if (stockData != null && stockData.isLongSelected()) {
                    Statistics.reportAction(1, "jiaoyi_chaxun_yiqingcang_agu.gpzhsh", null, false);
                    tabShortText.setTextColor(getResources().getColor(R.color.white_FFFFFF));
                    tabShortText.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.l2_gplist_dengji_selected_item_right_bg));
                    tabLongText.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color3));
                    tabLongText.setBackground(null);
                    stockData.setLongSelected(false);
                    QingCangManager.getInstance().saveLongState(false);
                }
                break;
            default:
                break;
        }
    }
}
