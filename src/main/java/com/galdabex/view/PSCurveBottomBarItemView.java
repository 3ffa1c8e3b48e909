/*
 * Shows one tab of the landscape chart's bottom bar: a logo, a name and a selection mark, inflated
 * from a layout into this RelativeLayout. Every constructor calls initViews, which finds the child
 * views and then runs initRes, so the theme colours and both arrow drawables are in place before
 * any setter runs. The setters then swap the arrow image, set the name text and logo visibility,
 * and switch the selected colour and mark.
 */
package com.galdabex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.Logger;
import unnamed.ThemeColors;

public class PSCurveBottomBarItemView extends RelativeLayout {

    private ImageView logoView;

    private TextView nameView;

    private TextView selectedMark;

    /**
     * Holds the two arrow drawables, which initRes fills; index 0 is shown while subItemOpen is
     * true and index 1 otherwise, so both stay 0 until initRes has run.
     */
    private int[] logoResIds = {0, 0};

    private boolean subItemOpen = false;

    public PSCurveBottomBarItemView(Context context) {
        super(context);
        initViews();
    }

    public PSCurveBottomBarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PSCurveBottomBarItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void initViews() {
        // Passing this as the root attaches the layout's children to this view, which is what lets
        // the findViewById calls below find them.
        LayoutInflater.from(this.getContext()).inflate(R.layout.view_ps_curve_bottom_bar_item, this);
        this.logoView = (ImageView) this.findViewById(R.id.iv_logo);
        this.nameView = (TextView) this.findViewById(R.id.tv_name);
        this.selectedMark = (TextView) this.findViewById(R.id.tv_selected_mark);
        initRes();
    }

    // 初始化颜色和图标
    public void initRes() {
        int bottomBarTxtColor = ThemeColors.normalTextColor;
        int bottomBarMarkColor = ThemeColors.selectedTextColor;
        this.nameView.setTextColor(bottomBarTxtColor);
        this.selectedMark.setTextColor(bottomBarMarkColor);
        this.logoResIds[0] = R.drawable.theme_ms_title_more_arrow_down;
        this.logoResIds[1] = R.drawable.theme_ms_title_more_arrow_up;
        // subItemOpen is still false on the first run, so the logo starts with logoResIds[1].
        if (this.subItemOpen) {
            this.logoView.setImageResource(logoResIds[0]);
        } else {
            this.logoView.setImageResource(logoResIds[1]);
        }
        Logger.log("AM_PS","Bottom's size == " + this.nameView.getTextSize());
    }

    public void setSubItemOpenStatus(boolean openStatus) {
        this.subItemOpen = openStatus;
        if (this.subItemOpen) {
            logoView.setImageResource(logoResIds[0]);
        }else {
            logoView.setImageResource(logoResIds[1]);
        }
    }

    public void setItemName(String name) {
        this.nameView.setText(name);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setIvLogoVisiable(int visibility) {
        this.logoView.setVisibility(visibility);
    }

    public void setItemSelectStatus(boolean isSelected) {
        if (isSelected) {
            this.selectedMark.setVisibility(View.VISIBLE);
            this.nameView.setTextColor(ThemeColors.selectedTextColor);
        }else {
            // INVISIBLE rather than GONE keeps the mark's space, so the name does not shift when
            // the selection changes.
            this.selectedMark.setVisibility(View.INVISIBLE);
            this.nameView.setTextColor(ThemeColors.normalTextColor);
        }
    }
}
