/*
 * Shows a column-draggable table of bank transfer records fetched with request 22088 under id
 * 3614, with no header sorting. A refresh button in the title bar sends the same request again.
 * Both constructors narrow the fixed data ids to 2142, the same id returned for the fixed second
 * line. The container lifecycle hooks and initExtraView do nothing.
 */
package com.evtanix.android.weituo.component.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.weituo.rzrq.WeiTuoColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ComponentPage;
import unnamed.ContainerLifecycle;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

/**
 * @Des <pre>
 * <b>描述：</b>期权银证转账记录页面
 * </pre>
 */
public class StockOptionYinYanRecord extends WeiTuoColumnDragableTable implements ComponentPage, ContainerLifecycle {

    public StockOptionYinYanRecord(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inherited ids are cleared first, so 2142 is the only fixed id left.
        fixedDataIds.clear();
        fixedDataIds.add(2142);
    }

    public StockOptionYinYanRecord(Context context) {
        super(context);
        fixedDataIds.clear();
        fixedDataIds.add(2142);
    }

    @Override
    public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
        setHeaderSortAble(false);
        // Uses the same 22088 and 3614 as request(); if one pair changes, the other must change
        // with it.
        return new ColumnDragableTable.BaseDataCollect(-1, 22088, 3614, 8,
                null, null, null);
    }

    @Override
    public void request() {
        MiddlewareProxy.request(3614, 22088, getInstanceId(), "");
    }

    @Override
    protected void initExtraView() {
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();

        final View rightView = ViewFactory.createView(getContext(), R.drawable.hk_refresh_img);
        rightView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap sends the same empty-body request again.
                request();
            }
        });
        title.addRightView(rightView);
        return title;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    protected String getNoDataTipStr() {
        return getResources().getString(R.string.weituo_no_transfer_data);
    }

    @Override
    protected int getFixSecondLineDataId() {
        return 2142;
    }
}
