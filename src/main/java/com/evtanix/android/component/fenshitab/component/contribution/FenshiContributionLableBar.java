package com.evtanix.android.component.fenshitab.component.contribution;

/** The contribution tab's label bar (the labels of CBASConstants.CONTRIBUTION_LABLES) with its explanation. */
public class FenshiContributionLableBar {

    /** Told of a label chosen (its type) and of the explanation closed. */
    public interface ActionProxy {
        void onLableChange(int type);

        void onExplainClose();
    }
}
