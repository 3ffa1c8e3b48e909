package unnamed;

/** The state of the margin account's automatic application ("0": off, as the margin page sets it outside mode 1). */
public class AccountStatsManager {

    private static final AccountStatsManager INSTANCE = new AccountStatsManager();

    private String status = "0";

    public static AccountStatsManager getInstance() {
        return INSTANCE;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
