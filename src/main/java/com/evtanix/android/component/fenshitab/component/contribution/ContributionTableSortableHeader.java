package com.evtanix.android.component.fenshitab.component.contribution;

/** The contribution table's header, whose columns sort the table. */
public class ContributionTableSortableHeader {

    /** Told of a tap on a column: its index, and whether it now sorts from the largest. */
    public interface ActionProxy {
        void onHeaderClick(int index, boolean isNew);
    }
}
