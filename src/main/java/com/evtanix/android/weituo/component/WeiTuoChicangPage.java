package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import unnamed.Component;

/**
 * The holdings page of a stock account: the account's capital (WeiTuoChiCangPersonalCapitalItemView)
 * above its holdings list (WeiTuoChicangStockList). The list hands the capital of its answer on
 * through ZhzcConnection, and its total position through CangweiChangeListener. On its page
 * (frame 2605) it asks for the holdings each time it comes to the front.
 */
public class WeiTuoChicangPage extends LinearLayout implements Component {

    /** The holdings page's frame id: the list's requests go under it. */
    public static final int FRAME_ID = 2605;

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
    private WeiTuoChicangStockList stockList;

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
        stockList = findChild(this, WeiTuoChicangStockList.class);
        WeiTuoChicangStockList list = stockList;
        if (list != null) {
            // The rows take the height that the page leaves the list (its adapter caps them at it).
            list.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                    list.post(() -> list.setExpectedHeight(bottom - top)));
        }
        if (list != null && capitalView != null) {
            list.setZHZCConnection(new ZhzcConnection() {
                @Override
                public boolean isHaveZCXX() {
                    return true;
                }

                @Override
                public void setZCXX(String zzc, String kyzj, String zsz, String ljyk, String drfdyk, String cw,
                        String drfdykB, String dryk, String khqy) {
                    // Today's profit is the list's drfdykB (36633); its dryk is the day's rate (36630).
                    capitalView.setValues(zzc, zsz, kyzj, ljyk, drfdykB);
                }
            });
        }
    }

    @Override
    public void onForeground() {
        if (stockList != null) {
            stockList.requestByRefresh(FRAME_ID);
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
