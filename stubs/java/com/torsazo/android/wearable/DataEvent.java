package com.torsazo.android.wearable;

/** Stand-in for the Torsazo wearable link's change of a data item: type 1 changed, 2 deleted. */
public interface DataEvent {
    int getType();

    DataItem getDataItem();
}
