package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.ColumnDragableTable;

/**
 * The credit account's short liabilities on the direct repayment page (RZRQDirectRepayTicket): the
 * list of frame 2851, page 1967 (the form asks under 1968 and confirms under 1969); a tapped row goes
 * to the page with its cells, as the holdings table of the collateral transfer does.
 */
public class RZRQRQliabilityChiCang extends RZRQCommonChiCang {

    public RZRQRQliabilityChiCang(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
        return new ColumnDragableTable.BaseDataCollect(-1, 1967, 2851, 8, null, null, null);
    }
}
