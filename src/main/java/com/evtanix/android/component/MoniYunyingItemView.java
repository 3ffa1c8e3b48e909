package com.evtanix.android.component;

import unnamed.MoniYunyinData;

/** The operations' items of the simulated-trading pages: the statistics name of an item. */
public final class MoniYunyingItemView {

    private MoniYunyingItemView() {
    }

    /** "moni_yunying." and the item's title. */
    public static String getCbasObj(MoniYunyinData.Item item) {
        return "moni_yunying." + (item == null ? "" : item.title);
    }
}
