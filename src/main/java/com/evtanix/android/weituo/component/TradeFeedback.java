package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.evtanix.plat.android.R;

/**
 * The trade pages' feedback entry: a line under the page, with the page's feedback type and its
 * statistics' name.
 */
public class TradeFeedback extends AppCompatTextView {

    public enum Style {
        NORMAL
    }

    private Style style = Style.NORMAL;
    private String type;
    private String currentCbas;

    public TradeFeedback(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.trade_feedback);
    }

    /** A feedback line made in code, of the style, with its feedback type and statistics' name. */
    public static TradeFeedback createDynamicTradeFeedback(Context context, Style style, String type, String currentCbas) {
        return new TradeFeedback(context, null).setStyle(style).setType(type).setCurrentCbas(currentCbas);
    }

    public TradeFeedback setStyle(Style style) {
        this.style = style;
        return this;
    }

    public TradeFeedback setType(String type) {
        this.type = type;
        return this;
    }

    public TradeFeedback setCurrentCbas(String currentCbas) {
        this.currentCbas = currentCbas;
        return this;
    }
}
