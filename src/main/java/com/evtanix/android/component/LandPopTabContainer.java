package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.component.fenshitab.component.PanKouHangQingComponent;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;

import unnamed.PageLifecycle;
import unnamed.Statistics;

/**
 * The quote popup of a Shanghai or Shenzhen stock's chart cell: its quote panel
 * (PanKouHangQingComponent) under the frame of the cell's chart, and the prefix of its statistics
 * ("fenshi", "kxian", "fivefenshi": the chart that opened it).
 */
public class LandPopTabContainer extends LinearLayout implements PageLifecycle {

    private PanKouHangQingComponent quotePanel;
    private String profix = "fenshi";

    public LandPopTabContainer(Context context) {
        super(context);
    }

    public LandPopTabContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private PanKouHangQingComponent panel() {
        if (quotePanel == null) {
            quotePanel = new PanKouHangQingComponent(getContext());
            addView(quotePanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return quotePanel;
    }

    public void setmStockInfo(EQBasicStockInfo stockInfo) {
        panel().setmStockInfo(stockInfo);
    }

    public void setmCurLandFrameid(int frameId) {
        panel().updateCurFrameid(frameId);
    }

    public void setProfix(String profix) {
        this.profix = profix;
    }

    public void dispatchParam(EQParam param) {
        if (param != null && param.getValue() instanceof EQBasicStockInfo) {
            setmStockInfo((EQBasicStockInfo) param.getValue());
        }
    }

    /** Hands a page event on to the panel (9: the activity came back, so it asks again). */
    public void dispatchEventAllComponent(int event) {
        if (event == 9) {
            panel().request();
        }
    }

    @Override
    public void onForeground() {
        Statistics.recordEvent(profix + ".hangqing", null);
        panel().onForeground();
    }

    @Override
    public void onBackground() {
        panel().onBackground();
    }

    @Override
    public void onRemove() {
        panel().onRequestRemove();
    }

    public void onRequestRemove() {
        panel().onRequestRemove();
    }

    public void request() {
        panel().request();
    }
}
