package unnamed;

import android.util.SparseArray;

/** A page that shows how many use each condition type (NewOrderFirstPage). */
public interface UseNumView {

    /** The counts' texts by condition type. */
    void setUseNum(SparseArray<String> useNums);
}
