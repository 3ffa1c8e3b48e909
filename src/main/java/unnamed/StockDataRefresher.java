package unnamed;

import android.content.Context;
import android.content.Intent;

/** Tells the app's screens that the user's stock data changed, by the broadcast ACTION_REFRESH. */
public final class StockDataRefresher {

    public static final String ACTION_REFRESH = "com.evtanix.plat.android.action.STOCK_DATA_REFRESH";

    private StockDataRefresher() {
    }

    public static void refresh(Context context) {
        context.sendBroadcast(new Intent(ACTION_REFRESH).setPackage(context.getPackageName()));
    }
}
