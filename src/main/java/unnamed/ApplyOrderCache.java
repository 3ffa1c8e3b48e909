package unnamed;

import com.evtanix.android.weituo.conditionorder.data.Condition;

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
    /** The condition orders of the my-orders list, kept while the smart-order answer has not come. */
    private List<Condition> conditionList;
    /** The shares of the timed new-share application. */
    private List<VerifyStockInfo> stockInfos = new ArrayList<>();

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

    /** The account has the smart condition order (it applied for it). */
    public boolean isEnabled() {
        return applied;
    }

    /** Ready once the smart-order answer came (it says whether the broker supports it). */
    public boolean isReady() {
        return supported;
    }

    public void setConditionList(List<Condition> conditionList) {
        this.conditionList = conditionList;
    }

    /** The account's condition orders, as the timed application's query gave them. */
    public void setConditions(List<Condition> conditions) {
        setConditionList(conditions);
    }

    /** Whether the orders hold a timed new-share application. */
    public boolean hasApplyCondition() {
        if (conditionList != null) {
            for (Condition condition : conditionList) {
                if (condition.getConditiontype() != null && condition.getConditiontype() == ApplyUtils.APPLY_CONDITION_TYPE) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Forgets the orders until they are asked for again. */
    public void reset() {
        conditionList = null;
    }

    public List<VerifyStockInfo> getStockInfos() {
        return stockInfos;
    }

    void setStockInfos(List<VerifyStockInfo> stocks) {
        stockInfos = stocks == null ? new ArrayList<VerifyStockInfo>() : new ArrayList<>(stocks);
    }
}
