package unnamed;

import java.util.HashSet;
import java.util.Set;

/** The accounts whose closed positions (已清仓) were analysed, by account key. */
public class QingCangManager {

    private static final QingCangManager INSTANCE = new QingCangManager();

    private final Set<String> accounts = new HashSet<>();

    public static QingCangManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean contains(String accountKey) {
        return accounts.contains(accountKey);
    }
}
