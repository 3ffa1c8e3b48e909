/*
 * Common base for the quick-setting row holders: it looks up the R.id.item_text title once in the
 * constructor and exposes it through getTitleView, with Intrinsics checking both itemView and the
 * found view.
 */
package com.evtanix.android.component.fenshitab.quicksetting;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.Intrinsics;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        View view = itemView.findViewById(R.id.item_text);
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.item_text)");
        this.titleView = (TextView) view;
    }

    public final TextView getTitleView() {
        return this.titleView;
    }

}
