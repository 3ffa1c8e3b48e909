package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * The app's feature flags, a group's flags as the bits of one function switch ("feature_GROUP" in
 * MiddlewareProxy.getFunctionManager(), which the server's configuration sets; none set: off).
 */
public class FeatureGate {

    private static final FeatureGate INSTANCE = new FeatureGate();

    public static FeatureGate getInstance() {
        return INSTANCE;
    }

    /** Whether the group's flag (a bit: 1, 2, 4, ... 16) is on. */
    public boolean isEnabled(int group, int flag) {
        return (MiddlewareProxy.getFunctionManager().getValue("feature_" + group, 0) & flag) != 0;
    }
}
