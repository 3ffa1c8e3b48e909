package unnamed;

public class AccountSettings {

    private static AccountSettings sInstance;

    public static synchronized AccountSettings getInstance() {
        if (sInstance == null) {
            sInstance = new AccountSettings();
        }
        return sInstance;
    }

    private long currentTime;
    private boolean loaded;
    private boolean ready;
    private long serverTime;

    public long getCurrentTime() {
        return currentTime;
    }

    public int getMode(boolean flag) {
        return 0;
    }

    public String getMonth(boolean flag) {
        return null;
    }

    public long getServerTime() {
        return serverTime;
    }

    public int getTimeMode(boolean flag) {
        return 0;
    }

    public int getTxModel(boolean flag) {
        return 0;
    }

    public void init() {
    }

    public boolean isEnabled(boolean flag) {
        return false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isTxSupported(boolean flag) {
        return false;
    }

    public boolean isValidTime(boolean flag) {
        return false;
    }

    public void load() {
    }
}
