package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;

public class WeiTuoColumnDragableTable extends com.evtanix.android.component.ColumnDragableTable {

    public WeiTuoColumnDragableTable(Context context) {
        super(context);
    }

    public WeiTuoColumnDragableTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface ModelUpdateListener {
    }
}
