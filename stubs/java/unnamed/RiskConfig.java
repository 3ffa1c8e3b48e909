package unnamed;

/**
 * Stand-in (stubs/, see README): the broker lists of the risk-disclosure rules ("modify_pwd_judge_risk_qs_list": the brokers
 * whose password change waits for the risk check). The lists come with the brokers' own
 * configuration, which is not part of this build, so no broker is on a list.
 */
public class RiskConfig {

    private static final RiskConfig INSTANCE = new RiskConfig();

    public static RiskConfig getInstance() {
        return INSTANCE;
    }

    /** Whether the logged-in account's broker is on the named list. */
    public boolean isInList(String listName) {
        return false;
    }
}
