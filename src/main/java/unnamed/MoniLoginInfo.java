package unnamed;

/** The simulated account that logged in at the trading server (MoniLoginManager keeps it). */
public class MoniLoginInfo {

    public final MoniAccount account;

    public MoniLoginInfo(MoniAccount account) {
        this.account = account;
    }
}
