package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.app.event.struct.EQBasicStockInfo;

import unnamed.ChiCangCallback;
import unnamed.ChiCangItem;

/**
 * The ordinary account's holdings on the collateral transfer page (RZRQDBPRollInAndOut): the
 * holdings answer (page 1891) of the frame that the page asks under (request(frameId)); a tapped
 * row goes to the page (onChiCangItemClick) with its cells.
 */
public class RZRQCommonChiCang extends WeiTuoColumnDragableTable {

    private ChiCangCallback callback;

    public RZRQCommonChiCang(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnModelUpdateListener(ChiCangCallback callback) {
        this.callback = callback;
    }

    @Override
    public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
        return new ColumnDragableTable.BaseDataCollect(-1, 1891, 2855, 8, null, null, null);
    }

    @Override
    public void performOnItemClickUserDefined(AdapterView<?> parent, View view, int position, long id,
            EQBasicStockInfo stockInfo) {
        if (callback == null || model == null) {
            return;
        }
        int row = position - Math.max(model.startRow, 0);
        int[] ids = model.getHeaderIds();
        String[] values = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            values[i] = model.getValueById(row, ids[i]);
        }
        callback.onChiCangItemClick(new ChiCangItem(ids, values), position);
    }
}
