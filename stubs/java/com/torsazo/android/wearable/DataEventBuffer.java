package com.torsazo.android.wearable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Stand-in for the Torsazo wearable link's batch of data changes, read in order. */
public class DataEventBuffer implements Iterable<DataEvent> {
    private final List<DataEvent> events;

    public DataEventBuffer(List<DataEvent> events) {
        this.events = new ArrayList<>(events);
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return events.iterator();
    }
}
