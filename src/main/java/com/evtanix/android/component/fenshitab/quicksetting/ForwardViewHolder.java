/*
 * Holder for forward rows: besides the inherited title, it looks up R.id.item_forward_text, which
 * SettingAdapter fills with a stock name for kind-1 items. Intrinsics checks itemView and the
 * found view.
 */
package com.evtanix.android.component.fenshitab.quicksetting;

import android.view.View;
import android.widget.TextView;

import unnamed.Intrinsics;

public final class ForwardViewHolder extends BaseViewHolder {

    private TextView forwardTextView;

    public ForwardViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        View view = itemView.findViewById(R.id.item_forward_text);
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.item_forward_text)");
        this.forwardTextView = (TextView) view;
    }

    public final TextView getForwardTextView() {
        return this.forwardTextView;
    }

}
