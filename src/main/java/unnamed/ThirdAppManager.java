package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a broker's own trading app. The welcome page hands it as a StockInfo whose first part
 * (stockName) is the app's package and second (stockCode) where to download it.
 */
public class ThirdAppManager {

    /** The extra that tells the broker's app what the user asked for. */
    public static final String EXTRA_REQUEST_TYPE = "requestType";

    private static final ThirdAppManager INSTANCE = new ThirdAppManager();

    public static ThirdAppManager getInstance() {
        return INSTANCE;
    }

    /** Starts the app; false when it is not installed. */
    public boolean launchApp(Activity activity, int requestType, StockInfo app) {
        String packageName = app == null ? null : app.stockName;
        if (activity == null || packageName == null || packageName.isEmpty()) {
            return false;
        }
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch == null) {
            return false;
        }
        launch.putExtra(EXTRA_REQUEST_TYPE, requestType);
        activity.startActivity(launch);
        return true;
    }
}
