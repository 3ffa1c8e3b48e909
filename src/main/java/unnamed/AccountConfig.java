package unnamed;

/**
 * The broker that an account is being opened at, for the trading page without an account
 * (WeituoNoAccountPage): its code (whose logo ImageLoader loads), its name, and the step of the
 * opening that has been reached (1 to 4; 0 while no opening is under way). Kept in memory.
 */
public class AccountConfig {

    /** The one config: callers read it as AccountConfig.instance.getInstance(). */
    public static final AccountConfig instance = new AccountConfig();

    private String code = "";
    private String name = "";
    private int step;

    public AccountConfig getInstance() {
        return this;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getStep() {
        return step;
    }

    /** Records the broker and the step that its opening has reached. */
    public void set(String code, String name, int step) {
        this.code = code == null ? "" : code;
        this.name = name == null ? "" : name;
        this.step = step;
    }

    /** No opening under way. */
    public void clear() {
        set("", "", 0);
    }
}
