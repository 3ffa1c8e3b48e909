package unnamed;

public class AccountDataStore {

    private static AccountDataStore sInstance;

    public static synchronized AccountDataStore getInstance() {
        if (sInstance == null) {
            sInstance = new AccountDataStore();
        }
        return sInstance;
    }

    private long refreshTime;
    private String snapshot;

    public String getItem(AccountInfo account, int value) {
        return null;
    }

    public long getKey(AccountInfo account) {
        return 0L;
    }

    public void getLastQueryTime(AccountInfo account, int value) {
    }

    public long getLastRequestTime(AccountInfo account, int value) {
        return 0L;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public String getSnapshot() {
        return snapshot;
    }

    public boolean isCacheValid(long value) {
        return false;
    }

    public boolean isRecent(long value) {
        return false;
    }

    public boolean needReset(long value) {
        return false;
    }

    public void putItem(AccountInfo account, Object arg) {
    }

    public void saveValue(AccountInfo account, String text, Object arg) {
    }
}
