package com.torsazo.android.wearable;

import android.net.Uri;

/** Stand-in for the Torsazo wearable link's shared data item: where it lies and its bytes. */
public interface DataItem {
    Uri getUri();

    byte[] getData();
}
