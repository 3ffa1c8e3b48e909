package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The stock table whose columns scroll sideways under a fixed first column. A table says what it
 * shows and asks for through getBaseDataCollect: the control, page and frame ids of its request,
 * its page type (or column count), the data ids of its columns, their headers and the request
 * text.
 */
public class ColumnDragableTable extends LinearLayout {

    public ColumnDragableTable(Context context) {
        super(context);
    }

    public ColumnDragableTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** What the table shows and asks for; null for a table that gives none. */
    public BaseDataCollect getBaseDataCollect() {
        return null;
    }

    /** A table's request and columns. */
    public static class BaseDataCollect {
        public final int ctrlId;
        public final int pageId;
        public final int frameId;
        public final int pageType;
        public final int[] dataIds;
        public final String[] headers;
        public final String requestText;

        public BaseDataCollect(int ctrlId, int pageId, int frameId, int pageType, int[] dataIds, String[] headers,
                String requestText) {
            this.ctrlId = ctrlId;
            this.pageId = pageId;
            this.frameId = frameId;
            this.pageType = pageType;
            this.dataIds = dataIds;
            this.headers = headers;
            this.requestText = requestText;
        }
    }

    /** A table's request and columns, when a page reads a table answer itself. */
    public static class TableConfig extends BaseDataCollect {
        public TableConfig(int ctrlId, int pageId, int frameId, int pageType, int[] dataIds, String[] headers,
                String requestText) {
            super(ctrlId, pageId, frameId, pageType, dataIds, headers, requestText);
        }
    }

    /** A table's request and columns, whose request text is the sort parameters. */
    public static class RequestConfig extends BaseDataCollect {
        public final String sortParams;

        public RequestConfig(int ctrlId, int pageId, int frameId, int pageType, int[] dataIds, String[] headers,
                String sortParams) {
            super(ctrlId, pageId, frameId, pageType, dataIds, headers, sortParams);
            this.sortParams = sortParams;
        }
    }
}
