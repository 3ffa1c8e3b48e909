package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The trading login's state: whether a trading account is logged in and which, whether it trades
 * or only simulates, the accounts of the session, and the stock that a page hands to the trading
 * page (setStock, getStock) with the flags that go with it (setForBuy sets isForBuy: it came for
 * a buy; d sets o).
 */
public class TradeManager {

    /** Tells whether enough time passed since a refresh. */
    public static class RefreshTimer {

        public static final long INTERVAL = 3000;

        public boolean isRefreshDue(long now, long lastRefreshTime) {
            return now - lastRefreshTime >= INTERVAL;
        }
    }

    private static final TradeManager INSTANCE = new TradeManager();

    private final RefreshTimer refreshTimer = new RefreshTimer();
    private final List<Object> accounts = new ArrayList<>();
    private boolean loggedIn;
    private String account;
    private boolean trading;
    private Object tradeAccount;
    private StockInfo stock;
    private boolean forBuy;
    private boolean stockFlag;

    public static TradeManager getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getAccount() {
        return account;
    }

    /**
     * The older trading login (WeituoLogin) logs in here: its account becomes the common login's too,
     * of the type that the login's answer (the session's key file, key.dat) names (2: a credit account,
     * 9: an option account), and the chosen one of the account list (the option login's account).
     */
    public void setAccount(String account) {
        this.account = account;
        if (loggedIn && account != null && !account.isEmpty()) {
            AccountManager.getInstance().loggedIn(AccountFactory.createAccount(account, loginType(account), 0));
            AccountRepository repository = AccountRepository.getInstance();
            for (PositionEntry entry : repository.getAllAccounts()) {
                if (account.equals(entry.getAccount())) {
                    repository.select(entry);
                    return;
                }
            }
            repository.submit(Account.of(1, account, null, null));
        }
    }

    /** The account's type in the key file of its login; 1 (ordinary) where the file names none. */
    private static int loginType(String account) {
        Properties key = new Properties();
        try (InputStream in = AppCore.openInputStream("key.dat")) {
            if (in != null) {
                key.load(in);
            }
        } catch (IOException e) {
            return 1;
        }
        try {
            return account.equals(key.getProperty("account")) ? Integer.parseInt(key.getProperty("type", "1").trim()) : 1;
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    public void setTrading(boolean trading) {
        this.trading = trading;
    }

    /** A logged-in session that does not trade is a simulation. */
    public boolean isSimulation() {
        return loggedIn && !trading;
    }

    /** The simulated trading account (the component pages' TradeAccount), null without one. */
    @SuppressWarnings("unchecked")
    public <T> T getTradeAccount() {
        return (T) tradeAccount;
    }

    public List<Object> getAccountList() {
        return accounts;
    }

    /** Ends the session: no account, no stock. */
    public void clear() {
        loggedIn = false;
        account = null;
        trading = false;
        tradeAccount = null;
        accounts.clear();
        setStock((StockInfo) null);
    }

    public RefreshTimer getRefreshTimer() {
        return refreshTimer;
    }

    /** The stock that the trading page is to take, or null. */
    public void setStock(StockInfo stock) {
        this.stock = stock;
        if (stock == null) {
            forBuy = false;
        }
    }

    public StockInfo getStock() {
        return stock;
    }

    /** The trading page is to buy the stock of code. */
    public void setStockToBuy(String code) {
        setStock(new StockInfo(null, code));
        setForBuy(true);
    }

    /** The trading page is to sell the stock of code. */
    public void setStockToSell(String code) {
        setStock(new StockInfo(null, code));
        setForBuy(false);
    }

    public void setForBuy(boolean forBuy) {
        this.forBuy = forBuy;
    }

    public boolean isForBuy() {
        return forBuy;
    }

    public void d(boolean flag) {
        this.stockFlag = flag;
    }

    public boolean o() {
        return stockFlag;
    }
}
