package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's smart condition order (auto apply): whether its broker supports it, whether it
 * was applied for and its orders. Nothing supports it until an answer says so.
 */
public class ApplyOrderCache {

    private static final ApplyOrderCache INSTANCE = new ApplyOrderCache();

    private boolean supported;
    private boolean applied;
    private boolean showIntroduction = true;
    private final List<Object> orders = new ArrayList<>();

    public static ApplyOrderCache getInstance() {
        return INSTANCE;
    }

    public boolean isSupported() {
        return supported;
    }

    public boolean isShowIntroduction() {
        return showIntroduction;
    }

    public boolean hasApplied() {
        return applied;
    }

    public List<Object> getOrders() {
        return orders;
    }
}
