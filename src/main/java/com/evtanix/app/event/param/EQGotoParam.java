package com.evtanix.app.event.param;

/**
 * The parameter that a goto action carries to the page it opens. By default only the page's root
 * view takes it; setUsedForAll hands it to every component of the page as well (a stock that the
 * quote, the chart and the news of a stock page all show).
 */
public class EQGotoParam extends EQParam {

    private boolean usedForAll = false;

    public EQGotoParam(int type, Object value) {
        super(type, value);
    }

    public void setUsedForAll() {
        usedForAll = true;
    }

    public boolean isUsedForAll() {
        return usedForAll;
    }
}
