package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

public class ColumnDragableTable extends android.widget.LinearLayout {

    public ColumnDragableTable(Context context) {
        super(context);
    }

    public ColumnDragableTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class BaseDataCollect {
    }

    public static class RequestConfig {
    }

    public static class TableConfig {
    }
}
