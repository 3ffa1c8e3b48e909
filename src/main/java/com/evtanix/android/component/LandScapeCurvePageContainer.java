package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.component.stockgroup.horizontal.LandScapeCurvePageStockList;

/**
 * The landscape time-share and K-line page (FenshiKlineUnitiveContainer) with the self-stock list
 * beside its charts (LandScapeCurvePageStockList): a tap on the stock's info opens the list under
 * the page's frame, and the list's close button (or another tap) closes it again.
 */
public class LandScapeCurvePageContainer extends FenshiKlineUnitiveContainer {

    public LandScapeCurvePageContainer(Context context) {
        super(context);
    }

    public LandScapeCurvePageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void handlerClickStockInfo() {
        LandScapeCurvePageStockList list = stockList(this);
        if (list == null) {
            return;
        }
        if (list.getVisibility() == View.VISIBLE) {
            list.setVisibility(View.GONE);
            list.onHide();
        } else {
            list.setVisibility(View.VISIBLE);
            list.setmCurLandFrameid(getCurFrameid());
            list.request();
        }
    }

    private static LandScapeCurvePageStockList stockList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof LandScapeCurvePageStockList) {
                return (LandScapeCurvePageStockList) child;
            }
            if (child instanceof ViewGroup) {
                LandScapeCurvePageStockList list = stockList((ViewGroup) child);
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
