/*
 * Holds two tab labels and two column headers. After inflation it finds them, themes both headers
 * and the dividers, and leaves the tab wiring to the caller. onChicangTxClick and onChedanTxClick
 * mark one tab as selected with the pressed drawable and light text, reset the other to the page
 * background, and show the matching header while making the other invisible. Callers attach click
 * listeners through the two setters and call the matching click method themselves. Nothing in this
 * class selects a tab at start, so the first state comes from the layout.
 */
package com.evtanix.android.weituo.component.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class StockOptionCCTopView extends LinearLayout {

    private TextView chicangTab;

    private TextView chedanTab;

    private View chicangHead;

    private View chedanHead;

    public StockOptionCCTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public StockOptionCCTopView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public StockOptionCCTopView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        // Tabs are looked up inside the switch container, while headers and dividers are looked up
        // on this view. Both theme methods use chicangHead and chedanHead, so they must run after
        // those lookups.
        super.onFinishInflate();
        View chicangChedanButton = findViewById(R.id.chicangchedan_switch);
        chicangTab = (TextView) chicangChedanButton.findViewById(R.id.view_chicang_click);

        chedanTab = (TextView) chicangChedanButton.findViewById(R.id.view_chedan_click);

        View divider0 = findViewById(R.id.divider0);
        View divider1 = findViewById(R.id.divider1);
        chicangHead = findViewById(R.id.chicanghead);
        chedanHead = findViewById(R.id.chedanhead);
        applyChedanTheme();
        applyChicangTheme();
        int div =ThemeManager.getColor(getContext(),R.color.list_divide_color);
        divider0.setBackgroundColor(div);
        divider1.setBackgroundColor(div);
        setBackgroundColor(ThemeManager.getColor(getContext(),R.color.global_bg));
    }

    /**
     * The selected tab gets text_light_color on the pressed drawable, and the other tab goes back
     * to text_dark_color on the global background.
     */
    public void onChedanTxClick() {
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textSelectedColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        chedanTab.setTextColor(textSelectedColor);
        chedanTab.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.list_item_pressed_bg));
        chicangTab.setTextColor(textColor);
        chicangTab.setBackgroundColor(ThemeManager.getColor(getContext(),R.color.global_bg));
        showChedanHead();
    }

    public void onChicangTxClick() {
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textSelectedColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        chicangTab.setTextColor(textSelectedColor);
        chicangTab.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        chedanTab.setTextColor(textColor);
        chedanTab.setBackgroundColor(ThemeManager.getColor(getContext(),R.color.global_bg));
        showChicangHead();
    }

    public void setClickListenerForChicang(OnClickListener onClickListener) {
        // A null listener is ignored, so these setters cannot clear a listener already set.
        if (onClickListener != null) {
            chicangTab.setOnClickListener(onClickListener);
        }
    }

    public void setClickListenerForChedan(OnClickListener onClickListener) {
        if (onClickListener != null) {
            chedanTab.setOnClickListener(onClickListener);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden header's space in the layout. The checks skip
     * setting a visibility that is already in place.
     */
    private void showChicangHead() {
        if (chicangHead.getVisibility() != VISIBLE) {
            chicangHead.setVisibility(VISIBLE);
        }
        if (chedanHead.getVisibility() != INVISIBLE) {
            chedanHead.setVisibility(INVISIBLE);
        }
    }

    private void showChedanHead() {
        if (chedanHead.getVisibility() != VISIBLE) {
            chedanHead.setVisibility(VISIBLE);
        }
        if (chicangHead.getVisibility() != INVISIBLE) {
            chicangHead.setVisibility(INVISIBLE);
        }
    }

    /**
     * Called only from onFinishInflate, so a later theme change is not reapplied to the headers.
     * Both headers reuse ids such as yingkui and line1, so each lookup is scoped to its own header
     * view to avoid hitting the other.
     */
    private void applyChicangTheme() {
        ((TextView)chicangHead.findViewById(R.id.shizhi)).setTextColor(ThemeManager.getColor(getContext(),R.color.text_dark_color));
        ((TextView)chicangHead.findViewById(R.id.chengbenandnewprice)).setTextColor(ThemeManager.getColor(getContext(),R.color.text_dark_color));
        ((TextView)chicangHead.findViewById(R.id.chicangandcanuse)).setTextColor(ThemeManager.getColor(getContext(),R.color.text_dark_color));
        ((TextView)chicangHead.findViewById(R.id.yingkui)).setTextColor(ThemeManager.getColor(getContext(),R.color.text_dark_color));
        View divide = chicangHead.findViewById(R.id.line1);
        divide.setBackgroundColor(ThemeManager.getColor(getContext(),R.color.list_divide_color));
        View divide2 = chicangHead.findViewById(R.id.line2);
        divide2.setBackgroundColor(ThemeManager.getColor(getContext(),R.color.list_divide_color));
        View divideVertical = chicangHead.findViewById(R.id.middle_line);
        divideVertical.setBackgroundColor(ThemeManager.getColor(getContext(),R.color.list_divide_color));
    }

    private void applyChedanTheme() {
        ((TextView) chedanHead.findViewById(R.id.qiquan)).setTextColor(ThemeManager.getColor(getContext(),R.color.text_dark_color));
        ((TextView) chedanHead.findViewById(R.id.yingkui)).setTextColor(ThemeManager.getColor(getContext(),R.color.text_dark_color));
        ((TextView) chedanHead.findViewById(R.id.chicangandcanuse)).setTextColor(ThemeManager.getColor(getContext(),R.color.text_dark_color));
        ((TextView) chedanHead.findViewById(R.id.chengbenandnewprice)).setTextColor(ThemeManager.getColor(getContext(),R.color.text_dark_color));
        int div = ThemeManager.getColor(getContext(),R.color.list_divide_color);
        chedanHead.findViewById(R.id.line1).setBackgroundColor(div);
        chedanHead.findViewById(R.id.line2).setBackgroundColor(div);
        chedanHead.findViewById(R.id.middle_line).setBackgroundColor(div);
    }
}
