package com.evtanix.android.component.fenshitab.component.contribution;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.service.CBASConstants;

import unnamed.Statistics;

/**
 * The contribution table: the label that it lists (CBASConstants.CONTRIBUTION_LABLES) and the
 * column that sorts it, from the largest (isNew) or the smallest; its statistics events.
 */
public class FenshiContributionTableLayout extends LinearLayout {

    private int lable;
    private int sortIndex;
    private boolean sortDesc;

    public FenshiContributionTableLayout(Context context) {
        super(context);
    }

    public FenshiContributionTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentLable() {
        return lable;
    }

    public void setContributionTableSort(int index, boolean isNew) {
        sortIndex = index;
        sortDesc = isNew;
    }

    public void setContributionTableLable(int lable, int sort, boolean isNew) {
        this.lable = lable;
        setContributionTableSort(sort, isNew);
    }

    /** The sort chosen on the label: "fenshi_gongxian.LABEL.sort.COLUMN.desc|asc". */
    public void sendContributionCbas(int lable, int index, boolean isNew, int type) {
        Statistics.sendCbas(type, "fenshi_gongxian." + CBASConstants.CONTRIBUTION_LABLES[lable]
                + ".sort." + index + (isNew ? ".desc" : ".asc"), null, false);
    }

    /** The table was scrolled to its end. */
    public void sendContributionTableBottomCBAS() {
        Statistics.sendCbas(1, "fenshi_gongxian." + CBASConstants.CONTRIBUTION_LABLES[lable] + ".bottom", null, false);
    }
}
