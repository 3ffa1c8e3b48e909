package unnamed;

import java.util.List;

public class AccountRepository {

    private static AccountRepository sInstance;

    public static synchronized AccountRepository getInstance() {
        if (sInstance == null) {
            sInstance = new AccountRepository();
        }
        return sInstance;
    }

    private List<PositionEntry> accountList;
    private List<PositionEntry> allAccounts;
    private PositionEntry current;
    private Account currentAccount;
    private String loginAccount;
    private List<PositionEntry> loginAccounts;

    public void addListener(Object arg) {
    }

    public void deleteAccount(PositionEntry positionEntry, boolean flag) {
    }

    public PositionEntry getAccount(boolean flag) {
        return null;
    }

    public List<PositionEntry> getAccountList() {
        return accountList;
    }

    public List<PositionEntry> getAccounts(boolean flag, boolean flag1) {
        return null;
    }

    public List<String> getAddressList(String text) {
        return null;
    }

    public List<PositionEntry> getAllAccounts() {
        return allAccounts;
    }

    public PositionEntry getCurrent() {
        return current;
    }

    public Account getCurrentAccount() {
        return currentAccount;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public List<PositionEntry> getLoginAccounts() {
        return loginAccounts;
    }

    public boolean hasSupportSdk(String text) {
        return false;
    }

    public boolean isRegistered(String text) {
        return false;
    }

    public void register(Object arg) {
    }

    public void removeAccount(Object arg) {
    }

    public void removeListener(Object arg) {
    }

    public void select(PositionEntry positionEntry) {
    }

    public void showDefaultPage() {
    }

    public void submit(Account account) {
    }

    public void unregister() {
    }
}
