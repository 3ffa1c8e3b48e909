package com.evtanix.android.weituo.moni.gold;

import java.util.Calendar;

/** The simulated gold account's history: the month it opens on, the current one. */
public class MoniGoldHistoryTable {

    private MoniGoldHistoryTable() {
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 1 for January. */
    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }
}
