package unnamed;

import com.evtanix.android.bank.manager.FundInfo;

/** The fund whose page to open once the user has signed in (kept while the login page shows). */
public class FundInfoPoster {
    private static final FundInfoPoster INSTANCE = new FundInfoPoster();
    private FundInfo fundInfo;
    private boolean pending;

    public static unnamed.FundInfoPoster getInstance() { return INSTANCE; }

    /** The fund to open after the login, or null when none waits. */
    public FundInfo getPendingFundInfo() { return pending ? fundInfo : null; }
    public void setFundInfo(FundInfo fundInfo) { this.fundInfo = fundInfo; }
    public void setPending(boolean pending) { this.pending = pending; }
    public void setPendingFundInfo(FundInfo pendingFundInfo) {
        this.fundInfo = pendingFundInfo;
        this.pending = pendingFundInfo != null;
    }
}
