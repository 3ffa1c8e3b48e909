package com.evtanix.android.service;

/** Names that the statistics (CBAS) events are recorded under. */
public final class CBASConstants {

    /** The index contribution table's labels, by label type: 0 the stocks that lift it, 1 those that pull it down. */
    public static final String[] CONTRIBUTION_LABLES = {"lingzhang", "lingdie"};

    private CBASConstants() {
    }
}
