package com.evtanix.android.weituo;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.ColumnDragableTable;

/**
 * The new-share query's table (ApplyQuery): a ColumnDragableTable whose request carries the date
 * range that the time picker set (controls 36633 start and 36634 end, as the history queries send).
 */
public class ApplyColumnDragableTable extends ColumnDragableTable {

    private String startDate;
    private String endDate;

    public ApplyColumnDragableTable(Context context) {
        super(context);
    }

    public ApplyColumnDragableTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The range (yyyyMMdd) that the next request asks for. */
    public void setInterval(String start, String end) {
        startDate = start;
        endDate = end;
    }

    @Override
    public String getExtrRequestStr(boolean async) {
        if (startDate == null || endDate == null) {
            return null;
        }
        return "ctrlcount=2\nctrlid_0=36633\nctrlvalue_0=" + startDate + "\nctrlid_1=36634\nctrlvalue_1=" + endDate;
    }
}
