/*
 * Shows the two home tabs (stock and financial) plus a tip label and sends clicks to one
 * OnTabClickListener with the tab index. Each view stores its index as a tag, so a click selects
 * by tag, restyles through changeTabStyle and then notifies the listener. Styling depends on the
 * selected index and on night mode, and is redone only when the selection changes.
 */
package com.evtanix.android.component.firstpage.tab;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;

import unnamed.ThemeHelper;
import unnamed.DimensionHelper;

public class FirstPageTab extends RelativeLayout implements View.OnClickListener {
    
    public interface OnTabClickListener{
        void onTabClick(View tab, int index);
    }
    
    public static final int INDEX_STOCK = 0;//'股市行情'
    public static final int INDEX_LICAI = 1;//'投资理财'
    
    private TextView stockTab;
    private TextView licaiTab;
    private TextView tipView;
    /**
     * Starts at 0, so the changeTabStyle call in onFinishInflate styles the stock tab as selected.
     */
    private int selectIndex;
    private Rect iconBounds;
    private OnTabClickListener tabClickListener;
    
    
    public FirstPageTab(Context context) {
        super(context);
    }

    public FirstPageTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstPageTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    protected void onFinishInflate() {
        super.onFinishInflate();    
        stockTab = (TextView) findViewById(R.id.firstpage_tab_stock);
        licaiTab = (TextView) findViewById(R.id.firstpage_tab_licai);
        tipView = (TextView) findViewById(R.id.firstpage_tab_tip);
        
        stockTab.setOnClickListener(this);
        licaiTab.setOnClickListener(this);
        tipView.setOnClickListener(this);
        
        stockTab.setTag(INDEX_STOCK);
        licaiTab.setTag(INDEX_LICAI);
        // The tip shares the financial index, so a click on the tip works like a click on the
        // financial tab.
        tipView.setTag(INDEX_LICAI);
        changeTabStyle();
    }
    
    /**
     * The listener must be set before the first click; it is called without a null check. The tab
     * is restyled before the listener runs.
     */
    public void onClick(View v) {
        int index = (Integer)v.getTag();
        setSelect(index);
        tabClickListener.onTabClick(v, index);
    }
    
    /**
     * Selecting the current index again skips the restyle.
     */
    public void setSelect(int index){
        if(index != selectIndex)
        {
            selectIndex = index;
            changeTabStyle();
        }
    }
    
    public int getSelectIndex(){
        return selectIndex;
    }
    
    /**
     * Only night mode sets icons and changes text size between focused and normal. Day mode
     * switches only the colours (selected in white, the other in translucent white), so any icons
     * set in night mode stay after a switch back to day mode.
     */
    private void changeTabStyle(){
        if(selectIndex == 0){
            if(ThemeHelper.isNightMode()){
                setTabIcon(stockTab, R.drawable.icon_stock_live_normal);
                setTabIcon(licaiTab, R.drawable.icon_licai_normal);
                stockTab.setTextColor(0xffe93030);
                setTabTextSize(stockTab, R.dimen.firstpage_tab_title_focus_size);
                licaiTab.setTextColor(0xff323232);
                setTabTextSize(licaiTab, R.dimen.firstpage_tab_title_normal_size);
                tipView.setTextColor(0xb3ffffff);
            }else{
                stockTab.setTextColor(0xffffffff);
                setTabTextSize(stockTab, R.dimen.font_size_first_page_middle);
                licaiTab.setTextColor(0xb3ffffff);
                setTabTextSize(licaiTab, R.dimen.font_size_first_page_middle);
                tipView.setTextColor(0xb3ffffff);
            }    
        }else{
            if(ThemeHelper.isNightMode()){
                setTabIcon(stockTab, R.drawable.icon_stock_live_selected);
                setTabIcon(licaiTab, R.drawable.icon_licai_selected);
                stockTab.setTextColor(0xff323232);
                setTabTextSize(stockTab, R.dimen.firstpage_tab_title_normal_size);
                licaiTab.setTextColor(0xffe93030);
                setTabTextSize(licaiTab, R.dimen.firstpage_tab_title_focus_size);
                tipView.setTextColor(0xffffffff);
            }else{
                stockTab.setTextColor(0xb3ffffff);
                setTabTextSize(stockTab, R.dimen.font_size_first_page_middle);
                licaiTab.setTextColor(0xffffffff);
                setTabTextSize(licaiTab, R.dimen.font_size_first_page_middle);
                tipView.setTextColor(0xffffffff);
            }
        }
        // The tip background is looked up on every restyle so it follows the current theme.
        tipView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.firstpage_tip_bg));
    }
    
    /**
     * The bounds are read from the dimension once and shared by every icon; setCompoundDrawables
     * draws nothing for a drawable with no bounds.
     */
    private void setTabIcon(TextView tab, int icon){
        if(iconBounds == null){
            int size = getResources().getDimensionPixelOffset(R.dimen.firstpage_tab_icon_size);
            iconBounds = new Rect(0, 0, size, size);
        }
        Drawable drawable = getResources().getDrawable(icon);
        drawable.setBounds(iconBounds);
        tab.setCompoundDrawables(drawable, null, null, null);
    }
    
    public void setTipVisible(boolean show){
        if(show){
            if(tipView.getVisibility() != View.VISIBLE){
                tipView.setVisibility(View.VISIBLE);
            }
        }else{
            if(tipView.getVisibility() == View.VISIBLE){
                // INVISIBLE, not GONE, so the tip keeps its space and the tabs do not move.
                tipView.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    /**
     * Null or empty text becomes "", which clears the tip.
     */
    public void setTipText(String text){
        if(TextUtils.isEmpty(text)){
            text = "";
        }
        tipView.setText(text);
    }

    public void setTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }
    
    /**
     * The helper returns pixels, so the size is set in COMPLEX_UNIT_PX so it is not scaled a
     * second time.
     */
    private void setTabTextSize(TextView tab, int dimen){
        float size = DimensionHelper.Scale.getPixelSize(dimen);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    } 
}
