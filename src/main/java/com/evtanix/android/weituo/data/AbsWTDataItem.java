package com.evtanix.android.weituo.data;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

import unnamed.DataStruct;

/**
 * One kept answer of the trading server (holdings, capital, today's deals ...) and when it was
 * kept, which tells the pages whether it is still fresh.
 */
public class AbsWTDataItem {

    private Object data;
    private long time;
    /** What the item keeps (its place in WTDataTable): 1 holdings, 4 today's deals ... */
    protected int type;

    public AbsWTDataItem() {
    }

    public AbsWTDataItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    /** Keeps data (an answer or a snapshot's text) from now on. */
    public void setData(Object data) {
        this.data = data;
        this.time = System.currentTimeMillis();
    }

    /** When the data was kept, in milliseconds; 0 while it holds none. */
    public long getTime() {
        return data == null ? 0 : time;
    }

    public long getValue() {
        return getTime();
    }

    public boolean isEmpty() {
        return data == null;
    }

    public DataStruct getDataStruct() {
        return data instanceof DataStruct ? (DataStruct) data : null;
    }

    public StuffTableStruct getStuffTableStruct() {
        return data instanceof StuffTableStruct ? (StuffTableStruct) data : null;
    }

    public StuffTableStruct getTableData() {
        return getStuffTableStruct();
    }
}
