package com.evtanix.app.event.struct;

/**
 * A Hong Kong stock traded through the connect channels (港股通): its flag names the channel
 * (bit 1 Shanghai 沪港通, bit 2 Shenzhen 深港通).
 */
public class EQGGTStockInfo extends EQBasicStockInfo {

    private int ggtFlag;

    public EQGGTStockInfo(String stockName, String stockCode) {
        super(stockName, stockCode);
    }

    public int getGGTFlag() {
        return ggtFlag;
    }

    public void setGGTFlag(int flag) {
        ggtFlag = flag;
    }

    /** The channel as the holdings list names it (1 Shanghai, 2 Shenzhen): the flag under another name. */
    public void setGgtType(int type) {
        ggtFlag = type;
    }
}
