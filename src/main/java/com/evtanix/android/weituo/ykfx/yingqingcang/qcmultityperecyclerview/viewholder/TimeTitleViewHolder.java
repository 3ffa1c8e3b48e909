/*
 * Binds a time title row by passing setup, theming and status to the item view. That view must be
 * a SlidingTimeTitleView, or each hook fails with a ClassCastException. Only items of type 2 reach
 * bindData.
 */
package com.evtanix.android.weituo.ykfx.yingqingcang.qcmultityperecyclerview.viewholder;

import android.view.View;

import androidx.annotation.NonNull;

import com.evtanix.android.weituo.ykfx.yingqingcang.qcmultityperecyclerview.multitypeview.SlidingTimeTitleView;

import unnamed.QingCangItem;
import unnamed.TimeTitleData;

public class TimeTitleViewHolder extends QingCangBaseViewHolder {

    public TimeTitleViewHolder(@NonNull View itemView) {
        super(itemView);
        this.setViewType(2);
    }

    @Override
    public void init2() {
        ((SlidingTimeTitleView) itemView).init();
    }

    @Override
    public void initTheme2() {
        ((SlidingTimeTitleView) itemView).initTheme();
    }

    /**
     * The cast assumes every item of type 2 carries TimeTitleData. Null data never gets here.
     */
    @Override
    public void bindData(QingCangItem dataInfo) {
        ((SlidingTimeTitleView) itemView).updateStatus((TimeTitleData) dataInfo.getData());
    }
}
