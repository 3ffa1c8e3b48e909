package com.evtanix.android.component.fenshitab.quicksetting;

import android.view.View;
import android.widget.ImageView;

import com.evtanix.android.view.HXSwitchButtonNew;

/** A quick-setting row with a switch (layout item_switch) and an icon that stays hidden unless set. */
public final class SwitchViewHolder extends BaseViewHolder {

    private final HXSwitchButtonNew switchButton;
    private final ImageView iconView;

    public SwitchViewHolder(View itemView) {
        super(itemView);
        switchButton = itemView.findViewById(R.id.item_switch_button);
        iconView = itemView.findViewById(R.id.item_icon);
    }

    public HXSwitchButtonNew getSwitchButton() {
        return switchButton;
    }

    public ImageView getIconView() {
        return iconView;
    }
}
