package unnamed;

/**
 * Holds the profit and loss pages' position: the signed-in trading account (119) while no page
 * has chosen another; the agreement flags that the user gave for an account are kept (save).
 */
public class PositionManager {
    private static final PositionManager INSTANCE = new PositionManager();

    private static final String PREFS = "ykfx_position";

    private PositionInfo position;

    /** The signed-in account when the position was last taken or chosen. */
    private Object signedIn;

    public static PositionManager getInstance() {
        return INSTANCE;
    }

    public synchronized PositionInfo getCurrentPositionInfo() {
        AccountInfo account = AccountFactory.getAccount(119);
        if (account != null && (position == null || !java.util.Objects.equals(account.getAccount(), signedIn))) {
            signedIn = account.getAccount();
            position = new PositionInfo(account.getAccount());
            position.riskFlag = SpHelper.getString(PREFS, account.getAccount() + ".risk");
            position.signFlag = SpHelper.getString(PREFS, account.getAccount() + ".sign");
        }
        return position;
    }

    public PositionInfo getCurrentPosition() {
        return getCurrentPositionInfo();
    }

    /** The position becomes the current one. */
    public synchronized void updatePosition(PositionInfo info) {
        AccountInfo account = AccountFactory.getAccount(119);
        signedIn = account != null ? account.getAccount() : null;
        position = info;
    }

    /** Keeps the current position's agreement flags for the next start. */
    public synchronized void save() {
        if (position != null && position.account != null) {
            SpHelper.putString(PREFS, position.account + ".risk", position.riskFlag);
            SpHelper.putString(PREFS, position.account + ".sign", position.signFlag);
        }
    }
}
