package com.evtanix.android.component;

import android.graphics.Bitmap;
import android.util.SparseArray;

import unnamed.DataIdsHelper;

/** The self-stock tab's shared parts: its index price ids, their data, and the blur callback. */
public class SelfStockTab {

    public static final int[] DATAIDS_DP_PRICE = DataIdsHelper.DP_PRICE_IDS;

    /** Receives the tab's blurred snapshot once it is made. */
    public interface BlurBitmapListener {
        void OnBlurBitmapCompelete(Bitmap bitmap);
    }

    /** Texts and values of a table, one column per data id. */
    public static class DataHolder {
        private final SparseArray<String[]> texts = new SparseArray<String[]>();
        private final SparseArray<int[]> values = new SparseArray<int[]>();

        public void putTexts(int id, String[] s) {
            texts.put(id, s);
        }

        public void putValues(int id, int[] r) {
            values.put(id, r);
        }

        public String[] getTexts(int id) {
            return texts.get(id);
        }

        public int[] getValues(int id) {
            return values.get(id);
        }

        public int size() {
            return texts.size();
        }
    }
}
