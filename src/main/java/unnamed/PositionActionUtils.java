package unnamed;

import android.app.Activity;

import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.List;

/** What the profit and loss binding pages ask of the trading accounts and the window. */
public class PositionActionUtils {

    /** The trading accounts that profit and loss analysis covers: those of the account list. */
    public static List<PositionEntry> getPositionAccounts() {
        return new ArrayList<>(AccountRepository.getInstance().getAllAccounts());
    }

    /** Whether the app stands in a split screen (its login pages then open beside it). */
    public static boolean hasLeftSplit() {
        Activity activity = MiddlewareProxy.getHexin();
        return activity != null && activity.isInMultiWindowMode();
    }
}
