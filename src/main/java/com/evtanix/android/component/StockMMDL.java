package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.plat.android.R;
import com.evtanix.plat.android.ui.component.AndroidQueue;
import com.evtanix.plat.android.ui.component.AndroidStockMMDL;

import java.util.Vector;

import unnamed.MmdlRefreshTask;
import unnamed.PacketReceiver;

/**
 * The level-2 order queues of PageStockSDMM: plat's AndroidStockMMDL as one of the page's
 * components, which asks for its queues and clears them when the page asks.
 */
public class StockMMDL extends AndroidStockMMDL implements PacketReceiver {

    public StockMMDL(Context context) {
        super(context);
    }

    public StockMMDL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int OnNotifyProcess(String data) {
        return 0;
    }

    /** Empties both queues. */
    public void clear() {
        for (int id : new int[] { R.id.left_queue, R.id.right_queue }) {
            AndroidQueue queue = (AndroidQueue) findViewById(id);
            if (queue != null) {
                queue.setValues(new Vector<String[]>());
            }
        }
    }

    /** Asks for the queues of its model now. */
    @Override
    public void request() {
        new MmdlRefreshTask(this).run();
    }
}
