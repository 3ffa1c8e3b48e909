package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * The app's feature switches by name, as the server's configuration sets them in the function
 * switches (MiddlewareProxy.getFunctionManager(); none set: off).
 */
public class FeatureConfig {

    /** The margin capital view's other layout (view_account_capital_rzrq_alt). */
    static final String ALT_LAYOUT = "rzrq_capital_alt_layout";

    private static final FeatureConfig INSTANCE = new FeatureConfig();

    public static FeatureConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled(String name) {
        FunctionManager functions = MiddlewareProxy.getFunctionManager();
        return functions != null && functions.getValue(name, 0) != 0;
    }

    public boolean isAltLayoutEnabled() {
        return isEnabled(ALT_LAYOUT);
    }
}
