/*
 * Shows one index row, with name, display code, price, change and range text views bound from the
 * layout in onFinishInflate over a themed background. updateView sets the texts and colours and
 * remembers the name, code and market id so getStockInfo can rebuild the stock behind the row.
 * initTheme reapplies the background and resets the colours.
 */
package com.galdabex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;

import unnamed.ThemeColors;

public class PSZhiShuItemView extends LinearLayout {
    
    private DigitalTextView nameView;
    
    private DigitalTextView codeView; 
    
    private DigitalTextView priceView;
    
    private DigitalTextView changeView;
    
    private DigitalTextView rangeView;
    
    private String code;
    
    private String name;
    
    private String marketId;

    /**
     * Read when the view is created, so initTheme reuses this value rather than rereading
     * ThemeColors.
     */
    private int defaultColor = ThemeColors.defaultTextColor;

    public PSZhiShuItemView(Context context) {
        super(context);
    }

    public PSZhiShuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PSZhiShuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        nameView = (DigitalTextView)findViewById(R.id.ps_zhi_shu_item_name_textview);
        codeView = (DigitalTextView)findViewById(R.id.ps_zhi_shu_item_code_textview);
        priceView = (DigitalTextView)findViewById(R.id.ps_zhi_shu_price_textview);
        changeView = (DigitalTextView)findViewById(R.id.ps_zhi_shu_change_textview);
        rangeView = (DigitalTextView)findViewById(R.id.ps_zhi_shu_range_textview);
        
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.self_stock_item_bg));
    }
    
    /**
     * code is stored for getStockInfo while codeStr is the text shown. codeColor colours the code,
     * price and change, while the range keeps its current colour. This overload leaves the stored
     * market id unchanged.
     */
    public void updateView(String name, int nameColor, String code, String codeStr, int codeColor, String price, String change, String range){
        nameView.setText(name);
        nameView.setTextColor(nameColor);
        codeView.setText(codeStr);
        codeView.setTextColor(codeColor);
        priceView.setText(price);
        priceView.setTextColor(codeColor);
        changeView.setText(change);
        changeView.setTextColor(codeColor);
        rangeView.setText(range);
        
        this.code = code;
        this.name = name;
    }
    
    /**
     * Same binding as the overload above, but it also stores marketId for getStockInfo.
     */
    public void updateView(String name, int nameColor, String code, String codeStr, int codeColor, String price, String change, String range, String marketId){
        nameView.setText(name);
        nameView.setTextColor(nameColor);
        codeView.setText(codeStr);
        codeView.setTextColor(codeColor);
        priceView.setText(price);
        priceView.setTextColor(codeColor);
        changeView.setText(change);
        changeView.setTextColor(codeColor);
        rangeView.setText(range);
        
        this.code = code;
        this.name = name;
        this.marketId = marketId;
    }
    
    /**
     * Builds a new stock on each call from the last stored values; before any updateView the name
     * and code are null.
     */
    public EQBasicStockInfo getStockInfo(){
        return new EQBasicStockInfo(name, code,marketId);
    }

    /**
     * Every text view falls back to theme colours, so colours set by updateView are lost until the
     * next update.
     */
    public void initTheme() {
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.self_stock_item_bg));
        nameView.setTextColor(ThemeColors.titleTextColor);
        codeView.setTextColor(defaultColor);
        priceView.setTextColor(defaultColor);
        changeView.setTextColor(defaultColor);
        rangeView.setTextColor(defaultColor);
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }
}
