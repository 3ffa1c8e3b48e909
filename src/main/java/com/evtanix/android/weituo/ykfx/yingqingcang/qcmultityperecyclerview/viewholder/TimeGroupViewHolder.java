/*
 * Binds a time group row by passing setup, theming and data to the item view. That view must be a
 * SlidingTimeGroupView, or each hook fails with a ClassCastException. Only items of type 3 reach
 * bindData.
 */
package com.evtanix.android.weituo.ykfx.yingqingcang.qcmultityperecyclerview.viewholder;

import android.view.View;

import androidx.annotation.NonNull;

import com.evtanix.android.weituo.ykfx.yingqingcang.qcmultityperecyclerview.multitypeview.SlidingTimeGroupView;

import unnamed.QingCangItem;
import unnamed.TimeGroupData;

public class TimeGroupViewHolder extends QingCangBaseViewHolder {
    public TimeGroupViewHolder(@NonNull View itemView) {
        super(itemView);
        this.setViewType(3);
    }

    @Override
    public void init2() {
        ((SlidingTimeGroupView) itemView).init();
    }

    @Override
    public void initTheme2() {
        ((SlidingTimeGroupView) itemView).initTheme();
    }

    /**
     * The cast assumes every item of type 3 carries TimeGroupData. Null data never gets here.
     */
    @Override
    public void bindData(QingCangItem dataInfo) {
        ((SlidingTimeGroupView) itemView).updateData((TimeGroupData) dataInfo.getData());
    }
}
