package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The holdings page of a stock account: the account's capital (WeiTuoChiCangPersonalCapitalItemView)
 * above its holdings list (WeiTuoChicangStockList). The list hands the capital of its answer on
 * through ZhzcConnection, and its total position through CangweiChangeListener.
 */
public class WeiTuoChicangPage extends LinearLayout {

    /** Takes the capital that comes with the holdings answer, where it has a place to show it. */
    public interface ZhzcConnection {
        boolean isHaveZCXX();

        /**
         * Total assets, available money, market value, total profit, today's floating profit,
         * position share, today's floating profit (second form), today's profit, equity.
         */
        void setZCXX(String zzc, String kyzj, String zsz, String ljyk, String drfdyk, String cw, String drfdykB,
                String dryk, String khqy);
    }

    /** Told the total that positions are measured against, when it changes. */
    public interface CangweiChangeListener {
        void onTotalCangweiChanged(double cangwei);
    }

    private WeiTuoChiCangPersonalCapitalItemView capitalView;

    public WeiTuoChicangPage(Context context) {
        super(context);
    }

    public WeiTuoChicangPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        capitalView = findChild(this, WeiTuoChiCangPersonalCapitalItemView.class);
        WeiTuoChicangStockList list = findChild(this, WeiTuoChicangStockList.class);
        if (list != null && capitalView != null) {
            list.setZHZCConnection(new ZhzcConnection() {
                @Override
                public boolean isHaveZCXX() {
                    return true;
                }

                @Override
                public void setZCXX(String zzc, String kyzj, String zsz, String ljyk, String drfdyk, String cw,
                        String drfdykB, String dryk, String khqy) {
                    capitalView.setValues(zzc, zsz, kyzj, ljyk, dryk);
                }
            });
        }
    }

    private static <T extends View> T findChild(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = findChild((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
