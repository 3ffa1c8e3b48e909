/*
 * Binds a detail row whose item view is itself a QingCangAllStocksDetail, set up once at
 * construction and refreshed from each item's QingCangAllStocksData. It never calls setViewType,
 * so dispatchData forwards only items of type 1.
 */
package com.evtanix.android.weituo.ykfx.yingqingcang.qcmultityperecyclerview.viewholder;

import android.view.View;

import androidx.annotation.NonNull;

import com.evtanix.android.weituo.ykfx.yingqingcang.QingCangAllStocksDetail;

import unnamed.QingCangAllStocksData;
import unnamed.QingCangItem;

public class MingxiViewHolder extends QingCangBaseViewHolder {
    private QingCangAllStocksDetail detailView;

    public MingxiViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void init2() {
        // Runs from the base constructor before this constructor body, so detailView must keep
        // having no field initializer or that initializer would wipe the value set here.
        detailView = (QingCangAllStocksDetail) itemView;
        detailView.initView();
    }

    @Override
    public void initTheme2() {
        detailView.initTheme();
    }

    @Override
    public void bindData(QingCangItem dataInfo) {
        // dispatchData has already rejected null data and other types, so the cast needs no check.
        QingCangAllStocksData data = (QingCangAllStocksData) dataInfo.getData();
        detailView.updateData(data);
    }
}
