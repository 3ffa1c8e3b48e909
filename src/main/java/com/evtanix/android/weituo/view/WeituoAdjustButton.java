package com.evtanix.android.weituo.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;

/**
 * The minus and plus buttons beside the price and volume inputs: "-" or "+", with the step they
 * move by under it where the page names one, in the buy (red) or sell (blue) colour.
 */
public class WeituoAdjustButton extends TextView {

    private boolean isBuy = true;
    private boolean isAdd;
    private String stepText = "";

    public WeituoAdjustButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public WeituoAdjustButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
        initTransationTheme();
    }

    public void setAdd(boolean add) {
        isAdd = add;
        updateText();
    }

    /** The step under the sign ("" shows the sign alone). */
    public void setTransationText(String text) {
        stepText = text == null ? "" : text;
        updateText();
    }

    public void initTransationTheme() {
        setTextColor(ThemeManager.getColor(getContext(), isBuy
                ? com.evtanix.plat.android.R.color.weituo_buy_text_color
                : com.evtanix.plat.android.R.color.weituo_sell_text_color));
    }

    private void updateText() {
        String sign = isAdd ? "+" : "-";
        setText(TextUtils.isEmpty(stepText) ? sign : sign + "\n" + stepText);
    }
}
