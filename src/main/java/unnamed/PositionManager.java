package unnamed;

/**
 * Holds the profit and loss pages' position: the signed-in trading account (119) while no page
 * has chosen another.
 */
public class PositionManager {
    private static final PositionManager INSTANCE = new PositionManager();

    private PositionInfo position;

    public static PositionManager getInstance() {
        return INSTANCE;
    }

    public synchronized PositionInfo getCurrentPositionInfo() {
        AccountInfo account = AccountFactory.getAccount(119);
        if (account != null && (position == null || !java.util.Objects.equals(account.getAccount(), position.account))) {
            position = new PositionInfo(account.getAccount());
        }
        return position;
    }
}
