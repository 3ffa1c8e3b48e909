package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.ColumnDragableTable;

import unnamed.ChiCangCallback;
import unnamed.PageLifecycle;

/**
 * The credit account's liabilities on the assets and liabilities page (RZRQZcfzTable, frame 2831):
 * the financing debts (mCurrentType 0, page 1970) or the borrowed shares (mCurrentType 1, page
 * 1971), asked as the tab shows (onForeground); each new model goes to the page's header
 * (setOnModelUpdateListener).
 */
public class RZRQliabilityCollectQuery extends WeiTuoColumnDragableTable implements PageLifecycle {

    /** 0: the financing debts, 1: the borrowed shares. */
    public int mCurrentType;
    private int pageType;

    public RZRQliabilityCollectQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setOnModelUpdateListener(final ChiCangCallback callback) {
        setChiCangItemClickListener(callback == null ? null : callback::onModelUpdate);
    }

    @Override
    public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
        return new ColumnDragableTable.BaseDataCollect(-1, mCurrentType == 0 ? 1970 : 1971, 2831, pageType, null, null, null);
    }

    /** Empties the list (the account changed). */
    public void clear() {
        setModel(null);
    }
}
