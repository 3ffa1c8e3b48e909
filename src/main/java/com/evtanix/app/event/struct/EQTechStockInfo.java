package com.evtanix.app.event.struct;

/** A stock that the holdings list hands to the technical-analysis page (frame 2607). */
public class EQTechStockInfo extends EQBasicStockInfo {

    public EQTechStockInfo(String stockName, String stockCode) {
        super(stockName, stockCode);
    }
}
