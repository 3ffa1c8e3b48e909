package com.evtanix.android.component.fenshitab.view;

import android.content.Context;
import android.view.View;

import com.evtanix.android.component.hangqing.HQDataModel;

/**
 * A row of ETF sector cells (the US market page's ETF group): each cell shows one ETF sector from a
 * list of its own, with its leading ETF.
 */
public class EtfBankuaiItemView extends BankuaiItemView {

    /** The field of a sector's leading fund. */
    private static final int LEADER_ID = 34313;

    public EtfBankuaiItemView(Context context) {
        super(context);
    }

    public void buildItemViewAndViewHolder() {
        buildItemViewAndViewHolder(false);
    }

    @Override
    protected BankuaiItemView.ViewHolder[] newHolders(int count) {
        return new ViewHolder[count];
    }

    @Override
    protected BankuaiItemView.ViewHolder newHolder(View cell) {
        return new ViewHolder(cell);
    }

    public static class ViewHolder extends BankuaiItemView.ViewHolder {

        public ViewHolder(View cell) {
            super(cell);
        }

        /** Shows row of the ETF sector's model (cell index of the row), or "--" before it came. */
        public void bindData(HQDataModel model, int row, int index, Context context) {
            if (model == null) {
                clear();
                return;
            }
            setDataId(LEADER_ID);
            bindData(model, row, context);
        }
    }
}
