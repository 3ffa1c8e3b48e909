/*
 * Colours its row of column titles from the current theme when initTheme is called.
 */
package com.evtanix.android.view.chicang;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/** The column titles over the held funds' list (CapitalFundListTable), in the theme's colours. */
public class MytradeFundListTitleBar extends LinearLayout {

    public MytradeFundListTitleBar(Context context) {
        super(context);
    }

    public MytradeFundListTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call again after a theme change; only direct TextView children are recoloured, nested ones
     * keep their colour.
     */
    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int textColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(textColor);
            }
        }
    }
}
