/*
 * Displays one stock row in the subscription list and toggles that stock's selection. After
 * inflation it binds its child views and listens for taps on the check icon only. setData stores
 * the VerifyStockInfo and fills the row. A tap flips the selected flag on that same object,
 * redraws the icon and passes the object to the registered SelectChangeListener. Disabled stocks
 * show the status label instead of the icon and ignore taps.
 */
package com.evtanix.android.weituo.apply.autoApply;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.performancemonitor.R;

import unnamed.SelectChangeListener;
import unnamed.VerifyStockInfo;
import unnamed.ResourceUtil;

/**
 * 申购股票列表item
 */
public class AutoApplyStockSelectItem extends LinearLayout implements View.OnClickListener {

    /**
     * 背景容器
     */
    private View container;

    /**
     * 图标
     */
    private ImageView checkIcon;

    /**
     * 是否可以申购
     */
    private TextView statusLabel;

    /**
     * 股票代码
     */
    private TextView codeText;

    /**
     * 发行价格
     */
    private DigitalTextView priceText;

    /**
     * 申购数量
     */
    private DigitalTextView quantityText;

    /**
     * 预计申购金额
     */
    private DigitalTextView amountText;

    /**
     * 股票信息
     */
    private VerifyStockInfo stockInfo;

    /**
     * 选择回调
     */
    private SelectChangeListener selectListener;

    public AutoApplyStockSelectItem(Context context) {
        super(context);
    }

    public AutoApplyStockSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoApplyStockSelectItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Child views exist only after inflation, so setData and updateColors must not run before this
     * binding.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        container = findViewById(R.id.item_container);
        checkIcon = (ImageView)findViewById(R.id.checkbox);
        statusLabel = (TextView)findViewById(R.id.unavailable);
        codeText = (TextView)findViewById(R.id.code);
        priceText = (DigitalTextView)findViewById(R.id.price);
        quantityText = (DigitalTextView)findViewById(R.id.quantity);
        amountText = (DigitalTextView)findViewById(R.id.amount);
        checkIcon.setOnClickListener(this);
    }


    /**
     * Background, status label and price always use the dark colour. Code, quantity and amount are
     * dark for a disabled stock and light otherwise, and with no stock set the light colours are
     * used.
     */
    void updateColors() {
        container.setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.cell_bg_color));
        statusLabel.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));
        priceText.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));
        if (stockInfo != null && stockInfo.isDisabled()) {
            codeText.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));
            priceText.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));
            quantityText.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));
            amountText.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));
        } else {
            codeText.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_light_color));
            quantityText.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_light_color));
            amountText.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_light_color));
        }
    }

    /**
     * Does nothing until a stock is set. A disabled stock hides the check icon and shows the
     * status label; an enabled one hides the label and shows the open or closed check drawable
     * according to its selected flag.
     */
    void updateCheckIcon(){
        if(stockInfo == null){
        	return;
        }
        if (stockInfo.isDisabled()) {
            statusLabel.setVisibility(View.VISIBLE);
            checkIcon.setVisibility(View.GONE);
        } else {
            statusLabel.setVisibility(View.GONE);
            if (stockInfo.isSelected()) {
            	checkIcon.setImageResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.icon_check_open));
            } else {
            	checkIcon.setImageResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.icon_check_close));
            }
            checkIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null stock keeps the previous data and only reapplies colours. An empty code or price
     * shows as "--", while quantity and amount are set as given.
     */
    public void setData(final VerifyStockInfo stock) {
        if (stock != null) {
            stockInfo = stock;
            updateCheckIcon();
            codeText.setText(TextUtils.isEmpty(stock.getCode()) ? "--" : stock.getCode());
            priceText.setText(TextUtils.isEmpty(stock.getPrice()) ? "--" : stock.getPrice());
            quantityText.setText(stock.getQuantity());
            amountText.setText(stock.getAmount());
        }
        updateColors();
    }

    /**
     * Ignores taps until a stock is set or while it is disabled. The selected flag is changed on
     * the VerifyStockInfo itself, so the listener and any holder of that object see the new state.
     */
    @Override
    public void onClick(View v) {
        if (stockInfo == null || stockInfo.isDisabled()) {
            return;
        }
        boolean isChecked = stockInfo.isSelected();
        stockInfo.setSelected(!isChecked);
        updateCheckIcon();
        if (selectListener != null) {
            selectListener.onSelectChange(stockInfo);
        }
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops notifications.
     */
    void setOnStockItemClickListener(SelectChangeListener listener) {
        this.selectListener = listener;
    }

}
