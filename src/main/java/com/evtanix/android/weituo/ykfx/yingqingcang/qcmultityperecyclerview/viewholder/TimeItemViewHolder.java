/*
 * Binds a time item row by passing setup, theming and data to the item view. That view must be a
 * SlidingTimeItemView, or each hook fails with a ClassCastException. Only items of type 4 reach
 * bindData.
 */
package com.evtanix.android.weituo.ykfx.yingqingcang.qcmultityperecyclerview.viewholder;

import android.view.View;

import androidx.annotation.NonNull;

import com.evtanix.android.weituo.ykfx.yingqingcang.qcmultityperecyclerview.multitypeview.SlidingTimeItemView;

import unnamed.QingCangItem;
import unnamed.StockItemData;

public class TimeItemViewHolder extends QingCangBaseViewHolder {

    public TimeItemViewHolder(@NonNull View itemView) {
        super(itemView);
        this.setViewType(4);
    }

    @Override
    public void init2() {
        ((SlidingTimeItemView) itemView).init();
    }

    @Override
    public void initTheme2() {
        ((SlidingTimeItemView) itemView).initTheme();
    }

    /**
     * The cast assumes every item of type 4 carries StockItemData. Null data never gets here.
     */
    @Override
    public void bindData(QingCangItem dataInfo) {
        ((SlidingTimeItemView) itemView).updateData((StockItemData) dataInfo.getData());
    }
}
