package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The watch list's codes as the page controls read and save them; the list itself is the one that
 * MiddlewareProxy keeps.
 */
public class SelfStockManager {

    public String[] getStockCodes() {
        return MiddlewareProxy.getSelfCodeList();
    }

    /** Keeps only the given codes in the watch list (the settings page deleted the others). */
    public void saveStockCodes(String[] codes) {
        Set<String> kept = new HashSet<>(Arrays.asList(codes));
        for (String code : MiddlewareProxy.getSelfCodeList()) {
            if (!kept.contains(code)) {
                MiddlewareProxy.removeSelfStock(code);
            }
        }
    }
}
