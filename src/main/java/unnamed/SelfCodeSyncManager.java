package unnamed;

import android.content.Context;

/**
 * The columns of the self-stock list in landscape (SelfcodeTableLandscape): their data ids and
 * their headers, in the order that they show (name first; the code last, read by a row click).
 */
public class SelfCodeSyncManager {

    private static final int[] COLUMN_IDS = {55, 10, 34818, 34821, 13, 19, 4};
    private static SelfCodeSyncManager instance;

    private final String[] headers;

    private SelfCodeSyncManager(Context context) {
        headers = context.getResources().getStringArray(com.evtanix.plat.android.R.array.selfcode_landscape_headers);
    }

    public static synchronized SelfCodeSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new SelfCodeSyncManager(context.getApplicationContext());
        }
        return instance;
    }

    public int[] getColumnIds() {
        return COLUMN_IDS.clone();
    }

    public String[] getColumnHeaders() {
        return headers.clone();
    }
}
